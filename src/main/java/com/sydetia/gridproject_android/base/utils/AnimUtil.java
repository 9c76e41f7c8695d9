/*
 * Wraps one ValueAnimator. Call setValueAnimator first to build it from start, end and duration,
 * then add listeners, then call startAnimator to run it. Calling any other method before
 * setValueAnimator throws a NullPointerException. Calling setValueAnimator again replaces the
 * animator and leaves behind any listeners added to the old one.
 */
package com.sydetia.gridproject_android.base.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * 数值动画：在时长内把数值从起始值变到结束值，逐帧回调，结束时回调
 */
public class AnimUtil {

    public interface UpdateListener {
        void progress(float progress);
    }

    public interface EndListener {
        void endUpdate(Animator animator);
    }

    private ValueAnimator valueAnimator;

    public void setValueAnimator(float start, float end, long duration) {
        valueAnimator = ValueAnimator.ofFloat(start, end);
        valueAnimator.setDuration(duration);
    }

    public void addUpdateListener(final UpdateListener updateListener) {
        // The value passed on is the current float between start and end. For example, 0 to 100
        // over 1000 ms gives 50 at 500 ms with the default easing.
        valueAnimator.addUpdateListener(animation -> updateListener.progress((Float) animation.getAnimatedValue()));
    }

    /**
     * Uses onAnimationEnd, which also fires after the animation is cancelled.
     */
    public void addEndListner(final EndListener endListener) {
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                endListener.endUpdate(animation);
            }
        });
    }

    public void startAnimator() {
        valueAnimator.start();
    }
}
