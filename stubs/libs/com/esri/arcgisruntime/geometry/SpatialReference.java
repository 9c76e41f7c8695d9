// Stand-in for ArcGIS Runtime's SpatialReference: a coordinate system named by its WKID
// (4326 = WGS-84 degrees, 102100/3857 = Web Mercator metres).
package com.esri.arcgisruntime.geometry;

public class SpatialReference {
    private final int wkid;

    private SpatialReference(int wkid) {
        this.wkid = wkid;
    }

    public static SpatialReference create(int wkid) {
        return new SpatialReference(wkid);
    }

    public int getWkid() {
        return wkid;
    }
}
