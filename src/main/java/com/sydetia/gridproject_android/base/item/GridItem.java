package com.sydetia.gridproject_android.base.item;

/** 网格 */
public class GridItem {
    private int gridId;
    private String gridName;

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
}
