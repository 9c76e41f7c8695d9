/*
 * Fetches the data dictionary from the app API once per start and loads it into the AppDictionary
 * singleton. The response body is read and parsed on an io thread. A reply with code "0" loads its
 * "data" string; any other reply, or a network or parse error, falls back to the local dictionary.
 * Either way the service then stops itself for that start.
 */
package com.sydetia.gridproject_android.app.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HostType;
import com.sydetia.gridproject_android.base.config.AppDictionary;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 启动时加载数据字典，失败时使用本地字典
 */
public class LoadDataService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Api.getDefault(HostType.TYPE_APP).loadData(new HashMap<>())
                .map(responseBody -> responseBody.string())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(s -> {
                    JSONObject jsonObject = JSON.parseObject(s);
                    // The code is compared as a string, so a missing "code" field is treated as a
                    // failure, not an error.
                    if ("0".equals(jsonObject.getString("code"))) {
                        AppDictionary.getInstance().init(jsonObject.getString("data"));
                    } else {
                        AppDictionary.getInstance().initLocal();
                    }
                    // stopSelf(startId) stops the service only when this is its most recent start,
                    // so a newer start's request can still finish.
                    stopSelf(startId);
                }, throwable -> {
                    AppDictionary.getInstance().initLocal();
                    stopSelf(startId);
                });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
