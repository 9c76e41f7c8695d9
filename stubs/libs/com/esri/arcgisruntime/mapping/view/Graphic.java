// Stand-in for ArcGIS Runtime's Graphic: a geometry (its attributes and symbol aren't kept: nothing draws them).
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.symbology.Symbol;

import java.util.Map;

public class Graphic {
    private final Geometry geometry;

    public Graphic(Geometry geometry, Map<String, Object> attributes, Symbol symbol) {
        this.geometry = geometry;
    }

    public Graphic(Geometry geometry, Symbol symbol) {
        this.geometry = geometry;
    }

    public Geometry getGeometry() {
        return geometry;
    }
}
