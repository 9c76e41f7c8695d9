package com.sydetia.gridproject_android.base.gisUtils.gisutils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;

/**
 * ArcGIS 地图的绘制辅助：新建图层、按尺寸生成标记图片
 */
public class ArcGisUtil {
    private final Context context;
    private final MapView mapView;

    public ArcGisUtil(Context context, MapView mapView) {
        this.context = context;
        this.mapView = mapView;
    }

    public ArcGisUtil(Fragment fragment, MapView mapView) {
        this(fragment.getContext(), mapView);
    }

    /** 新建一个图层并加到地图上 */
    public GraphicsOverlay addGraphicsOverlay() {
        GraphicsOverlay overlay = new GraphicsOverlay();
        mapView.getGraphicsOverlays().add(overlay);
        return overlay;
    }

    /** 把图片资源画成宽为 size 像素（高按原比例）的位图 */
    public Bitmap changeSize(Resources resources, int resId, int size) {
        Drawable drawable = ResourcesCompat.getDrawable(resources, resId, null);
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(size, Math.max(1, size * h / w), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
