/*
 * Static helpers for dp/px conversion, for scaling design-width font sizes to the screen, and for
 * reading a hardware address from the network interfaces.
 */
package com.zalritra.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * @类名:Util
 * @描述:尺寸换算与设备信息
 */
public class Util {

    /** AutoLayout设计稿宽度（px） */
    private static final int DESIGN_WIDTH = 750;

    public static float px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 and truncates to round to the nearest whole number, then returns it as a float:
        // 75 px at density 2.0 gives 37.5 + 0.5 = 38.
        return (int) (pxValue / scale + 0.5f);
    }

    public static float dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** 设计稿上的px字号按屏幕宽度换算成实际px（配合TypedValue.COMPLEX_UNIT_PX使用） */
    public static int getAutoLayoutTextSize(int designPx) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // The shorter side is used so the result is the same in portrait and landscape. For
        // example, 28 design px on a 1080 px wide screen gives 28 * 1080 / 750 = 40.
        int screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        // Multiplying as long keeps a large product from overflowing int before the division.
        return (int) ((long) designPx * screenWidth / DESIGN_WIDTH);
    }

    /** 设备MAC地址（优先wlan0），取不到时返回空串 */
    public static String getMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            byte[] mac = null;
            for (NetworkInterface nif : all) {
                byte[] addr = nif.getHardwareAddress();
                if (addr == null || addr.length != 6) {
                    continue;
                }
                // A wlan0 interface wins outright; otherwise the first interface with a 6-byte
                // address is kept.
                if ("wlan0".equalsIgnoreCase(nif.getName())) {
                    mac = addr;
                    break;
                }
                if (mac == null) {
                    mac = addr;
                }
            }
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Each byte becomes two uppercase hex digits, and the pairs are joined by colons.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
