/*
 * Compile-time constants grouped in one place: push business IDs with their app IDs and keys for
 * each phone vendor, the TRTC SDK app ID, a shared chat-info key and a permission request code.
 */
package com.sydetia.gridproject_android.base.config;

public class Constants {

    // 华为的推送Buzid
    public static final long HW_PUSH_BUZID = 7254;
    public static final String HW_PUSH_APPID = "YOUR_HW_PUSH_APPID";

    // 小米的推送BuzId
    public static final long XM_PUSH_BUZID = 7209;
    public static final String XM_PUSH_APPID = "YOUR_XM_PUSH_APPID";
    public static final String XM_PUSH_APPKEY = "YOUR_XM_PUSH_APPKEY";

    public static final long VIVO_PUSH_BUZID = 7472;
    public static final String VIVO_PUSH_APPKEY = "YOUR_VIVO_PUSH_APPKEY";
    public static final String VIVO_PUSH_APPID = "YOUR_VIVO_PUSH_APPID";

    // 魅族的推送参数

    public static final long MZ_PUSH_BUZID = 7231;
    public static final String MZ_PUSH_APPID = "YOUR_MZ_PUSH_APPID";
    public static final String MZ_PUSH_APPKEY = "YOUR_MZ_PUSH_APPKEY";


    // trtc
    public static final int SDKAPPID = 0;

    //公共
    public static final String CHAT_INFO = "chatInfo";


    /**
     * A fixed request code for permission requests, so a result that comes back can be matched to
     * the request by this number.
     */
    public static final int REQUEST_CODE_PERMISSION = 10000;

}
