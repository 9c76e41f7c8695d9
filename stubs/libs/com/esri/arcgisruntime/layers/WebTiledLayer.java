// Stand-in for ArcGIS Runtime's WebTiledLayer: a layer of web map tiles named by a URL template
// (the stand-in map draws no tiles).
package com.esri.arcgisruntime.layers;

public class WebTiledLayer extends Layer {
    public WebTiledLayer(String templateUri, Iterable<String> subDomains) {
    }
}
