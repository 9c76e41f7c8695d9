// Stand-in for ArcGIS Runtime's SimpleFillSymbol: an area filled with one colour, with an optional outline.
package com.esri.arcgisruntime.symbology;

public class SimpleFillSymbol extends Symbol {
    private final Style style;
    private final int color;
    private final SimpleLineSymbol outline;

    public SimpleFillSymbol(Style style, int color, SimpleLineSymbol outline) {
        this.style = style;
        this.color = color;
        this.outline = outline;
    }

    public int getColor() {
        return color;
    }

    public enum Style { SOLID }
}
