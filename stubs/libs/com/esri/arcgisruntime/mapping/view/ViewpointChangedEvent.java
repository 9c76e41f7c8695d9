// Stand-in for ArcGIS Runtime's ViewpointChangedEvent: names the map view whose viewpoint changed.
package com.esri.arcgisruntime.mapping.view;

public class ViewpointChangedEvent {
    private final MapView source;

    ViewpointChangedEvent(MapView source) {
        this.source = source;
    }

    public MapView getSource() {
        return source;
    }
}
