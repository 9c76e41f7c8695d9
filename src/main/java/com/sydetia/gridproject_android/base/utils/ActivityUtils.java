/*
 * Provides two ways of leaving the app's screens. exitApp closes every activity tracked by
 * AppManager and then the given one. logout also drops the stored user info and the request token,
 * then opens the login screen in a fresh task. logout moves itself onto the main thread when
 * needed, so the activity work always runs there.
 */
package com.sydetia.gridproject_android.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sydetia.gridproject_android.app.MyApplication;
import com.sydetia.gridproject_android.app.acty.LoginActy;
import com.sydetia.gridproject_android.base.api.HeaderConfig;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.zalritra.common.base.AppManager;

/**
 * 退出应用与退出登录
 */
public class ActivityUtils {

    /** 关闭所有页面 */
    public static void exitApp(Activity activity) {
        AppManager.getAppManager().finishAllActivity();
        // Finished as well, in case the caller is not among the activities AppManager tracks.
        activity.finish();
    }

    /**
     * 清除保存的登录信息，关闭所有页面并回到登录页（可在任意线程调用）
     */
    public static void logout() {
        Runnable logout = new Runnable() {
            @Override
            public void run() {
                // Removes only the USER_INFO key from the USER_INFO preferences, so other saved
                // settings survive a logout.
                ConfigSPF.getInstance().getConfigSPF(ConfigSPF.USER_INFO).edit().remove(ConfigSPF.USER_INFO).apply();
                // Cleared to an empty string, not null.
                HeaderConfig.token = "";
                Context context = MyApplication.getAppContext();
                Intent intent = new Intent(context, LoginActy.class);
                // NEW_TASK is needed to start an activity from the application context, and
                // CLEAR_TASK drops the old back stack so Back cannot return to a signed-in screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                // Runs after the login screen has been requested, so the tracked activities close
                // with the login screen already on its way.
                AppManager.getAppManager().finishAllActivity();
            }
        };
        // On the main thread the work runs at once. From any other thread it is posted, so logout
        // returns before the work is done.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            logout.run();
        } else {
            new Handler(Looper.getMainLooper()).post(logout);
        }
    }
}
