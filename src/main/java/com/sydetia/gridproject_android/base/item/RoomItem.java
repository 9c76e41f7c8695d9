package com.sydetia.gridproject_android.base.item;

import com.sydetia.gridproject_android.R;

/** 楼栋中的房间 */
public class RoomItem extends Item {
    private int roomId;
    private String unitCode;
    private String unitName;
    private String roomCode;
    private int totalResidentNum;

    public int getRoomId() {
        return roomId;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public int getTotalResidentNum() {
        return totalResidentNum;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_house;
    }
}
