package com.sydetia.gridproject_android.base.item;

/**
 * One grid of an area as queryGrids lists them.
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
