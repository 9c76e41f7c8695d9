// Stand-in for ArcGIS Runtime's Viewpoint: what the map view shows (its centre).
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Point;

public class Viewpoint {
    private final Point center;

    public Viewpoint(Point center) {
        this.center = center;
    }

    public Geometry getTargetGeometry() {
        return center;
    }

    public enum Type { CENTER_AND_SCALE }
}
