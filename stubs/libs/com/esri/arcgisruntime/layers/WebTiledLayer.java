// Stand-in for ArcGIS Runtime's WebTiledLayer: a layer of web map tiles named by a URL template
// (the stand-in map draws no tiles).
package com.esri.arcgisruntime.layers;

import java.util.ArrayList;
import java.util.List;

public class WebTiledLayer extends Layer {
    private final String templateUri;
    private final List<String> subDomains = new ArrayList<>();

    public WebTiledLayer(String templateUri) {
        this.templateUri = templateUri;
    }

    public WebTiledLayer(String templateUri, Iterable<String> subDomains) {
        this.templateUri = templateUri;
        for (String s : subDomains) this.subDomains.add(s);
    }
}
