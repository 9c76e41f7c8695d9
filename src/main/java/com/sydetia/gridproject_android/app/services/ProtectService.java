/*
 * Keeps a foreground location service running. A Baidu LocationClient writes each fix into the
 * static latitude/longitude, which other classes read through the static getters. A main-thread
 * Handler runs reportTask, which sends the current point to the server and then schedules itself
 * again after the dictionary interval. Successful reports made while patrol tracking is switched
 * on are appended to the stored track list. onDestroy cancels the pending report and stops the
 * location client; both were started in onCreate.
 */
package com.sydetia.gridproject_android.app.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.reflect.TypeToken;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HostType;
import com.sydetia.gridproject_android.base.config.AppDictionary;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.GisInfoEntity;
import com.sydetia.gridproject_android.base.item.UserInfoItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网格员登录后常驻的前台定位服务，保存最近一次定位（百度坐标），并按字典 staffUploadTime（秒）
 * 的间隔上报位置；巡检进行中时上报成功的点记入巡检轨迹（upload_gis_data）
 */
public class ProtectService extends Service {
    /**
     * Static, so the latest fix outlives this instance and is shared process-wide; 0 until the
     * first location callback arrives.
     */
    private static double latitude;
    private static double longitude;
    private LocationClient locationClient;
    /**
     * Runs reportTask on the main thread, the same thread that handles the report response, so the
     * track list is read and written from a single thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            report();
            // The interval is read again on every run, so a dictionary loaded after start takes
            // effect from the next report; e.g. key "30" gives 30 * 1000L = 30000 ms. The long
            // literal keeps the multiplication from overflowing int.
            handler.postDelayed(this, getUploadTime() * 1000L);
        }
    };

    public static double getLatitude() {
        return latitude;
    }

    public static double getLongitude() {
        return longitude;
    }

    /**
     * 当前位置，按上报接口 gisInfo 的格式
     */
    public static String getInstantGisInfo() {
        // Wraps one point in a list, so the JSON is an array with one element.
        return JSON.toJSONString(Collections.singletonList(new GisInfoEntity(latitude, longitude)));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Notification.Builder builder;
        // API 26 and above require a notification channel before posting a foreground
        // notification.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("protect", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
            builder = new Notification.Builder(this, "protect");
        } else {
            builder = new Notification.Builder(this);
        }
        // Makes the service foreground with notification id 1, shown at low importance on API 26
        // and above.
        startForeground(1, builder.setSmallIcon(R.mipmap.ic_launcher).setContentTitle(getString(R.string.app_name)).setContentText("正在定位").build());
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        // Location callbacks come about every 10 000 ms, independent of the report interval.
        option.setScanSpan(10000);
        option.setOpenGps(true);
        locationClient = new LocationClient(getApplicationContext());
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        });
        locationClient.start();
        // The first report is sent only after one full interval, not immediately.
        handler.postDelayed(reportTask, getUploadTime() * 1000L);
    }

    /** 上报间隔（秒）：字典 staffUploadTime 的编码，没有时 60 */
    private int getUploadTime() {
        // Default when the staffUploadTime map is empty or none of its keys parse.
        int time = 60;
        // Every key is tried in turn: when several parse, the last one iterated wins, and a
        // non-numeric key leaves the previous value in place.
        for (String key : AppDictionary.getInstance().getStaffUploadTime().keySet()) {
            try {
                time = Integer.parseInt(key);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    private void report() {
        String userInfo = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", "");
        // Skips the report when there is no usable fix yet (either coordinate is 0 or
        // Double.MIN_VALUE) or no logged-in user.
        if (longitude == 0 || latitude == 0 || latitude == Double.MIN_VALUE || longitude == Double.MIN_VALUE || TextUtils.isEmpty(userInfo)) {
            return;
        }
        // Captures the position before the request, so the track gets this point even if a new fix
        // replaces the statics while the call is in flight.
        final GisInfoEntity point = new GisInfoEntity(latitude, longitude);
        Map<String, Object> map = new HashMap<>();
        map.put("staffId", JSON.parseObject(userInfo, UserInfoItem.class).getStaffId());
        map.put("gisInfo", getInstantGisInfo());
        // isInspection is always 0 here, whatever the patrol state.
        map.put("isInspection", 0);
        Api.getDefault(HostType.TYPE_APP).reportGridMemberGisInfo(map)
                .map(responseBody -> responseBody.string())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // Records the point only when the server answered code "0" and the
                    // upload_gis_is_start flag is true.
                    if ("0".equals(JSON.parseObject(s).getString("code"))
                            && ConfigSPF.getInstance().getConfigSPF("upload_gis_is_start").getBoolean("upload_gis_is_start", false)) {
                        String lastData = ConfigSPF.getInstance().getConfigSPF("upload_gis_data").getString("upload_gis_data", null);
                        // A missing stored list (null) starts a new one; otherwise the whole JSON
                        // array is parsed, appended to and written back, so it grows by one point
                        // per successful report.
                        List<GisInfoEntity> list = lastData == null ? new ArrayList<>()
                                : GsonUtil.getInstance().fromJson(lastData, new TypeToken<List<GisInfoEntity>>() {
                                }.getType());
                        list.add(point);
                        ConfigSPF.getInstance().getConfigSPF("upload_gis_data").edit().putString("upload_gis_data", JSON.toJSONString(list)).apply();
                    }
                }, throwable -> {
                });
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(reportTask);
        locationClient.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
