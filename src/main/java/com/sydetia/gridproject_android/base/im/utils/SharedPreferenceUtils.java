/*
 * Stores and reads single values and lists in a SharedPreferences instance, choosing how to write
 * each one from the value's simple class name. putData and getData handle one value: Boolean,
 * Long, Float, String and Integer map to the matching SharedPreferences calls, and every other
 * type goes through Gson as a JSON string. putListData writes a whole LinkedList as one JSON array
 * string, and getListData rebuilds that list element by element with a given class. Every method
 * builds its own Gson and editor, so calls share no state beyond the preferences file.
 */
package com.sydetia.gridproject_android.base.im.utils;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.LinkedList;

/**
 * 描述：SharedPreference 存取工具类
 */

public class SharedPreferenceUtils {
    /**
     * SharedPreference 单个数据存储
     */
    public static boolean putData(SharedPreferences sp, String key, Object value) {
        // Returns true only when the switch completes; it stays false when a cast or the Gson
        // conversion inside the try throws.
        boolean isSuccess = false;
        //保存数据到SharedPreferences
        SharedPreferences.Editor editor = sp.edit();

        //判断数据是什么类型，然后store到SharedPreferences
        String simpleName = value.getClass().getSimpleName();
        // A null value throws before this try, because getClass runs above it. Matching is by
        // simple class name only, so Short, Double, Character, arrays and any other type fall to
        // the Gson branch; for example a Double 2.5 is stored as the string "2.5" and read back
        // through the Gson branch of getData.
        try {
            switch (simpleName) {
                case "Boolean":
                    // 保存boolean类型数据
                    editor.putBoolean(key, (Boolean) value);
                    break;
                case "Long":
                    // 保存Long类型数据
                    editor.putLong(key, (Long) value);
                    break;
                case "Float":
                    // 保存Float类型数据
                    editor.putFloat(key, (Float) value);
                    break;
                case "String":
                    // 保存String类型数据
                    editor.putString(key, (String) value);
                    break;
                case "Integer":
                    // 保存Integer类型数据
                    editor.putInt(key, (int) value);
                    break;
                default:
                    // 保存自定义对象类型 通过Gson转换为字符串
                    editor.putString(key, new Gson().toJson(value));
            }
            // Reached only after exactly one put call has succeeded.
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        //提交数据保存结果
        editor.apply();
        // apply runs on both paths and writes asynchronously without reporting a disk result, so
        // the flag only says whether the put step succeeded; after a failure no put was made and
        // the stored value stays unchanged.
        return isSuccess;
    }


    /**
     * SharedPreference 单个数据获取
     */
    public static Object getData(SharedPreferences sp, String key, Object defaultValue) {
        //判断数据的类型然后从SharedPreferences读取
        String simpleName = defaultValue.getClass().getSimpleName();
        // The simple class name of defaultValue picks the branch, and defaultValue is dereferenced
        // before the try, so it must not be null; callers cast the returned Object back to that
        // type.
        Object value;
        try {
            switch (simpleName) {
                case "Boolean":
                    // 获取boolean类型数据
                    value = sp.getBoolean(key, (Boolean) defaultValue);
                    break;
                case "Long":
                    // 获取Long类型数据
                    value = sp.getLong(key, (Long) defaultValue);
                    break;
                case "Float":
                    // 获取Float类型数据
                    value = sp.getFloat(key, (Float) defaultValue);
                    break;
                case "String":
                    // 获取String类型数据
                    value = sp.getString(key, (String) defaultValue);
                    break;
                case "Integer":
                    // 获取Integer类型数据
                    value = sp.getInt(key, (int) defaultValue);
                    break;
                default:
                    //获取自定义数据转换成的String类型数据，并还原自定义对象类型
                    String spJsonString = sp.getString(key, "");
                    // A missing key and a stored empty string both return defaultValue itself
                    // rather than a parsed object.
                    if (spJsonString.equals("") || spJsonString.length() <= 0) {
                        value = defaultValue;
                    } else {
                        // Gson gets the runtime class of defaultValue, so the type arguments of a
                        // generic default such as a List are not available when the text is
                        // rebuilt.
                        value = new Gson().fromJson(spJsonString, defaultValue.getClass());
                    }
            }

        } catch (Exception e) {
            // Any failure returns null instead of defaultValue, so callers must handle null. One
            // case is a key holding another SharedPreferences type, where getInt on a stored
            // String throws ClassCastException. Another is text that cannot be parsed.
            value = null;
            e.printStackTrace();
        }
        //返回获取结果
        return value;
    }

    /**
     * SharedPreference 集合数据存储
     */
    public static <T> boolean putListData(SharedPreferences sp, String key, LinkedList<T> valuesList) {
        // The branch is chosen from the first element only, and a null list or a null first
        // element throws before the try is reached.
        SharedPreferences.Editor editor = sp.edit();
        JsonArray array = new JsonArray();

        // 空集合保存为空数组
        if (valuesList.size() <= 0) {
            // An empty list still overwrites the key with "[]" but reports false; getListData
            // reads that back as an empty list.
            editor.putString(key, array.toString());
            editor.apply();
            return false;
        }
        // 获取集合第一个元素的类型
        String simpleName = valuesList.get(0).getClass().getSimpleName();

        //判断数据是什么类型，然后store到SharedPreferences
        try {
            // Every element is cast to the first element's type. For [1, "a"] the Integer branch
            // throws ClassCastException on "a", and the catch applies an editor with no put. The
            // key keeps its earlier value and false is returned.
            switch (simpleName) {
                case "Boolean":
                    // 遍历集合 将每个元素添加到数组中
                    for (int i = 0; i < valuesList.size(); i++) {
                        array.add((Boolean) valuesList.get(i));
                    }
                    break;
                case "Long":
                    // 遍历集合 将每个元素添加到数组中
                    for (int i = 0; i < valuesList.size(); i++) {
                        array.add((Long) valuesList.get(i));
                    }
                    break;
                case "Float":
                    // 遍历集合 将每个元素添加到数组中
                    for (int i = 0; i < valuesList.size(); i++) {
                        array.add((Float) valuesList.get(i));
                    }
                    break;
                case "String":
                    // 遍历集合 将每个元素添加到数组中
                    for (int i = 0; i < valuesList.size(); i++) {
                        array.add((String) valuesList.get(i));
                    }
                    break;
                case "Integer":
                    // 遍历集合 将每个元素添加到数组中
                    for (int i = 0; i < valuesList.size(); i++) {
                        array.add((Integer) valuesList.get(i));
                    }
                    break;
                default:
                    // 遍历集合 将每个元素添加到数组中
                    Gson gson = new Gson();
                    for (int i = 0; i < valuesList.size(); i++) {
                        // Custom objects become JSON trees, so they nest inside the array instead
                        // of being stored as escaped strings.
                        array.add(gson.toJsonTree(valuesList.get(i)));
                    }
            }
            // 保存Json类型数组格式数据
            editor.putString(key, array.toString());
        } catch (Exception e) {
            e.printStackTrace();
            editor.apply();
            return false;
        }
        // On success one string replaces whatever the key held, for example [1,2,3] for an Integer
        // list.
        editor.apply();
        return true;
    }

    /**
     * SharedPreference 集合数据获取
     *
     * @param sp    SharedPreferences 实例
     * @param key   数组存储中的key值
     * @param clazz 获取的字段类型
     */
    public static <T> LinkedList<T> getListData(SharedPreferences sp, String key, Class<T> clazz) {
        // Unlike getData, this method does not catch failures. A key holding a non-String value,
        // malformed text, or JSON that is not an array throws to the caller.
        LinkedList<T> listData = new LinkedList<>();
        String spJsonString = sp.getString(key, "");
        // A missing key or an empty string gives a new empty list, never null.
        if (spJsonString.equals("") || spJsonString.length() <= 0)
            return listData;
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        JsonArray array = parser.parse(spJsonString).getAsJsonArray();
        for (JsonElement elem : array) {
            // Each element is converted on its own with clazz, so stored text [1,2] read with
            // Integer.class gives a list holding 1 and 2; clazz must match what putListData wrote.
            listData.add(gson.fromJson(elem, clazz));
        }
        return listData;
    }
}
