/*
 * Keeps the one Application object in a static field from onCreate on, so getAppContext and
 * getInstance can hand it out anywhere, and sets up the FileDownloader library with it.
 */
package com.sydetia.gridproject_android.app;

import android.app.Application;
import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;

/**
 * 应用入口：保存全局Context，初始化下载库
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    public static Context getAppContext() {
        return instance;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FileDownloader.setup(this);
    }
}
