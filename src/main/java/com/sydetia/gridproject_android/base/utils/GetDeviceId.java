/*
 * Reads the id from private preferences and only builds it on the first call.
 */
package com.sydetia.gridproject_android.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 设备唯一标识：由ANDROID_ID生成（取不到时随机生成），首次生成后保存，之后始终返回同一个值。
 * 设备绑定比较的是设备本身，所以结果与账号无关。
 */
public class GetDeviceId {

    private static final String SP_NAME = "device_id";

    public static String getDeviceId(Context context, String userCode, boolean isSave) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // The preferences file name also serves as the key.
        String id = sp.getString(SP_NAME, null);
        if (TextUtils.isEmpty(id)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // nameUUIDFromBytes gives an MD5-based, type-3 UUID, so the same ANDROID_ID always
            // maps to the same id. Only an empty ANDROID_ID leads to a random UUID.
            id = TextUtils.isEmpty(androidId)
                    ? UUID.randomUUID().toString()
                    : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
            // apply writes to disk asynchronously, but the in-memory value updates at once, so
            // later calls in the same process see it.
            sp.edit().putString(SP_NAME, id).apply();
        }
        return id;
    }
}
