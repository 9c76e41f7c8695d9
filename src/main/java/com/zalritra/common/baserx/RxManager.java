/*
 * Holds Disposables in one CompositeDisposable so all can be disposed together.
 */
package com.zalritra.common.baserx;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * @类名:RxManager
 * @描述:用于管理基于Rx操作以及取消
 */

public class RxManager {

    private CompositeDisposable mCompositeSubscription = new CompositeDisposable();

    public void add(Disposable m) {
        mCompositeSubscription.add(m);
    }

    /**
     * Disposes all added items; later add calls still work.
     */
    public void clear() {
        mCompositeSubscription.clear();
    }
}
