// Stand-in for ArcGIS Runtime's MapView: a plain view that keeps the map, viewpoint and graphics overlays
// the code sets, and hands viewpoint changes to the viewpoint-changed listeners. It draws nothing: the
// ArcGIS map is never the one shown (R.bool.is_use_arcmap is false).
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Viewpoint;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub setViewpointCenterAsync ignores the scale and sets the centre at once, calling
 * every listener synchronously, unlike ArcGIS Runtime, where the change is asynchronous;
 * getCurrentViewpoint ignores its type and gives null until then; resume, pause and dispose do
 * nothing.
 */
public class MapView extends View {
    private final List<GraphicsOverlay> graphicsOverlays = new ArrayList<>();
    private final List<ViewpointChangedListener> viewpointListeners = new ArrayList<>();
    private final LocationDisplay locationDisplay = new LocationDisplay();
    private ArcGISMap map;
    private Viewpoint viewpoint;
    private boolean attributionTextVisible = true;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArcGISMap getMap() {
        return map;
    }

    public void setMap(ArcGISMap map) {
        this.map = map;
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

    public void setViewpointCenterAsync(Point center, double scale) {
        viewpoint = new Viewpoint(center);
        ViewpointChangedEvent event = new ViewpointChangedEvent(this);
        for (ViewpointChangedListener l : new ArrayList<>(viewpointListeners)) l.viewpointChanged(event);
    }

    public Viewpoint getCurrentViewpoint(Viewpoint.Type type) {
        return viewpoint;
    }

    public void resume() {
    }

    public void pause() {
    }

    public void dispose() {
    }
}
