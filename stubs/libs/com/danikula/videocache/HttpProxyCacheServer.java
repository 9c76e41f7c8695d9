/*
 * Stands in for HttpProxyCacheServer of AndroidVideoCache (com.danikula.videocache), which no
 * registry here serves. It caches nothing: getProxyUrl answers the original URL, so videos play
 * straight from their source.
 */
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
