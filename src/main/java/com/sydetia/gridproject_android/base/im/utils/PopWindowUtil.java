/*
 * Builds a focusable, wrap-content popup, shows it at a given spot over a parent view, and returns
 * it so the caller can dismiss it later.
 */
package com.sydetia.gridproject_android.base.im.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopWindowUtil {

    /** 在parent中以(x, y)为左上角弹出content，点外部可关闭 */
    public static PopupWindow popupWindow(View content, View parent, int x, int y) {
        PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // On older Android releases, a popup needs a background drawable before outside taps will
        // dismiss it.
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setOutsideTouchable(true);
        // TOP|START makes x and y offsets from the window's top-left corner (top-right in
        // right-to-left layouts); parent only supplies the window token.
        window.showAtLocation(parent, Gravity.TOP | Gravity.START, x, y);
        return window;
    }
}
