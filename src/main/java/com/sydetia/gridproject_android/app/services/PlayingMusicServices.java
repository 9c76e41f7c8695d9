package com.sydetia.gridproject_android.app.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 来电铃声服务，来电界面关闭时停止
 */
public class PlayingMusicServices extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
