// Stand-in for ArcGIS Runtime's GeometryEngine: project() between WGS-84 (4326) and Web Mercator
// (102100/3857) with the spherical Mercator formulas; other pairs are returned unchanged.
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;
import java.util.List;

public class GeometryEngine {
    private static final double R = 6378137.0;

    public static Geometry project(Geometry geometry, SpatialReference to) {
        SpatialReference from = geometry.getSpatialReference();
        if (from == null || from.getWkid() == to.getWkid()) return geometry;
        boolean toMercator = from.getWkid() == 4326 && to.isWebMercator();
        boolean toDegrees = from.isWebMercator() && to.getWkid() == 4326;
        if (!toMercator && !toDegrees) return geometry;
        List<Point> out = new ArrayList<>();
        for (Point p : geometry.getPoints()) {
            if (toMercator) {
                out.add(new Point(Math.toRadians(p.getX()) * R,
                        Math.log(Math.tan(Math.PI / 4 + Math.toRadians(p.getY()) / 2)) * R, to));
            } else {
                out.add(new Point(Math.toDegrees(p.getX() / R),
                        Math.toDegrees(2 * Math.atan(Math.exp(p.getY() / R)) - Math.PI / 2), to));
            }
        }
        return geometry.withPoints(out, to);
    }
}
