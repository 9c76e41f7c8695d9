// Stand-in for ArcGIS Runtime's Geometry: points in one spatial reference, with their extent.
package com.esri.arcgisruntime.geometry;

import java.util.List;

/**
 * getExtent starts from NaN, so a geometry with no points gets an all-NaN envelope.
 */
public abstract class Geometry {
    final SpatialReference spatialReference;

    Geometry(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    /** The vertices, for measuring. */
    public abstract List<Point> getPoints();

    public Envelope getExtent() {
        double xmin = Double.NaN, ymin = Double.NaN, xmax = Double.NaN, ymax = Double.NaN;
        for (Point p : getPoints()) {
            xmin = Double.isNaN(xmin) ? p.getX() : Math.min(xmin, p.getX());
            xmax = Double.isNaN(xmax) ? p.getX() : Math.max(xmax, p.getX());
            ymin = Double.isNaN(ymin) ? p.getY() : Math.min(ymin, p.getY());
            ymax = Double.isNaN(ymax) ? p.getY() : Math.max(ymax, p.getY());
        }
        return new Envelope(xmin, ymin, xmax, ymax, spatialReference);
    }
}
