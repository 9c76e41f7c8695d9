/*
 * Read-only pair of a code string and its value string, exposed through getters only.
 */
package com.sydetia.gridproject_android.base.item.events;

/** 事件分类字典项 */
public class EventsDictItem {
    private String code;
    private String value;

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
