// Stand-in for ArcGIS Runtime's Envelope: a rectangle given by its corners.
package com.esri.arcgisruntime.geometry;

import java.util.Arrays;
import java.util.List;

/**
 * getPoints gives only two corners, the minimum corner then the maximum.
 */
public class Envelope extends Geometry {
    private final double xmin, ymin, xmax, ymax;

    public Envelope(double xmin, double ymin, double xmax, double ymax, SpatialReference spatialReference) {
        super(spatialReference);
        this.xmin = xmin;
        this.ymin = ymin;
        this.xmax = xmax;
        this.ymax = ymax;
    }

    public Point getCenter() {
        return new Point((xmin + xmax) / 2, (ymin + ymax) / 2, spatialReference);
    }

    @Override
    public List<Point> getPoints() {
        return Arrays.asList(new Point(xmin, ymin, spatialReference), new Point(xmax, ymax, spatialReference));
    }
}
