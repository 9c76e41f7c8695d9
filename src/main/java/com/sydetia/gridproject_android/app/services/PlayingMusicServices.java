/*
 * Bound-only service skeleton: it supplies no start handling, and binding returns no interface.
 */
package com.sydetia.gridproject_android.app.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 铃声服务：来电界面接听或挂断时停止它（来电界面自己播放铃声）；应用中没有启动它的地方
 */
public class PlayingMusicServices extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
