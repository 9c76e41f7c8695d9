/*
 * List-row model for one building, drawn with item_house: id, name, grid name and two counts.
 * Being an Item it is Serializable, which lets it be put into an Intent under the key named in the
 * class comment.
 */
package com.sydetia.gridproject_android.base.item;

import com.sydetia.gridproject_android.R;

/**
 * 一栋楼（房屋列表的行），按 "houseItem" 传给楼内房间列表
 */
public class HouseItem extends Item {
    private int buildingId;
    private String buildingName;
    private String gridName;
    /**
     * The two counts are independent ints; nothing here keeps realHouseholdNum within
     * totalRoomNum.
     */
    private int totalRoomNum;
    private int realHouseholdNum;

    public int getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(int buildingId) {
        this.buildingId = buildingId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getGridName() {
        return gridName;
    }

    public void setGridName(String gridName) {
        this.gridName = gridName;
    }

    public int getTotalRoomNum() {
        return totalRoomNum;
    }

    public void setTotalRoomNum(int totalRoomNum) {
        this.totalRoomNum = totalRoomNum;
    }

    public int getRealHouseholdNum() {
        return realHouseholdNum;
    }

    public void setRealHouseholdNum(int realHouseholdNum) {
        this.realHouseholdNum = realHouseholdNum;
    }

    @Override
    public int getItemLayoutId() {
        // RoomItem returns this same layout, so editing item_house changes both the building list
        // and the room list.
        return R.layout.item_house;
    }
}
