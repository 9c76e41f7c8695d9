/*
 * Resizes an activity's content view to the area left visible by the soft keyboard, where
 * adjustResize has no effect. Each instance hooks a global-layout listener to the content frame's
 * first child; every pass compares the visible window height with the root view height and either
 * shrinks the child to the visible height or restores the height recorded on the first pass.
 * onConfigurationChanged removes the old listener, kept in the content frame's tag, and registers
 * a new instance.
 */
package com.zalritra.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * @描述:解决android在Activity中使用android:windowSoftInputMode="adjustResize"无效的问题
 */

public class AndroidBug5497Workaround {
    /**
     * Lets only the first layout pass record contentHeight, the restore height.
     */
    private boolean isfirst = true;
    private int contentHeight;
    private View mChildOfContent;
    private FrameLayout.LayoutParams frameLayoutParams;
    /**
     * Starts at 0, so the first pass with any visible height resizes or restores.
     */
    private int usableHeightPrevious;

    /**
     * Activity OnCreate() 使用方法
     *
     * @param pActivity
     */
    public static void assistActivity(Activity pActivity) {
        // The registered layout listener holds the instance, so every call adds one more
        // listener.
        new AndroidBug5497Workaround(pActivity);
    }

    public static void onConfigurationChanged(Activity pActivity) {
        FrameLayout content = pActivity.findViewById(android.R.id.content);
        // Clears any height set for the previous orientation before a new instance records a fresh
        // one.
        FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams) content.getChildAt(0).getLayoutParams();
        localLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        Object previous = content.getTag();
        if (previous instanceof ViewTreeObserver.OnGlobalLayoutListener) {
            content.getChildAt(0).getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) previous);
        }
        assistActivity(pActivity);
    }

    /**
     * 设置mChildOfContent的OnGlobalLayoutListener监听后，每次布局变化时首次记录内容高度，
     * 再调用possiblyResizeChildOfContent方法决定是要进行"缩放"还是还原
     */
    private AndroidBug5497Workaround(Activity pActivity) {
        FrameLayout content = pActivity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isfirst) {
                    contentHeight = mChildOfContent.getHeight();
                    isfirst = false;
                }
                possiblyResizeChildOfContent();
            }
        };
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        // The tag is how onConfigurationChanged later finds this listener to remove it.
        content.setTag(listener);
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: root 1920 px and visible 1000 px give a difference of 920, above 480, so
            // the child becomes 1000 px; visible 1800 gives 120, so contentHeight is restored.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = contentHeight;//键盘隐藏了就要将FrameLayout设置成原来的大小
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
}
