/*
 * Holds the view, model and context that an Activity or Fragment gives it; subscriptions added to
 * mRxManage are cleared in onDestroy, which the base Activity and Fragment call.
 */
package com.zalritra.common.base;

import android.content.Context;

import com.zalritra.common.baserx.RxManager;

/**
 * @类名:BasePresenter
 * @描述:Presenter基类，持有View与Model，请求的订阅放入mRxManage，销毁时统一取消
 */
public abstract class BasePresenter<T, E> {
    public Context mContext;
    public T mView;
    public E mModel;
    public RxManager mRxManage = new RxManager();

    public void setVM(T v, E m) {
        this.mView = v;
        this.mModel = m;
        this.onStart();
    }

    public void onStart() {
    }

    public void onDestroy() {
        mRxManage.clear();
    }
}
