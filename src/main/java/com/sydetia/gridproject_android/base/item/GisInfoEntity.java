/*
 * Immutable location point; both values are set once in the constructor and only read afterwards.
 */
package com.sydetia.gridproject_android.base.item;

/**
 * 一个定位点（百度坐标）
 */
public class GisInfoEntity {
    private double latitude;
    private double longitude;

    /**
     * Latitude comes first; both arguments are doubles, so swapped arguments still compile.
     */
    public GisInfoEntity(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
