/*
 * One grid as seen from the grid-leader view: the grid name, its staff members and its buildings.
 * Both lists hold nested bean types by reference, and each setter replaces the whole list rather
 * than copying it. The grid name is stored once on this object, so the building entries do not
 * repeat it.
 */
package com.sydetia.gridproject_android.base.item;

import java.util.List;

/**
 * 网格长视图的一个网格：网格员与楼栋
 */
public class HouseItem2Leader {
    private String gridName;
    /**
     * Both lists are null until they are set or filled, and the getters return whatever reference
     * was stored.
     */
    private List<StaffDOsBean> staffDOs;
    private List<BuildingsBean> buildings;

    public String getGridName() {
        return gridName;
    }

    public void setGridName(String gridName) {
        this.gridName = gridName;
    }

    public List<StaffDOsBean> getStaffDOs() {
        return staffDOs;
    }

    public void setStaffDOs(List<StaffDOsBean> staffDOs) {
        this.staffDOs = staffDOs;
    }

    public List<BuildingsBean> getBuildings() {
        return buildings;
    }

    public void setBuildings(List<BuildingsBean> buildings) {
        this.buildings = buildings;
    }

    /**
     * One staff member of the grid: the staff id plus the same name and mobile pair that
     * GridLeader carries.
     */
    public static class StaffDOsBean {
        private int staffId;
        private String name;
        private String contactMobile;

        public int getStaffId() {
            return staffId;
        }

        public void setStaffId(int staffId) {
            this.staffId = staffId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContactMobile() {
            return contactMobile;
        }

        public void setContactMobile(String contactMobile) {
            this.contactMobile = contactMobile;
        }
    }

    /**
     * Has HouseItem's fields except gridName, but it does not extend Item, so it has no row layout
     * and is not Serializable through Item.
     */
    public static class BuildingsBean {
        private int buildingId;
        private String buildingName;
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
    }
}
