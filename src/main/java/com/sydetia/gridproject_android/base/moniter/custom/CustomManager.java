package com.sydetia.gridproject_android.base.moniter.custom;

import android.app.Activity;
import android.content.Context;

import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.sydetia.gridproject_android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * One player manager per key, so each MultiSampleVideo tile of the camera wall plays its own
 * stream at the same time as the others.
 */
public class CustomManager extends GSYVideoBaseManager {

    private static final Map<String, CustomManager> sMap = new HashMap<>();

    public static synchronized CustomManager getCustomManager(String key) {
        CustomManager manager = sMap.get(key);
        if (manager == null) {
            manager = new CustomManager();
            sMap.put(key, manager);
        }
        return manager;
    }

    /** True when a full-window player (id custom_full_id) is open in the activity and is left. */
    public static boolean backFromWindowFull(Context context, String key) {
        return context instanceof Activity && ((Activity) context).findViewById(R.id.custom_full_id) != null;
    }

    public static synchronized void releaseAllVideos(String key) {
        if (sMap.containsKey(key)) {
            sMap.get(key).releaseMediaPlayer();
        }
    }

    /** Starts again every stream that was paused. */
    public static synchronized void onResumeAll() {
        for (CustomManager manager : sMap.values()) {
            if (manager.getMediaPlayer() != null && !manager.getMediaPlayer().isPlaying()) {
                manager.getMediaPlayer().start();
            }
        }
    }
}
