/*
 * Names for SharedPreferences files and keys, plus one lazily created singleton that hands out a
 * SharedPreferences per file name. Callers use getInstance and then getConfigSPF with a name such
 * as CONFIG_FILE. The first call for a name opens that file in private mode, and later calls
 * return the cached object.
 */
package com.sydetia.gridproject_android.base.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydetia.gridproject_android.app.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class ConfigSPF {

    public static final String IS_OPEN_GESTURE_LOCK = "is_open_gesture_lock";

    public static final String CONFIG_FILE="config_file";

    public static final String LAST_PLAY_PATH1="last_play_path1";
    public static final String LAST_PLAY_PATH2="last_play_path2";
    public static final String LAST_PLAY_PATH3="last_play_path3";
    public static final String LAST_PLAY_PATH4="last_play_path4";


    public static final String IS_UPDATE = "2";
    public static final String UPLOAD_GIS_DATA = "upload_gis_data";
    public static final String UPLOAD_GIS_IS_START = "upload_gis_is_start";
    public static final String TRTC_PUSH_RECORD = "TRTC_PUSH_RECORD";
    public static final String GIS_START_TIME = "gis_start_time";


    public static int SequenceFlag = 10001;

    public static final String IP_CONFIG = "ip_config";
    public static final String PORT_CONFIG = "port_config";
    public static final String USER_ACCOUNT = "user_account";
    public static final String USER_INFO = "userInfo";

    public static final String DIC_DATA = "dic_data";

    public static final String PUSH_EXTRA = "push_extra";

    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile ConfigSPF configSPF;

    private Context ctx;

    /**
     * Cache keyed by file name and filled only by getConfigSPF, so each name is opened once per
     * instance.
     */
    private Map<String, SharedPreferences> spfMap = new HashMap<>();

    private ConfigSPF() {
    }

    public static ConfigSPF getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each building an instance.
        if (configSPF == null) {
            synchronized (ConfigSPF.class) {
                if (configSPF == null) {
                    configSPF = new ConfigSPF();
                }
            }
        }
        return configSPF;
    }

    /**
     * 根据文件名创建sp文件，各个模块需要存储的数据放在同一个文件中
     */
    public SharedPreferences getConfigSPF(String configFile){
        if (spfMap.containsKey(configFile)) {
            return spfMap.get(configFile);
        }

        // The context is only fetched on a cache miss, so MyApplication must supply it before the
        // first lookup of any file.
        ctx = MyApplication.getAppContext();

        SharedPreferences sharedPreferences = ctx.getSharedPreferences(configFile, ctx.MODE_PRIVATE);
        spfMap.put(configFile, sharedPreferences);

        return sharedPreferences;
    }

}
