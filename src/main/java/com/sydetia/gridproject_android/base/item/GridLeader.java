/*
 * Mutable name and contact mobile of a grid leader, shown as the header of the grid-leader view.
 */
package com.sydetia.gridproject_android.base.item;

/**
 * 网格长（网格长视图的表头）
 */
public class GridLeader {
    private String name;
    private String contactMobile;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }
}
