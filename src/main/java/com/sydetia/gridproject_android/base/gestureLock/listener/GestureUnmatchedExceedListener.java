package com.sydetia.gridproject_android.base.gestureLock.listener;

/** Called when the allowed number of wrong patterns is used up. */
public interface GestureUnmatchedExceedListener {
    void onUnmatchedExceedBoundary();
}
