/*
 * Holds shared request header values, and reads the device number from the MAC address once, then
 * keeps it in a static field.
 */
package com.sydetia.gridproject_android.base.api;

import android.text.TextUtils;
import android.widget.Toast;

import com.sydetia.gridproject_android.app.MyApplication;
import com.zalritra.common.util.ToastUtil;
import com.zalritra.common.util.Util;

/**
 *
 * 辅助配置类，便于生成头部key/value
 */
public class HeaderConfig {
    //渠道标识
    public static final String channel = "1";
    public static String token = "";
    public static String deviceNo;
    /**
     * 获取设备号（MAC地址），获取失败时提示并返回null
     */
    public static String getDeviceNo(){
        // The MAC is read only until a non-empty value is cached; on failure a toast is shown and
        // null returned, so the next call tries again.
        if (TextUtils.isEmpty(HeaderConfig.deviceNo)) {
            String deviceNo = Util.getMacAddress();
            if(TextUtils.isEmpty(deviceNo)){
                ToastUtil.show(MyApplication.getAppContext() , "网络出错，请检查网络" , Toast.LENGTH_SHORT);
                return null;
            }else{
                HeaderConfig.deviceNo = deviceNo;
            }
        }
        return HeaderConfig.deviceNo;
    }
}
