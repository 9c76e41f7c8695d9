/*
 * Converts through GCJ-02. bdToWGS84 undoes the Baidu offset, then subtracts the WGS-to-GCJ shift
 * computed at the GCJ point. WGS84ToBd adds that shift, then applies the Baidu offset. Because the
 * reverse step uses the shift at the shifted point rather than at the unknown original, a round
 * trip comes back close to its input but not exactly on it.
 */
package com.sydetia.gridproject_android.base.utils;

/**
 * 百度坐标（BD-09）与WGS-84坐标互转，结果为 {纬度, 经度}
 */
public class PointConvertUtils {

    private static final double PI = Math.PI;
    /**
     * π·3000/180, about 52.36, used to scale the small sine and cosine terms of the Baidu offset.
     */
    private static final double X_PI = PI * 3000.0 / 180.0;
    /**
     * A is the ellipsoid semi-major axis in metres and EE is its squared eccentricity, both used
     * by delta.
     */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    public static double[] bdToWGS84(double lat, double lon) {
        double[] gcj = bdToGcj(lat, lon);
        double[] d = delta(gcj[0], gcj[1]);
        return new double[]{gcj[0] - d[0], gcj[1] - d[1]};
    }

    public static double[] WGS84ToBd(double lat, double lon) {
        double[] d = delta(lat, lon);
        return gcjToBd(lat + d[0], lon + d[1]);
    }

    private static double[] bdToGcj(double lat, double lon) {
        // Removes the fixed Baidu shift of 0.0065 in longitude and 0.006 in latitude before
        // undoing the rotation and scaling.
        double x = lon - 0.0065, y = lat - 0.006;
        // Treats (lon, lat) as polar radius z and angle theta, each nudged by a small periodic
        // term.
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        // sin gives the y (latitude) part and cos gives the x (longitude) part, so the result is
        // {lat, lon}.
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }

    private static double[] gcjToBd(double lat, double lon) {
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        // Inverse of bdToGcj: nudges radius and angle the other way, then adds the fixed shift
        // back.
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    /** WGS-84到GCJ-02的偏移量 {纬度差, 经度差} */
    private static double[] delta(double lat, double lon) {
        // Both transforms take coordinates relative to 35°N, 105°E. Traced at exactly that point:
        // transformLat gives -100 and transformLon gives 300, and the result comes to about
        // {-0.0009°, +0.0033°}.
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Turns the raw offsets into degrees using the meridian radius A(1-EE)/(1-EE·sin²φ)^1.5
        // for latitude and the parallel radius A·cosφ/√(1-EE·sin²φ) for longitude. At 35°N, magic
        // is about 0.9978.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{dLat, dLon};
    }

    private static double transformLat(double x, double y) {
        // Polynomial plus sine terms. At x=0, y=0 every term but the constant vanishes, leaving
        // -100.
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        // Same form as transformLat with other coefficients. At x=0, y=0 it gives 300.
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
