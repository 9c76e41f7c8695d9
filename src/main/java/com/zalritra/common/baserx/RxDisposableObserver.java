/*
 * Adapts RxJava's DisposableObserver so subclasses handle each item through _onNext and receive
 * failures as a message string through _onError. onError prints the stack trace, then passes the
 * no-network string when NetWorkUtils reports no connection and the generic network-error string
 * otherwise; the Throwable itself is not handed on. Completion is ignored.
 */
package com.zalritra.common.baserx;

import android.content.Context;

import com.zalritra.common.R;
import com.zalritra.common.util.NetWorkUtils;

import io.reactivex.observers.DisposableObserver;

/**
 * @类名:RxDisposableObserver
 */

public abstract class RxDisposableObserver<T> extends DisposableObserver<T> {

    private Context mContext;

    public RxDisposableObserver(Context pContext) {
        this.mContext = pContext;
    }


    @Override
    public void onComplete() {
    }

    @Override
    public void onNext(T pT) {
        _onNext(pT);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();

        if (!NetWorkUtils.isNetConnected(mContext)) {
            _onError(mContext.getString(R.string.no_net));
        } else {
            _onError(mContext.getString(R.string.net_error));
        }

    }

    protected abstract void _onNext(T t);

    protected abstract void _onError(String message);

}
