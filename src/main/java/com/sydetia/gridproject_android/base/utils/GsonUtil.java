/*
 * One Gson built with default settings and shared across calls.
 */
package com.sydetia.gridproject_android.base.utils;

import com.google.gson.Gson;

/**
 * 全局共用的Gson实例
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static Gson getInstance() {
        return GSON;
    }
}
