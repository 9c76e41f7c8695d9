package com.sydetia.gridproject_android.base.gisUtils.gisutils;

import com.esri.arcgisruntime.layers.WebTiledLayer;

import java.util.Arrays;

/**
 * 天地图（Web 墨卡托）瓦片图层与比例尺表
 */
public class TianDiMapUtils {
    /** 天地图服务密钥 */
    private static final String TOKEN = "";
    private static final String URL = "http://{subDomain}.tianditu.gov.cn/DataServer?T=%s&x={col}&y={row}&l={level}&tk=" + TOKEN;

    public enum MapType {
        /** 矢量底图 */
        URL_CN_VECTORBASEMAP("vec_w"),
        /** 矢量注记 */
        URL_CN_VECTORBASEMAP_ANNOTATION("cva_w");

        private final String layer;

        MapType(String layer) {
            this.layer = layer;
        }
    }

    public static WebTiledLayer getTianDiMap(MapType type) {
        return new WebTiledLayer(String.format(URL, type.layer), Arrays.asList("t0", "t1", "t2", "t3", "t4", "t5", "t6", "t7"));
    }

    /** 第 1 至 20 级的比例尺（96dpi），下标 0 为第 1 级 */
    public static double[] getSCALES() {
        double[] scales = new double[20];
        for (int i = 0; i < scales.length; i++) {
            scales[i] = 591657527.591555 / Math.pow(2, i + 1);
        }
        return scales;
    }
}
