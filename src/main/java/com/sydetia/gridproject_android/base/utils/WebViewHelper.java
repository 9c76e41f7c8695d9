/*
 * Applies one fixed set of WebView settings in a single static call: zoom allowed without
 * on-screen controls, UTF-8 default text encoding, JavaScript, file, content and cache access
 * enabled, then focus requested on the view.
 */
package com.sydetia.gridproject_android.base.utils;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewHelper {

    public static void set(WebView mWebView){


        WebSettings webSettings = mWebView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);


        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setSupportZoom(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(false);
        // Any exception from this call is caught and ignored, so the focus and scrollbar steps
        // below still run.
        try {
            webSettings.setLoadWithOverviewMode(true);
        } catch (Exception e) {
        }

        mWebView.requestFocus();
        mWebView.requestFocusFromTouch();
        mWebView.setScrollbarFadingEnabled(true);
    }
}
