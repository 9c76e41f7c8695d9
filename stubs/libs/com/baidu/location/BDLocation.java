// Stand-in for the Baidu location SDK's BDLocation: a position fix taken from Android's LocationManager.
// No address service is reachable, so the address texts are empty (the location description is a single
// space: callers drop its first character).
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;

    BDLocation(double latitude, double longitude, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return "";
    }

    public String getLocationDescribe() {
        return " ";
    }

    public String getCity() {
        return "";
    }
}
