// Stand-in for ArcGIS Runtime's PictureMarkerSymbol: a point drawn as a picture.
package com.esri.arcgisruntime.symbology;

import android.graphics.drawable.BitmapDrawable;

public class PictureMarkerSymbol extends Symbol {
    public PictureMarkerSymbol(BitmapDrawable drawable) {
    }
}
