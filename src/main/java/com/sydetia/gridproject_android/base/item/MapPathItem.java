package com.sydetia.gridproject_android.base.item;

/**
 * One area of the area tree (street, community, …) as queryAreas lists them.
 */
public class MapPathItem {
    private int areaId;
    private String areaName;
    private int areaLevel;

    public int getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public int getAreaLevel() {
        return areaLevel;
    }
}
