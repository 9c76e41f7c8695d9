/*
 * Wraps a focusable, wrap-content PopupWindow that PopupWindowBuilder sets up with a content view
 * and an optional background-dim flag. When the flag is set, showAsDropDown dims the host Activity
 * window to alpha 0.7. The dismiss listener set in the constructor resets alpha to 1, so closing
 * by an outside tap, the back key or dissmiss all undo the dim. Dimming only happens when the
 * context is an Activity.
 */
package com.sydetia.gridproject_android.base.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 下拉弹出窗：由PopupWindowBuilder设置内容View，可在弹出时让背景变暗
 */
public class CustomPopWindow {
    private final Context context;
    private final PopupWindow popupWindow;
    private final boolean backgroundDark;

    private CustomPopWindow(Context context, View view, boolean backgroundDark) {
        this.context = context;
        this.backgroundDark = backgroundDark;
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background drawable together with outside-touchable lets a tap outside the
        // popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> setDim(1f));
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        if (backgroundDark) {
            setDim(0.7f);
        }
        popupWindow.showAsDropDown(anchor, xOff, yOff);
        return this;
    }

    public void dissmiss() {
        popupWindow.dismiss();
    }

    private void setDim(float alpha) {
        if (context instanceof Activity) {
            // Changes the alpha of the whole window, so every view in the Activity fades; contexts
            // that are not Activities are ignored.
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    public static class PopupWindowBuilder {
        private final Context context;
        private View view;
        private boolean backgroundDark;

        public PopupWindowBuilder(Context context) {
            this.context = context;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean dark) {
            backgroundDark = dark;
            return this;
        }

        public PopupWindowBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public CustomPopWindow create() {
            return new CustomPopWindow(context, view, backgroundDark);
        }
    }
}
