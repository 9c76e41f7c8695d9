/*
 * Holds seven integer counts as a plain getter and setter bean with no logic of its own.
 */
package com.sydetia.gridproject_android.base.item;

/**
 * No relation between the counts is enforced. Setters accept any int, including negatives, and
 * nothing checks that values such as emptyRoomNum and rentRoomNum stay within roomNum. Every count
 * reads 0 until it is set.
 */
public class BuildingTotalItem {
    private int buildingNum;
    private int emptyRoomNum;
    private int floatingResidentNum;
    private int gridNum;
    private int rentRoomNum;
    private int roomNum;
    private int totalResidentNum;

    public int getBuildingNum() {
        return buildingNum;
    }

    public void setBuildingNum(int buildingNum) {
        this.buildingNum = buildingNum;
    }

    public int getEmptyRoomNum() {
        return emptyRoomNum;
    }

    public void setEmptyRoomNum(int emptyRoomNum) {
        this.emptyRoomNum = emptyRoomNum;
    }

    public int getFloatingResidentNum() {
        return floatingResidentNum;
    }

    public void setFloatingResidentNum(int floatingResidentNum) {
        this.floatingResidentNum = floatingResidentNum;
    }

    public int getGridNum() {
        return gridNum;
    }

    public void setGridNum(int gridNum) {
        this.gridNum = gridNum;
    }

    public int getRentRoomNum() {
        return rentRoomNum;
    }

    public void setRentRoomNum(int rentRoomNum) {
        this.rentRoomNum = rentRoomNum;
    }

    public int getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(int roomNum) {
        this.roomNum = roomNum;
    }

    public int getTotalResidentNum() {
        return totalResidentNum;
    }

    public void setTotalResidentNum(int totalResidentNum) {
        this.totalResidentNum = totalResidentNum;
    }
}
