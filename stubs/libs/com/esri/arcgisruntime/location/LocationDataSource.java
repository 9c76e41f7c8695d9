// Stand-in for ArcGIS Runtime's LocationDataSource; only its Location (a WGS-84 position) is named.
package com.esri.arcgisruntime.location;

import com.esri.arcgisruntime.geometry.Point;

public abstract class LocationDataSource {
    public abstract static class Location {
        public abstract Point getPosition();
    }
}
