// Stand-in for ArcGIS Runtime's Polyline: a line through the given points.
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;
import java.util.List;

public class Polyline extends Geometry {
    private final List<Point> points;

    public Polyline(PointCollection points) {
        this(points, points.spatialReference);
    }

    Polyline(List<Point> points, SpatialReference sr) {
        super(sr);
        this.points = new ArrayList<>(points);
    }

    @Override
    public List<Point> getPoints() {
        return points;
    }

    @Override
    Geometry withPoints(List<Point> p, SpatialReference sr) {
        return new Polyline(p, sr);
    }
}
