/*
 * Stands in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout), which no registry here
 * serves. A layout around one scrolling child: pulling down at the top calls the listener's
 * onRefresh (as does startRefresh()), pulling up at the bottom calls onLoadMore; the header or
 * footer view shows while busy, until finishRefreshing() / finishLoadmore().
 * Only the calls the app makes; no XML attributes of its own.
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

public class TwinklingRefreshLayout extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final int triggerDistance;
    private View target;
    private View header;
    private View bottom;
    private RefreshListenerAdapter listener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private float pulled;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        setHeaderView(new ProgressLayout(context));
        setBottomView(new BallPulseView(context));
    }

    /** The scrolling child: the one set with setTargetView, else the first child of its own. */
    private View target() {
        for (int i = 0; i < getChildCount() && target == null; i++) {
            View child = getChildAt(i);
            if (child != header && child != bottom) target = child;
        }
        return target;
    }

    public void setTargetView(View view) {
        target = view;
    }

    public void setHeaderView(View view) {
        header = swap(header, view, Gravity.TOP, refreshing);
    }

    public void setBottomView(View view) {
        bottom = swap(bottom, view, Gravity.BOTTOM, loading);
    }

    private View swap(View old, View view, int gravity, boolean busy) {
        if (old != null) removeView(old);
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
            view.setVisibility(busy ? VISIBLE : GONE);
        }
        return view;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    /** The header always lies over the content here, as in the floating style. */
    public void setFloatRefresh(boolean floatRefresh) {
    }

    /** This layout has no over-scroll bounce, so there is nothing to switch off. */
    public void setEnableOverScroll(boolean enable) {
    }

    /** This layout has no over-scroll bounce, so there is nothing to hide. */
    public void setOverScrollBottomShow(boolean show) {
    }

    /** Starts a refresh as a pull would, on the next turn of the main loop. */
    public void startRefresh() {
        handler.post(this::refresh);
    }

    public void finishRefreshing() {
        refreshing = false;
        if (header != null) header.setVisibility(GONE);
    }

    public void finishLoadmore() {
        loading = false;
        if (bottom != null) bottom.setVisibility(GONE);
    }

    private void refresh() {
        if (refreshing) return;
        refreshing = true;
        show(header);
        if (listener != null) listener.onRefresh(this);
    }

    private void loadMore() {
        if (loading) return;
        loading = true;
        show(bottom);
        if (listener != null) listener.onLoadMore(this);
    }

    private void show(View view) {
        if (view == null) return;
        view.setVisibility(VISIBLE);
        view.bringToFront();
    }

    private boolean canPullDown() {
        return enableRefresh && !refreshing && !loading && target() != null && !target.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return enableLoadmore && !refreshing && !loading && target() != null && !target.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulled = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            return (dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulled = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = (ev.getY() - downY) / 2;
                pulled = (dy > 0 && canPullDown()) || (dy < 0 && canPullUp()) ? dy : 0;
                if (target() != null) target.setTranslationY(pulled);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (target() != null) target.setTranslationY(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (pulled >= triggerDistance) refresh();
                    else if (pulled <= -triggerDistance) loadMore();
                }
                pulled = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
