// Stand-in for ArcGIS Runtime's Polygon: the area enclosed by the given points.
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;
import java.util.List;

public class Polygon extends Geometry {
    private final List<Point> points;

    public Polygon(PointCollection points) {
        this(points, points.spatialReference);
    }

    Polygon(List<Point> points, SpatialReference sr) {
        super(sr);
        this.points = new ArrayList<>(points);
    }

    @Override
    public List<Point> getPoints() {
        return points;
    }

    @Override
    Geometry withPoints(List<Point> p, SpatialReference sr) {
        return new Polygon(p, sr);
    }
}
