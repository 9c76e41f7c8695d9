/*
 * Mutable pair of a building unit's numeric id and its display code, used when choosing a unit for
 * a new house.
 */
package com.sydetia.gridproject_android.base.item;

/**
 * 楼栋的一个单元（新增房屋时选择单元号）
 */
public class BuildingRoomItem {
    private int unitId;
    private String unitCode;

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }
}
