// Stand-in for the Baidu search SDK's ReverseGeoCodeResult (position to address). A result that was not
// found has no location and empty address texts.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    private final String address;
    private final String sematicDescription;
    private final LatLng location;

    public ReverseGeoCodeResult(ERRORNO error, String address, String sematicDescription, LatLng location) {
        super(error);
        this.address = address;
        this.sematicDescription = sematicDescription;
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    public String getSematicDescription() {
        return sematicDescription;
    }

    public LatLng getLocation() {
        return location;
    }
}
