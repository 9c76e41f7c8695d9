/*
 * Shows a toast directly when called on the main thread, and otherwise posts it to the main looper
 * through one shared Handler.
 */
package com.zalritra.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * @类名:ToastUtil
 * @描述:Toast工具，可在任意线程调用（非主线程时投递到主线程显示）
 */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showShort(Context context, CharSequence msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(final Context context, final CharSequence msg, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, duration).show();
        } else {
            // The posted toast uses the application context, so it does not hold the caller's
            // context until it runs.
            final Context app = context.getApplicationContext();
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, msg, duration).show();
                }
            });
        }
    }
}
