package com.sydetia.gridproject_android.base.gestureLock.listener;

/** Steps of setting a new gesture password: first drawing (return false to refuse it), then the repeat. */
public interface GesturePasswordSettingListener {
    boolean onFirstInputComplete(int len);

    void onSuccess();

    void onFail();
}
