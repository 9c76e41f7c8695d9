package com.sydetia.gridproject_android.base.gisUtils.gisutils;

import com.esri.arcgisruntime.layers.WebTiledLayer;

import java.util.Arrays;

/**
 * 天地图瓦片图层（Web墨卡托）与各级比例尺
 */
public class TianDiMapUtils {

    public enum MapType {
        /** 矢量底图 */
        URL_CN_VECTORBASEMAP("vec_w", "vec"),
        /** 矢量注记 */
        URL_CN_VECTORBASEMAP_ANNOTATION("cva_w", "cva");

        final String service;
        final String layer;

        MapType(String service, String layer) {
            this.service = service;
            this.layer = layer;
        }
    }

    private static final String[] SUB_DOMAINS = {"0", "1", "2", "3", "4", "5", "6", "7"};

    /** 第0级到第19级的比例尺，每级减半 */
    private static final double[] SCALES = new double[20];

    static {
        for (int i = 0; i < SCALES.length; i++) {
            SCALES[i] = 591657527.591555 / Math.pow(2, i);
        }
    }

    public static WebTiledLayer getTianDiMap(MapType type) {
        String template = "http://t{subDomain}.tianditu.gov.cn/" + type.service + "/wmts?SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0"
                + "&LAYER=" + type.layer + "&STYLE=default&TILEMATRIXSET=w&FORMAT=tiles"
                + "&TILEMATRIX={level}&TILEROW={row}&TILECOL={col}";
        return new WebTiledLayer(template, Arrays.asList(SUB_DOMAINS));
    }

    public static double[] getSCALES() {
        return SCALES;
    }
}
