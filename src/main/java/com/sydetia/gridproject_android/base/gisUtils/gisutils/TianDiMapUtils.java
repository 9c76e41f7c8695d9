/*
 * Builds web-tiled layers for two map-service layer kinds: a vector base map and its annotation.
 * It also holds a table of 20 map scales for zoom levels 0 to 19, where each level is half the
 * previous one.
 */
package com.sydetia.gridproject_android.base.gisUtils.gisutils;

import com.esri.arcgisruntime.layers.WebTiledLayer;

import java.util.Arrays;

/**
 * 天地图（Web墨卡托）瓦片图层与各级比例尺
 */
public class TianDiMapUtils {

    /** 天地图服务的密钥（tk），部署时填写 */
    private static final String TK = "";

    public enum MapType {
        /** 矢量底图 */
        URL_CN_VECTORBASEMAP("vec"),
        /** 矢量注记 */
        URL_CN_VECTORBASEMAP_ANNOTATION("cva");

        /**
         * The layer code goes into both the URL path (with "_w" appended) and the LAYER query
         * parameter.
         */
        private final String layer;

        MapType(String layer) {
            this.layer = layer;
        }
    }

    /** 0到19级的比例尺，级别越高比例尺越大 */
    private static final double[] SCALES = new double[20];

    static {
        // Each later level halves the one before, so level 1 is 295828763.7957775 and level 19 is
        // the base divided by 2^19.
        SCALES[0] = 591657527.591555;
        for (int i = 1; i < SCALES.length; i++) {
            SCALES[i] = SCALES[i - 1] / 2;
        }
    }

    public static WebTiledLayer getTianDiMap(MapType type) {
        // The {subDomain}, {level}, {row} and {col} placeholders are left in the string for
        // WebTiledLayer to fill in for each tile request.
        String url = "http://{subDomain}.tianditu.gov.cn/" + type.layer + "_w/wmts?SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&LAYER="
                + type.layer + "&STYLE=default&TILEMATRIXSET=w&FORMAT=tiles&TILEMATRIX={level}&TILEROW={row}&TILECOL={col}&tk=" + TK;
        // Tile requests are spread over the eight subdomains t0 to t7.
        return new WebTiledLayer(url, Arrays.asList("t0", "t1", "t2", "t3", "t4", "t5", "t6", "t7"));
    }

    public static double[] getSCALES() {
        // This returns the shared static array itself, so a caller that writes into it changes the
        // scales for every user.
        return SCALES;
    }
}
