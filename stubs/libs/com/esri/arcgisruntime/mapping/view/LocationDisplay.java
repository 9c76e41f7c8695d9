// Stand-in for ArcGIS Runtime's LocationDisplay: takes the calls and hands on no positions, since the
// ArcGIS map is never the one shown (R.bool.is_use_arcmap is false; the Baidu location client gives the fixes).
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.location.LocationDataSource;

public class LocationDisplay {
    public void setAutoPanMode(AutoPanMode mode) {
    }

    public void addLocationChangedListener(LocationChangedListener listener) {
    }

    public void removeLocationChangedListener(LocationChangedListener listener) {
    }

    public void startAsync() {
    }

    public void stop() {
    }

    /** The last position: none is ever known. */
    public Point getMapLocation() {
        return null;
    }

    public enum AutoPanMode { RECENTER }

    public interface LocationChangedListener {
        void onLocationChanged(LocationChangedEvent event);
    }

    public abstract static class LocationChangedEvent {
        public abstract LocationDisplay getSource();

        public abstract LocationDataSource.Location getLocation();
    }
}
