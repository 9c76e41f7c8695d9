package com.sydetia.gridproject_android.base.item;

/**
 * 区域（区、街道、社区）
 */
public class MapPathItem {
    private int areaId;
    private String areaName;

    public int getAreaId() { return areaId; }
    public String getAreaName() { return areaName; }
}
