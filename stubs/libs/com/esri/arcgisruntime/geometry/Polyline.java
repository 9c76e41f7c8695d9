// Stand-in for ArcGIS Runtime's Polyline: a line through the given points.
package com.esri.arcgisruntime.geometry;

public class Polyline extends Multipart {
    public Polyline(PointCollection points) {
        super(points);
    }
}
