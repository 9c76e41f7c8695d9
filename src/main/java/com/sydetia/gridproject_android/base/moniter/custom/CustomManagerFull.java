package com.sydetia.gridproject_android.base.moniter.custom;

import android.app.Activity;
import android.content.Context;

import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.sydetia.gridproject_android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The player managers of the full-screen wall (MultiSampleVideoFull), one per key, kept apart
 * from the camera wall's CustomManager so both walls can hold the same keys.
 */
public class CustomManagerFull extends GSYVideoBaseManager {

    private static final Map<String, CustomManagerFull> sMap = new HashMap<>();

    public static synchronized CustomManagerFull getCustomManager(String key) {
        CustomManagerFull manager = sMap.get(key);
        if (manager == null) {
            manager = new CustomManagerFull();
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

    /** Releases every stream of the full-screen wall and forgets the managers. */
    public static synchronized void clearAllVideo() {
        for (CustomManagerFull manager : sMap.values()) {
            manager.releaseMediaPlayer();
        }
        sMap.clear();
    }
}
