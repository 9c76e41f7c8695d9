// Stand-in for ArcGIS Runtime's Multipart: the geometry of a Polyline or Polygon, its points.
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;
import java.util.List;

public abstract class Multipart extends Geometry {
    private final List<Point> points;

    Multipart(PointCollection points) {
        super(points.spatialReference);
        this.points = new ArrayList<>(points);
    }

    @Override
    public List<Point> getPoints() {
        return points;
    }
}
