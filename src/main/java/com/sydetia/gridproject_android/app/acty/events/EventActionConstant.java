/*
 * Holds shared string codes as public constants: event action names, resident and place record
 * types, and business status values. Callers compare these strings by exact value, so changing a
 * value changes what a stored or passed-in status is matched against.
 */
package com.sydetia.gridproject_android.app.acty.events;

/**
 * 事件的动作
 */

public class EventActionConstant {
    public final static String EVENT_SEND_BACK="EVENT_SEND_BACK";
    public final static String EVENT_PROCESS="EVENT_PROCESS";
    public final static String EVENT_REPORT="EVENT_REPORT";
    public final static String EVENT_CHECK="EVENT_CHECK";
    public final static String EVENT_ARCHIVE_ROTATE="EVENT_ARCHIVE_ROTATE";
    public final static String EVENT_ARCHIVE_CLOSE="EVENT_ARCHIVE_CLOSE";
    public final static String EVENT_PROCESS_ASSIGNMENT="EVENT_PROCESS_ASSIGNMENT";
    public final static String EVENT_CHECK_ASSIGNMENT="EVENT_CHECK_ASSIGNMENT";

    public final static String CCR_COMPANY="CCR_COMPANY";//企业
    public final static String CCR_PART="CCR_PART";//住宅小区
    public final static String CCR_BUILDING_ROOM="CCR_BUILDING_ROOM";//房号
    public final static String CCR_RESIDENT="CCR_RESIDENT";//居民
    public final static String EventBusiStatus_PROCESSING="PROCESSING";//业务状态.处理中
    /**
     * The process detail screen compares this value with its eventBusiStatus intent extra using
     * equals, so only an exact, case-sensitive match shows that screen's check button.
     */
    public final static String SITE_CHECKING="SITE_CHECKING";//业务状态.现场核查中
}
