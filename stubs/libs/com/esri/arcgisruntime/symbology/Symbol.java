// Stand-in for ArcGIS Runtime's Symbol: how a graphic is drawn.
package com.esri.arcgisruntime.symbology;

public abstract class Symbol {
}
