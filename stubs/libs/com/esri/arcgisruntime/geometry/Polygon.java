// Stand-in for ArcGIS Runtime's Polygon: the area enclosed by the given points.
package com.esri.arcgisruntime.geometry;

public class Polygon extends Multipart {
    public Polygon(PointCollection points) {
        super(points);
    }
}
