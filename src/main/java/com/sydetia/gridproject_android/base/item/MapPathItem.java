/*
 * Mutable area record with an id, a name and a level, one node of the street, community and grid
 * hierarchy.
 */
package com.sydetia.gridproject_android.base.item;

/**
 * 区域（街道、社区、网格的层级）
 */
public class MapPathItem {
    private int areaId;
    private String areaName;
    /**
     * A plain int; this class does not define what the level values are.
     */
    private int areaLevel;

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getAreaLevel() {
        return areaLevel;
    }

    public void setAreaLevel(int areaLevel) {
        this.areaLevel = areaLevel;
    }
}
