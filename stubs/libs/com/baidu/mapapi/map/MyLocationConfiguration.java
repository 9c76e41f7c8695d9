// Stand-in for the Baidu map SDK's MyLocationConfiguration: how the own-position layer is shown (only
// its mode is kept: FOLLOWING keeps the map centred on the own position).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public final LocationMode locationMode;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
    }

    public enum LocationMode { NORMAL, FOLLOWING }
}
