/*
 * Mutable record of one grid: its numeric id, its name and the duty name, each replaceable through
 * a setter.
 */
package com.sydetia.gridproject_android.base.item;

/**
 * 网格
 */
public class GridItem {
    /**
     * This is an int, so an unset id reads as 0 rather than null.
     */
    private int gridId;
    private String gridName;
    private String dutyName;

    public int getGridId() {
        return gridId;
    }

    public void setGridId(int gridId) {
        this.gridId = gridId;
    }

    public String getGridName() {
        return gridName;
    }

    public void setGridName(String gridName) {
        this.gridName = gridName;
    }

    public String getDutyName() {
        return dutyName;
    }

    public void setDutyName(String dutyName) {
        this.dutyName = dutyName;
    }
}
