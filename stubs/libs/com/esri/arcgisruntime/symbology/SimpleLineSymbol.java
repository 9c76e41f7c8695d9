// Stand-in for ArcGIS Runtime's SimpleLineSymbol: a line of one colour and width.
package com.esri.arcgisruntime.symbology;

public class SimpleLineSymbol extends Symbol {
    public SimpleLineSymbol(Style style, int color, float width) {
    }

    public enum Style { DASH }
}
