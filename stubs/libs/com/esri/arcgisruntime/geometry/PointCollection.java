// Stand-in for ArcGIS Runtime's PointCollection: the vertices a Polyline or Polygon is built from.
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;

public class PointCollection extends ArrayList<Point> {
    final SpatialReference spatialReference;

    public PointCollection(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }
}
