// Stand-in for ArcGIS Runtime's Point: x (longitude or easting) and y (latitude or northing).
package com.esri.arcgisruntime.geometry;

import java.util.Collections;
import java.util.List;

/**
 * Keeps only x, y and the spatial reference; getPoints gives a list of this point alone.
 */
public class Point extends Geometry {
    private final double x;
    private final double y;

    public Point(double x, double y, SpatialReference spatialReference) {
        super(spatialReference);
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    @Override
    public List<Point> getPoints() {
        return Collections.singletonList(this);
    }

    @Override
    public String toString() {
        return "Point: [" + x + ", " + y + "] SpatialReference: "
                + (spatialReference == null ? "none" : spatialReference.getWkid());
    }
}
