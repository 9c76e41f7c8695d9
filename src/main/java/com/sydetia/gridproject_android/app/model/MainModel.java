/*
 * Fetches areas through queryAreas on the app host with the caller's map, reading the body as a
 * string on the io scheduler and delivering it on the main thread.
 */
package com.sydetia.gridproject_android.app.model;

import com.sydetia.gridproject_android.app.contract.MainContract;
import com.sydetia.gridproject_android.base.api.Api;

import com.sydetia.gridproject_android.base.api.HostType;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.ResponseBody;

public class MainModel implements MainContract.Model {
    @Override
    public Observable<String> queryArea(Map params) {
        return Api.getDefault(HostType.TYPE_APP).queryAreas((Map<String, Object>) params)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
