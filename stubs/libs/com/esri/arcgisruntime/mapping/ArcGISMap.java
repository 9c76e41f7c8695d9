// Stand-in for ArcGIS Runtime's ArcGISMap: scale limits and operational layers (the spatial reference is
// taken and not kept: nothing draws the map).
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.layers.Layer;

import java.util.ArrayList;
import java.util.List;

public class ArcGISMap {
    private final List<Layer> operationalLayers = new ArrayList<>();
    private double maxScale;
    private double minScale;

    public ArcGISMap(SpatialReference spatialReference) {
    }

    public List<Layer> getOperationalLayers() {
        return operationalLayers;
    }

    public double getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(double maxScale) {
        this.maxScale = maxScale;
    }

    public double getMinScale() {
        return minScale;
    }

    public void setMinScale(double minScale) {
        this.minScale = minScale;
    }
}
