/*
 * Plain data holder for one grid's id, name, staff name and contact number, written and read only
 * through getters and setters.
 */
package com.sydetia.gridproject_android.base.item;

public class GridInfoVOs {

    /**
     * An int, so a grid id that was never set reads as 0 rather than null.
     */
    private int gridId;
    /**
     * Kept as text, so no number format is checked and leading zeros are not lost.
     */
    private String contactMobile;
    private String gridName;
    private String staffName;

    public int getGridId() {
        return gridId;
    }

    public void setGridId(int gridId) {
        this.gridId = gridId;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public String getGridName() {
        return gridName;
    }

    public void setGridName(String gridName) {
        this.gridName = gridName;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

}
