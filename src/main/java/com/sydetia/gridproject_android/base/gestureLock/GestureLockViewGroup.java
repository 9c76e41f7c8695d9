/*
 * Touch events collect the dots the finger crosses into choose, and onDraw paints them. Lifting
 * the finger hands the joined string to onGestureEnd, which checks it against the saved password
 * and counts misses toward retryTimes. When no password is saved, onGestureEnd runs the draw-twice
 * setting flow through the setting listener. After each finished gesture the drawing is cleared
 * 500 ms later.
 */
package com.sydetia.gridproject_android.base.gestureLock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sydetia.gridproject_android.base.gestureLock.listener.GestureEventListener;
import com.sydetia.gridproject_android.base.gestureLock.listener.GesturePasswordSettingListener;
import com.sydetia.gridproject_android.base.gestureLock.listener.GestureUnmatchedExceedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 pattern lock. A pattern is the string of the touched dots' numbers (1-9, row by row). With a
 * password stored (SharedPreferences "gesture_lock") a pattern is checked against it; without one,
 * it is drawn twice to set it.
 */
public class GestureLockViewGroup extends View {
    private final SharedPreferences spf;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> choose = new ArrayList<>();
    /**
     * Held in a field so removeCallbacks can cancel the same pending clear that postDelayed
     * queued.
     */
    private final Runnable clear = this::resetView;
    private float moveX, moveY;
    private boolean drawing, error;
    private String firstInput;
    /**
     * retryTimes starts at Integer.MAX_VALUE, which in practice means no lockout until
     * setGestureUnmatchedExceedListener sets a limit.
     */
    private int tryTimes, retryTimes = Integer.MAX_VALUE;
    private GestureEventListener gestureEventListener;
    private GesturePasswordSettingListener gesturePasswordSettingListener;
    private GestureUnmatchedExceedListener gestureUnmatchedExceedListener;

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        spf = context.getSharedPreferences("gesture_lock", Context.MODE_PRIVATE);
    }

    public boolean isSetPassword() {
        return !TextUtils.isEmpty(getPassword());
    }

    public String getPassword() {
        return spf.getString("password", "");
    }

    public void savePassword(String password) {
        spf.edit().putString("password", password).apply();
    }

    /**
     * Also drops a half-finished setting attempt and the miss count, so the next pattern starts a
     * fresh setting flow.
     */
    public void removePassword() {
        spf.edit().remove("password").apply();
        firstInput = null;
        tryTimes = 0;
    }

    public void resetView() {
        removeCallbacks(clear);
        choose.clear();
        error = false;
        invalidate();
    }

    public void setGestureEventListener(GestureEventListener listener) {
        gestureEventListener = listener;
    }

    public void setGesturePasswordSettingListener(GesturePasswordSettingListener listener) {
        gesturePasswordSettingListener = listener;
    }

    /**
     * The listener is called without a null check once misses reach retryTimes, so a non-null one
     * must be passed.
     */
    public void setGestureUnmatchedExceedListener(int retryTimes, GestureUnmatchedExceedListener listener) {
        this.retryTimes = retryTimes;
        gestureUnmatchedExceedListener = listener;
    }

    /**
     * The cell side is a third of the shorter view side; a 900x1200 view gives 300.
     */
    private float cell() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    /**
     * The grid is centred: in a 900x1200 view dot 5 sits at x = 0 + 300 * 1.5 = 450 and, via cy, y
     * = 150 + 450 = 600.
     */
    private float cx(int dot) {
        return (getWidth() - 3 * cell()) / 2 + cell() * ((dot - 1) % 3 + 0.5f);
    }

    private float cy(int dot) {
        return (getHeight() - 3 * cell()) / 2 + cell() * ((dot - 1) / 3 + 0.5f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        moveX = event.getX();
        moveY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resetView();
                drawing = true;
                // falls through: the touched-down dot counts
            case MotionEvent.ACTION_MOVE:
                for (int dot = 1; dot <= 9; dot++) {
                    // Only the current touch point is tested, against a radius of 0.3 cells (90 px
                    // for a 300 px cell); the radius is under half the dot spacing, so one point
                    // hits at most one dot, and each dot joins once.
                    if (!choose.contains(dot) && Math.hypot(moveX - cx(dot), moveY - cy(dot)) < cell() * 0.3f) {
                        choose.add(dot);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                // A touch that lifts without reaching any dot produces no pattern and no callback.
                if (!choose.isEmpty()) {
                    onGestureEnd();
                }
                break;
        }
        invalidate();
        return true;
    }

    private void onGestureEnd() {
        // Dot numbers are joined without separators: choosing 1, 5, 9 gives "159".
        String input = TextUtils.join("", choose);
        if (isSetPassword()) {
            // Once the limit is reached, later patterns are not compared at all; each one is
            // marked red and fires the exceed listener again.
            if (tryTimes >= retryTimes) {
                error = true;
                gestureUnmatchedExceedListener.onUnmatchedExceedBoundary();
            } else {
                boolean matched = input.equals(getPassword());
                error = !matched;
                tryTimes = matched ? 0 : tryTimes + 1;
                if (gestureEventListener != null) {
                    gestureEventListener.onGestureEvent(matched);
                }
                // Fires on the miss that reaches the limit: with retryTimes 3, the third
                // consecutive miss triggers it and later attempts take the branch above.
                if (!matched && tryTimes >= retryTimes) {
                    gestureUnmatchedExceedListener.onUnmatchedExceedBoundary();
                }
            }
        } else if (gesturePasswordSettingListener != null) {
            if (firstInput == null) {
                // The listener judges the first pattern by its dot count; rejecting it leaves
                // firstInput null so the user starts over.
                if (gesturePasswordSettingListener.onFirstInputComplete(choose.size())) {
                    firstInput = input;
                } else {
                    error = true;
                }
            } else if (firstInput.equals(input)) {
                savePassword(input);
                firstInput = null;
                gesturePasswordSettingListener.onSuccess();
            } else {
                // firstInput is kept on a mismatch, so the next drawing is compared with the same
                // first pattern again.
                error = true;
                gesturePasswordSettingListener.onFail();
            }
        }
        // Queued after every finished gesture; a new ACTION_DOWN calls resetView, which cancels
        // it.
        postDelayed(clear, 500);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cell();
        int color = error ? Color.RED : Color.parseColor("#3A8DF5");
        paint.setStrokeWidth(cell / 30);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        for (int i = 1; i < choose.size(); i++) {
            canvas.drawLine(cx(choose.get(i - 1)), cy(choose.get(i - 1)), cx(choose.get(i)), cy(choose.get(i)), paint);
        }
        // While the finger is down, a line follows it from the last chosen dot.
        if (drawing && !choose.isEmpty()) {
            int last = choose.get(choose.size() - 1);
            canvas.drawLine(cx(last), cy(last), moveX, moveY, paint);
        }
        for (int dot = 1; dot <= 9; dot++) {
            boolean chosen = choose.contains(dot);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(chosen ? color : Color.GRAY);
            // The ring radius equals the hit radius used in onTouchEvent, and a chosen dot gets a
            // filled centre a third that size.
            canvas.drawCircle(cx(dot), cy(dot), cell * 0.3f, paint);
            if (chosen) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cx(dot), cy(dot), cell * 0.1f, paint);
            }
        }
    }
}
