// Stand-in for ArcGIS Runtime's Layer. The tile services can't be reached from here, so loading does nothing.
package com.esri.arcgisruntime.layers;

public abstract class Layer {
    public void loadAsync() {
    }
}
