package com.sydetia.gridproject_android.base.item;

/**
 * 网格
 */
public class GridItem {
    private int gridId;
    private String gridName;
    private String dutyName;//网格员姓名，逗号分隔

    public int getGridId() { return gridId; }
    public String getGridName() { return gridName; }
    public String getDutyName() { return dutyName; }
}
