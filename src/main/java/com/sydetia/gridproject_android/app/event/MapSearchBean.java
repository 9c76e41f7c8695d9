/*
 * Holds one chosen place for the bus: longitude, latitude and address, all set once in the
 * constructor.
 */
package com.sydetia.gridproject_android.app.event;

/**
 * EventBus消息：地点搜索选中的位置
 */
public class MapSearchBean {
    public double longitude;
    public double latitude;
    public String address;

    public MapSearchBean(double longitude, double latitude, String address) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
    }
}
