/*
 * List-row model for one room in a building: room id, unit code and name, room code and resident
 * count. It is Serializable through Item, so it can be passed in an Intent under the key given in
 * the class comment.
 */
package com.sydetia.gridproject_android.base.item;

import com.sydetia.gridproject_android.R;

/**
 * 楼内的一个房间（房间列表的行），按 "roomItem" 传给房间详情
 */
public class RoomItem extends Item {
    private int roomId;
    private String unitCode;
    private String unitName;
    private String roomCode;
    private int totalResidentNum;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public int getTotalResidentNum() {
        return totalResidentNum;
    }

    public void setTotalResidentNum(int totalResidentNum) {
        this.totalResidentNum = totalResidentNum;
    }

    @Override
    public int getItemLayoutId() {
        // Uses the same layout as HouseItem, so one row layout serves both buildings and rooms.
        return R.layout.item_house;
    }
}
