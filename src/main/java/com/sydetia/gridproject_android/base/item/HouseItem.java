package com.sydetia.gridproject_android.base.item;

import com.sydetia.gridproject_android.R;

/** 楼栋 */
public class HouseItem extends Item {
    private int buildingId;
    private String buildingName;
    private String gridName;
    private int totalRoomNum;
    private int realHouseholdNum;

    public int getBuildingId() {
        return buildingId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getGridName() {
        return gridName;
    }

    public int getTotalRoomNum() {
        return totalRoomNum;
    }

    public int getRealHouseholdNum() {
        return realHouseholdNum;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_house;
    }
}
