package com.sydetia.gridproject_android.base.item;

/**
 * 网格
 */
public class GridItem {
    private int gridId;
    private String gridName;

    public int getGridId() {
        return gridId;
    }

    public String getGridName() {
        return gridName;
    }
}
