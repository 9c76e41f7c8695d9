/*
 * Holds one entry of the event management list as a Serializable Item. It has scalar event fields,
 * mostly strings, plus one list of action beans and one list of picture beans. Values go in only
 * through setters and come out unchanged through getters, with no parsing or validation.
 * getItemLayoutId reports item_events as the row layout for this entry.
 */
package com.sydetia.gridproject_android.base.item.events;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.item.Item;

import java.io.Serializable;
import java.util.List;

/**
 * 事件管理列表实体
 */

public class AllEventsItem extends Item implements Serializable{

    private String address;
    /**
     * isOverTime and isSupervise are strings, not booleans, so checks on them are text comparisons
     * and null means unset.
     */
    private String isOverTime;
    private String isSupervise;
    /**
     * eventId and eventProcessEvent are ints that read 0 when never set.
     */
    private int eventId;
    private String eventName;
    private String reportTime;
    private String eventContent;
    private int eventProcessEvent;
    /**
     * eventParentType, eventType and eventTypeName are independent strings; no lookup or
     * consistency check links them here.
     */
    private String eventParentType;
    private String eventHappenTime;
    private String eventType;
    /**
     * gisInfo is kept as an opaque string; this class does not parse it.
     */
    private String gisInfo;
    private String eventTime;
    private String eventTypeName;
    /**
     * eventBusiStatus and eventBusiStatusName are stored separately, and setting one does not
     * update the other.
     */
    private String eventBusiStatus;
    private String eventStatus;
    private String eventUniqueCode;
    private String eventBusiStatusName;
    /**
     * Both lists are null until set. Java serialization of this item succeeds only if the list
     * objects and their elements are serializable.
     */
    private List<ProcessEventActionsBean> processEventActions;
    private List<EventPicsBean> eventPics;

    public String getIsSupervise() {
        return isSupervise;
    }

    public void setIsSupervise(String isSupervise) {
        this.isSupervise = isSupervise;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEventParentType() {
        return eventParentType;
    }

    public void setEventParentType(String eventParentType) {
        this.eventParentType = eventParentType;
    }

    public String getEventContent() {
        return eventContent;
    }

    public void setEventContent(String eventContent) {
        this.eventContent = eventContent;
    }


    public String getEventBusiStatus() {
        return eventBusiStatus;
    }

    public void setEventBusiStatus(String eventBusiStatus) {
        this.eventBusiStatus = eventBusiStatus;
    }

    public String getEventBusiStatusName() {
        return eventBusiStatusName;
    }

    public void setEventBusiStatusName(String eventBusiStatusName) {
        this.eventBusiStatusName = eventBusiStatusName;
    }

    public String getEventHappenTime() {
        return eventHappenTime;
    }

    public void setEventHappenTime(String eventHappenTime) {
        this.eventHappenTime = eventHappenTime;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }


    public int getEventProcessEvent() {
        return eventProcessEvent;
    }

    public void setEventProcessEvent(int eventProcessEvent) {
        this.eventProcessEvent = eventProcessEvent;
    }

    public String getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(String eventStatus) {
        this.eventStatus = eventStatus;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventTypeName() {
        return eventTypeName;
    }

    public void setEventTypeName(String eventTypeName) {
        this.eventTypeName = eventTypeName;
    }

    public String getEventUniqueCode() {
        return eventUniqueCode;
    }

    public void setEventUniqueCode(String eventUniqueCode) {
        this.eventUniqueCode = eventUniqueCode;
    }

    public String getIsOverTime() {
        return isOverTime;
    }

    public void setIsOverTime(String isOverTime) {
        this.isOverTime = isOverTime;
    }

    public String getGisInfo() {
        return gisInfo;
    }

    public void setGisInfo(String gisInfo) {
        this.gisInfo = gisInfo;
    }

    public String getReportTime() {
        return reportTime;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

    public List<EventPicsBean> getEventPics() {
        return eventPics;
    }

    /**
     * Stores the caller's list reference without copying, so later changes to that list show
     * through getEventPics, and the reverse holds too.
     */
    public void setEventPics(List<EventPicsBean> eventPics) {
        this.eventPics = eventPics;
    }

    public List<ProcessEventActionsBean> getProcessEventActions() {
        return processEventActions;
    }

    /**
     * Same reference handling as setEventPics: the list is shared, not copied.
     */
    public void setProcessEventActions(List<ProcessEventActionsBean> processEventActions) {
        this.processEventActions = processEventActions;
    }


    /**
     * Reports item_events as this item's row layout; the value does not depend on any field.
     */
    @Override
    public int getItemLayoutId() {
        return R.layout.item_events;
    }


}
