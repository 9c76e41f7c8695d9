/*
 * Sets the window's soft input mode to adjust-resize, so the content shrinks above the keyboard.
 * This replaces the whole mode set before, including its state flags.
 */
package com.sydetia.gridproject_android.base.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 软键盘弹出时让内容区让出位置，底部输入框不被遮挡
 */
public class SoftHideKeyBoardUtil {

    public static void assistActivity(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
