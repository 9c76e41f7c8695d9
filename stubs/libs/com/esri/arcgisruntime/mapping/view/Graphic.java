// Stand-in for ArcGIS Runtime's Graphic: a geometry with its attributes and symbol.
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.symbology.Symbol;

import java.util.HashMap;
import java.util.Map;

public class Graphic {
    private final Geometry geometry;
    private final Map<String, Object> attributes;
    private final Symbol symbol;

    public Graphic(Geometry geometry, Map<String, Object> attributes, Symbol symbol) {
        this.geometry = geometry;
        this.attributes = attributes;
        this.symbol = symbol;
    }

    public Graphic(Geometry geometry, Symbol symbol) {
        this(geometry, new HashMap<>(), symbol);
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public Symbol getSymbol() {
        return symbol;
    }
}
