// Stand-in for ArcGIS Runtime's MapView: a plain view that keeps the map, viewpoint and graphics overlays
// the code sets and draws the graphics (no map tiles) around the viewpoint's centre at its scale.
// Viewpoint changes reach the viewpoint-changed listeners.
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    /** Metres of the map per screen pixel at scale 1 (a 96 dpi screen). */
    private static final double METRES_PER_PIXEL = 0.0254 / 96;
    private final List<GraphicsOverlay> graphicsOverlays = new ArrayList<>();
    private final List<ViewpointChangedListener> viewpointListeners = new ArrayList<>();
    private final LocationDisplay locationDisplay = new LocationDisplay(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArcGISMap map;
    private Viewpoint viewpoint;
    private boolean attributionTextVisible = true;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xffeeeeee);
    }

    public ArcGISMap getMap() {
        return map;
    }

    public void setMap(ArcGISMap map) {
        this.map = map;
        invalidate();
    }

    public boolean isAttributionTextVisible() {
        return attributionTextVisible;
    }

    public void setAttributionTextVisible(boolean visible) {
        attributionTextVisible = visible;
    }

    public List<GraphicsOverlay> getGraphicsOverlays() {
        return graphicsOverlays;
    }

    public LocationDisplay getLocationDisplay() {
        return locationDisplay;
    }

    public void addViewpointChangedListener(ViewpointChangedListener listener) {
        viewpointListeners.add(listener);
    }

    /** Centres the view on the point (kept in the map's spatial reference) at the given scale. */
    public void setViewpointCenterAsync(Point center, double scale) {
        viewpoint = new Viewpoint(toMap(center), scale);
        invalidate();
        ViewpointChangedEvent event = new ViewpointChangedEvent(this);
        for (ViewpointChangedListener l : new ArrayList<>(viewpointListeners)) l.viewpointChanged(event);
    }

    public void setViewpointCenterAsync(Point center) {
        setViewpointCenterAsync(center, viewpoint != null ? viewpoint.getTargetScale() : 50000);
    }

    public Viewpoint getCurrentViewpoint(Viewpoint.Type type) {
        return viewpoint;
    }

    private Point toMap(Point p) {
        return map == null ? p : (Point) GeometryEngine.project(p, map.getSpatialReference());
    }

    private float[] toScreen(Point p, Point centre, double metresPerPixel) {
        return new float[]{(float) ((p.getX() - centre.getX()) / metresPerPixel + getWidth() / 2.0),
                (float) ((centre.getY() - p.getY()) / metresPerPixel + getHeight() / 2.0)};
    }

    private Path path(Geometry g, Point centre, double metresPerPixel) {
        Path path = new Path();
        boolean first = true;
        for (Point p : GeometryEngine.project(g, centre.getSpatialReference()).getPoints()) {
            float[] xy = toScreen(p, centre, metresPerPixel);
            if (first) path.moveTo(xy[0], xy[1]);
            else path.lineTo(xy[0], xy[1]);
            first = false;
        }
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewpoint == null) return;
        Point centre = (Point) viewpoint.getTargetGeometry();
        double metresPerPixel = viewpoint.getTargetScale() * METRES_PER_PIXEL;
        for (GraphicsOverlay overlay : graphicsOverlays) {
            for (Graphic g : overlay.getGraphics()) {
                paint.setPathEffect(null);
                if (g.getSymbol() instanceof SimpleFillSymbol && g.getGeometry() instanceof Polygon) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(((SimpleFillSymbol) g.getSymbol()).getColor());
                    canvas.drawPath(path(g.getGeometry(), centre, metresPerPixel), paint);
                } else if (g.getSymbol() instanceof SimpleLineSymbol) {
                    SimpleLineSymbol line = (SimpleLineSymbol) g.getSymbol();
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(line.getColor());
                    paint.setStrokeWidth(line.getWidth());
                    if (line.getStyle() == SimpleLineSymbol.Style.DASH) {
                        paint.setPathEffect(new DashPathEffect(new float[]{12, 8}, 0));
                    }
                    canvas.drawPath(path(g.getGeometry(), centre, metresPerPixel), paint);
                } else if (g.getSymbol() instanceof PictureMarkerSymbol && g.getGeometry() instanceof Point) {
                    BitmapDrawable d = ((PictureMarkerSymbol) g.getSymbol()).getDrawable();
                    Point p = (Point) GeometryEngine.project(g.getGeometry(), centre.getSpatialReference());
                    float[] xy = toScreen(p, centre, metresPerPixel);
                    int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
                    d.setBounds((int) xy[0] - w / 2, (int) xy[1] - h, (int) xy[0] + w / 2, (int) xy[1]);
                    d.draw(canvas);
                }
            }
        }
    }
}
