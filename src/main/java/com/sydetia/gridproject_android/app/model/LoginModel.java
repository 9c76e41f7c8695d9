/*
 * Wraps the login and version requests on the app host; login yields a Flowable and versionNum an
 * Observable, but both read the body as a string on the io scheduler and deliver it on the main
 * thread.
 */
package com.sydetia.gridproject_android.app.model;

import com.sydetia.gridproject_android.app.contract.LoginContract;
import com.sydetia.gridproject_android.base.api.Api;

import com.sydetia.gridproject_android.base.api.HostType;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.ResponseBody;

public class LoginModel implements LoginContract.Model {
    @Override
    public Flowable<String> login(Map map) {
        // Api's login returns a Flowable, so this chain stays a Flowable throughout.
        return Api.getDefault(HostType.TYPE_APP).login((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> versionNum(Map map) {
        return Api.getDefault(HostType.TYPE_APP).versionNum((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
