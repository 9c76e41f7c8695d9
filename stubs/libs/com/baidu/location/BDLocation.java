// Stand-in for the Baidu location SDK's BDLocation: a position fix taken from Android's LocationManager.
// Where the client's option asks for them, the address texts name the nearest place of the search
// stand-ins' place list (com.baidu.mapapi.search.Places); otherwise they are empty (the location
// description a single space). The description reads as Baidu's, "在<place>附近": callers drop its first
// character.
package com.baidu.location;

import com.baidu.mapapi.search.Places;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final Places.Place address;
    private final Places.Place describe;

    BDLocation(double latitude, double longitude, float radius, Places.Place address, Places.Place describe) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.address = address;
        this.describe = describe;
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
        return address == null ? "" : address.fullAddress();
    }

    public String getLocationDescribe() {
        return describe == null ? " " : "在" + describe.name + "附近";
    }

    public String getCity() {
        return address == null ? "" : address.city;
    }
}
