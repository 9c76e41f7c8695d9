/*
 * Mutable detail record for one room: address and unit, floor, room code, areas, community, the
 * ancient* fields, a rental flag, use and type codes, and remarks. The numeric fields are boxed
 * types, so each one can be null when its value is absent.
 */
package com.sydetia.gridproject_android.base.item;

/**
 * 房屋信息（房间的详细数据）
 */
public class HouseInfoItem {
    private String address;
    private String unitCode;
    /**
     * Integer rather than int, so check a null floor before unboxing; assigning null to an int
     * throws NullPointerException.
     */
    private Integer floor;
    private String roomCode;
    /**
     * The Double values may be null too; for example, double area = item.getRoomSquare() throws
     * when no area was set.
     */
    private Double roomSquare;
    private Double useSquare;
    private String community;
    /**
     * The four ancient* fields are plain strings with no cross-checks here, so a code may be set
     * without a name or mobile.
     */
    private String ancientType;
    private String ancientCode;
    private String ancientResidentName;
    private String ancientResidentMobile;
    /**
     * isRent is a String, not a boolean, so callers compare its text.
     */
    private String isRent;
    /**
     * roomUse and roomType are nullable Integer codes, and this class does not map them to labels.
     */
    private Integer roomUse;
    private Integer roomType;
    private String remarks;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public Integer getFloor() {
        return floor;
    }

    public void setFloor(Integer floor) {
        this.floor = floor;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public Double getRoomSquare() {
        return roomSquare;
    }

    public void setRoomSquare(Double roomSquare) {
        this.roomSquare = roomSquare;
    }

    public Double getUseSquare() {
        return useSquare;
    }

    public void setUseSquare(Double useSquare) {
        this.useSquare = useSquare;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getAncientType() {
        return ancientType;
    }

    public void setAncientType(String ancientType) {
        this.ancientType = ancientType;
    }

    public String getAncientCode() {
        return ancientCode;
    }

    public void setAncientCode(String ancientCode) {
        this.ancientCode = ancientCode;
    }

    public String getAncientResidentName() {
        return ancientResidentName;
    }

    public void setAncientResidentName(String ancientResidentName) {
        this.ancientResidentName = ancientResidentName;
    }

    public String getAncientResidentMobile() {
        return ancientResidentMobile;
    }

    public void setAncientResidentMobile(String ancientResidentMobile) {
        this.ancientResidentMobile = ancientResidentMobile;
    }

    public String getIsRent() {
        return isRent;
    }

    public void setIsRent(String isRent) {
        this.isRent = isRent;
    }

    public Integer getRoomUse() {
        return roomUse;
    }

    public void setRoomUse(Integer roomUse) {
        this.roomUse = roomUse;
    }

    public Integer getRoomType() {
        return roomType;
    }

    public void setRoomType(Integer roomType) {
        this.roomType = roomType;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
