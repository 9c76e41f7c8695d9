/*
 * Registers the logged-in account with the JPush push service when started: it reads the cached
 * user JSON, and if any exists it sets that user's code as the push alias. ConfigSPF.SequenceFlag
 * is passed as the call's sequence number.
 */
package com.sydetia.gridproject_android.app.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.UserInfoItem;

import cn.jpush.android.api.JPushInterface;

/**
 * 登录后以账号为别名注册推送
 */
public class JPushSetAliasService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String userInfo = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", "");
        // With no cached user (nobody logged in), nothing is registered.
        if (!TextUtils.isEmpty(userInfo)) {
            UserInfoItem item = JSON.parseObject(userInfo, UserInfoItem.class);
            JPushInterface.setAlias(this, ConfigSPF.SequenceFlag, item.getUserCode());
        }
        // START_NOT_STICKY: if the process is killed, the system does not restart the service to
        // register again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
