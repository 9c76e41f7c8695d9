// Stand-in for the Baidu map SDK's TextureMapView: a plain layout whose first child draws the map's
// overlays (lines, areas, marker dots) and own position around the map centre, with no map tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Marker icons go unused here: markers are red dots and the own position a blue dot, where the SDK
 * draws their bitmaps.
 */
public class TextureMapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Surface surface;

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new Surface(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Does nothing here; the SDK's view shows or hides its scale bar.
     */
    public void showScaleControl(boolean show) {
    }

    /**
     * Does nothing here; the SDK's view shows or hides its zoom buttons.
     */
    public void showZoomControls(boolean show) {
    }

    /**
     * Empty here, as are onPause and onDestroy; in the SDK these resume, pause and free the map's
     * rendering and must follow the host's lifecycle.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    void redraw() {
        if (surface != null) surface.invalidate();
    }

    /** Draws the overlays in Web Mercator pixels at the map's zoom, the map's centre in the middle. */
    private class Surface extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Surface(Context context) {
            super(context);
            setBackgroundColor(0xffeeeeee);
        }

        private float[] toPixel(LatLng p, LatLng centre, double scale) {
            return new float[]{
                    (float) ((mercX(p) - mercX(centre)) * scale + getWidth() / 2.0),
                    (float) ((mercY(p) - mercY(centre)) * scale + getHeight() / 2.0)};
        }

        private double mercX(LatLng p) {
            return (p.longitude + 180) / 360;
        }

        private double mercY(LatLng p) {
            double s = Math.sin(Math.toRadians(p.latitude));
            return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
        }

        private Path path(List<LatLng> points, LatLng centre, double scale) {
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                float[] xy = toPixel(points.get(i), centre, scale);
                if (i == 0) path.moveTo(xy[0], xy[1]);
                else path.lineTo(xy[0], xy[1]);
            }
            return path;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            LatLng centre = map.status.target;
            if (centre == null) return;
            double scale = 256 * Math.pow(2, map.status.zoom);
            for (Overlay o : map.overlays) {
                if (o instanceof Polygon) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(((Polygon) o).fillColor);
                    canvas.drawPath(path(((Polygon) o).points, centre, scale), paint);
                } else if (o instanceof Polyline) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(((Polyline) o).color);
                    paint.setStrokeWidth(((Polyline) o).width);
                    canvas.drawPath(path(((Polyline) o).points, centre, scale), paint);
                } else if (o instanceof Marker && ((Marker) o).position != null) {
                    float[] xy = toPixel(((Marker) o).position, centre, scale);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.RED);
                    canvas.drawCircle(xy[0], xy[1], 8, paint);
                }
            }
            if (map.showsMyLocation()) {
                float[] xy = toPixel(new LatLng(map.myLocationData.latitude, map.myLocationData.longitude), centre, scale);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.BLUE);
                canvas.drawCircle(xy[0], xy[1], 10, paint);
            }
        }
    }
}
