/*
 * Builds the base URL for the app server from an IP and port saved in shared preferences, falling
 * back to the built-in host and port when no IP is saved. Saving a new address also rebuilds the
 * cached Api for the app host type, so later calls use it.
 */
package com.sydetia.gridproject_android.base.api;

import com.sydetia.gridproject_android.base.config.ConfigSPF;

/**
 * api常量
 */

public class ApiConstants
{
    public void setNetConfig(String ip,String port){
        ConfigSPF.getInstance().getConfigSPF("ip_config").edit().putString("ip_config", ip).apply();
        ConfigSPF.getInstance().getConfigSPF("port_config").edit().putString("port_config", port).apply();
        // Clearing the cache drops the Api for every host type, but only the app type is rebuilt
        // here.
        Api.sRetrofitManager.clear();
        Api retrofitManager = new Api(HostType.TYPE_APP);
        Api.sRetrofitManager.put(HostType.TYPE_APP, retrofitManager);
    }

    public static String getNetConfig(){
        String ip = ConfigSPF.getInstance().getConfigSPF("ip_config").getString("ip_config", "");
        String port = ConfigSPF.getInstance().getConfigSPF("port_config").getString("port_config", "");
        if("".equals(ip))
            return "http://" + APP_IP_HOST + ":" +APP_PORT_HOST  + "/" ;
        else
            return "http://" + ip + ":" +port  + "/" ;
    }

    public static String resetAttachPath(String attachpath){
        // Paths already holding "http:" are full URLs and are returned unchanged.
        if(attachpath!=null && attachpath.contains("http:")){
            return attachpath;
        }else{
            return getNetConfig() + attachpath;
        }
    }

    public static final String APP_IP_HOST = "appapi.gridservice.example";
    public static final String APP_PORT_HOST = "18080";

    public static final String ID_CARD_HOST = "api.youtu.qq.com/";
    public static final String BAIDU_HOST = "http://www.baidu.com/";

    /**
     * 特殊错误码类型
     * */
    public static final String SINGLE_LOGININ_RESTRICT_CODE = "10004";
    public static final String MONITER_LOGIN_CODE = "700";
}
