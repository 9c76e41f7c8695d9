/*
 * Groups four compile-time string constants naming a secret ID, app ID, secret key and another
 * key.
 */
package com.sydetia.gridproject_android.app.idcard;

public class Config {
    public static final String SECRET_ID="YOUR_SECRET_ID";
    public static final String APP_ID="YOUR_APP_ID";
    public static final String SECRET_KEY="YOUR_SECRET_KEY";
    // 友盟
    public static final String UMENG_KEY="YOUR_UMENG_KEY";
}
