/*
 * Helpers for an ArcGIS MapView: one creates a graphics overlay and attaches it to the map, and
 * the other decodes an image resource and scales it to a given pixel width for use as a marker
 * icon. Both methods work on the MapView passed in at construction.
 */
package com.sydetia.gridproject_android.base.gisUtils.gisutils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.fragment.app.Fragment;

import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;

/**
 * ArcGIS地图的小工具：给地图加图形层，缩放标记图标
 */
public class ArcGisUtil {
    private final MapView mapView;

    /**
     * The Context is accepted but not kept; only the MapView is stored.
     */
    public ArcGisUtil(Context context, MapView mapView) {
        this.mapView = mapView;
    }

    public ArcGisUtil(Fragment fragment, MapView mapView) {
        this(fragment.getContext(), mapView);
    }

    /** 新建一个图形层并加到地图上 */
    public GraphicsOverlay addGraphicsOverlay() {
        GraphicsOverlay overlay = new GraphicsOverlay();
        // The overlay must be in the map's overlay list before graphics added to it can appear on
        // the map.
        mapView.getGraphicsOverlays().add(overlay);
        return overlay;
    }

    /** 把图片资源缩放成宽为size像素（等比）的位图 */
    public Bitmap changeSize(Resources resources, int resId, int size) {
        Bitmap src = BitmapFactory.decodeResource(resources, resId);
        // Height keeps the aspect ratio using integer math. For example, a 200x100 source with
        // size 48 gives 48*100/200 = 24. The Math.max calls avoid division by zero and never let
        // the height fall below 1.
        int height = Math.max(1, size * src.getHeight() / Math.max(1, src.getWidth()));
        return Bitmap.createScaledBitmap(src, size, height, true);
    }
}
