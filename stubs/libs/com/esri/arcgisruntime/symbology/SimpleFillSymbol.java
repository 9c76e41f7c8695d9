// Stand-in for ArcGIS Runtime's SimpleFillSymbol: an area filled with one colour, with an optional outline.
package com.esri.arcgisruntime.symbology;

public class SimpleFillSymbol extends Symbol {
    public SimpleFillSymbol(Style style, int color, SimpleLineSymbol outline) {
    }

    public enum Style { SOLID }
}
