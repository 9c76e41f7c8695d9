/*
 * Copies a map's non-null entries into a new map, leaving the input unchanged.
 */
package com.sydetia.gridproject_android.base.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数：表单不能带null值（如字典里查不到的选项、未知的网格），提交前去掉这些键
 */
public class ParamUtil {

    public static Map<String, Object> withoutNulls(Map<?, ?> map) {
        Map<String, Object> params = new HashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (entry.getValue() != null) {
                // Keys become strings through String.valueOf, so a null key becomes "null". For
                // example, {a=1, b=null} gives {a=1}.
                params.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        return params;
    }
}
