// Stand-in for ArcGIS Runtime's GeometryEngine: project() returns the geometry as given, since nothing
// runs on the ArcGIS map's coordinates (R.bool.is_use_arcmap is false; the map view draws nothing).
package com.esri.arcgisruntime.geometry;

public class GeometryEngine {
    public static Geometry project(Geometry geometry, SpatialReference to) {
        return geometry;
    }
}
