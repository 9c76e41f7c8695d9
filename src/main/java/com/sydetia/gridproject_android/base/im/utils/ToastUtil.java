/*
 * Shows a short toast from anywhere by passing the application instance as the context to the
 * common library's toast helper.
 */
package com.sydetia.gridproject_android.base.im.utils;

import com.sydetia.gridproject_android.app.MyApplication;

public class ToastUtil {

    public static void toastShortMessage(String message) {
        com.zalritra.common.util.ToastUtil.showShort(MyApplication.getInstance(), message);
    }
}
