// Stand-in for ArcGIS Runtime's LocationDisplay: startAsync() hands the position that Android's
// LocationManager last knew (GPS, else network; only with a location permission) to the listeners, on
// the main thread after the call returns, and re-centres the map view when the pan mode is RECENTER.
// Without a known position nothing is handed on.
package com.esri.arcgisruntime.mapping.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.location.LocationDataSource;

import java.util.ArrayList;
import java.util.List;

public class LocationDisplay {
    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LocationChangedListener> listeners = new ArrayList<>();
    private AutoPanMode autoPanMode = AutoPanMode.OFF;
    private LocationDataSource.Location location;

    LocationDisplay(MapView mapView) {
        this.mapView = mapView;
    }

    public void setAutoPanMode(AutoPanMode mode) {
        autoPanMode = mode;
    }

    public void addLocationChangedListener(LocationChangedListener listener) {
        listeners.add(listener);
    }

    public void removeLocationChangedListener(LocationChangedListener listener) {
        listeners.remove(listener);
    }

    public void startAsync() {
        handler.post(this::deliver);
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    /** The last position in the map's spatial reference. */
    public Point getMapLocation() {
        if (location == null) return null;
        return mapView.getMap() == null ? location.getPosition()
                : (Point) GeometryEngine.project(location.getPosition(), mapView.getMap().getSpatialReference());
    }

    private void deliver() {
        Context context = mapView.getContext();
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException ignored) {
        }
        if (fix == null) return;
        location = new LocationDataSource.Location(
                new Point(fix.getLongitude(), fix.getLatitude(), SpatialReference.create(4326)));
        if (autoPanMode == AutoPanMode.RECENTER) mapView.setViewpointCenterAsync(location.getPosition());
        LocationChangedEvent event = new LocationChangedEvent(this, location);
        for (LocationChangedListener l : new ArrayList<>(listeners)) l.onLocationChanged(event);
    }

    public enum AutoPanMode { OFF, RECENTER, NAVIGATION, COMPASS_NAVIGATION }

    public interface LocationChangedListener {
        void onLocationChanged(LocationChangedEvent event);
    }

    public static class LocationChangedEvent {
        private final LocationDisplay source;
        private final LocationDataSource.Location location;

        LocationChangedEvent(LocationDisplay source, LocationDataSource.Location location) {
            this.source = source;
            this.location = location;
        }

        public LocationDisplay getSource() {
            return source;
        }

        public LocationDataSource.Location getLocation() {
            return location;
        }
    }
}
