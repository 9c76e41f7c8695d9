package com.sydetia.gridproject_android.base.gestureLock.listener;

/** Told whether a drawn pattern matched the stored gesture password. */
public interface GestureEventListener {
    void onGestureEvent(boolean matched);
}
