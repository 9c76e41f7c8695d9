/*
 * Read-only pair of a staff id and display name, with getters and no setters.
 */
package com.sydetia.gridproject_android.base.item.events;

/**
 * 转派可选人员
 */
public class EventZhuapaiAreaStaffsItem {
    private int staffId;
    private String name;

    public int getStaffId() {
        return staffId;
    }

    public String getName() {
        return name;
    }
}
