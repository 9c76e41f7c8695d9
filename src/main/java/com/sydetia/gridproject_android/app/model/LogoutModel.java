/*
 * Sends the logout request to the app host with no parameters, reads the body as a string on the
 * io scheduler and delivers it on the main thread.
 */
package com.sydetia.gridproject_android.app.model;

import com.sydetia.gridproject_android.app.contract.LogoutContract;
import com.sydetia.gridproject_android.base.api.Api;

import com.sydetia.gridproject_android.base.api.HostType;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

public class LogoutModel implements LogoutContract.Model {
    @Override
    public Observable<String> logout() {
        return Api.getDefault(HostType.TYPE_APP).logout()
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
