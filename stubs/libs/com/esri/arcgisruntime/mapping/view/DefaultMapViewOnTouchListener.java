// Stand-in for ArcGIS Runtime's DefaultMapViewOnTouchListener: the map view's own touch handling. The
// stand-in map has no gestures, so it only takes the touch.
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class DefaultMapViewOnTouchListener implements View.OnTouchListener {
    public DefaultMapViewOnTouchListener(Context context, MapView mapView) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
