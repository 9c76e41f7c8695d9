package com.sydetia.gridproject_android.base.moniter.custom;

import com.sydetia.gridproject_android.app.MyApplication;

import java.io.File;

/**
 * The folder of the monitor recordings.
 */
public class VideoUtil {

    /** The recording folder, made if missing, ending with "/" so a file name can follow. */
    public static String getPath() {
        String path = MyApplication.getAppContext().getExternalFilesDir(null) + "/video/";
        new File(path).mkdirs();
        return path;
    }
}
