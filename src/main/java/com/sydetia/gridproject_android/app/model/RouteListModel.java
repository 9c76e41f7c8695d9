/*
 * Requests the current patrol state and the patrol history from the app host, each as raw response
 * text on the Android main thread. queryRouteState sends no parameters, while queryRouteList
 * forwards the caller's map unchanged, so the paging keys come from the caller.
 */
package com.sydetia.gridproject_android.app.model;

import com.sydetia.gridproject_android.app.contract.RouteListContract;
import com.sydetia.gridproject_android.base.api.Api;

import com.sydetia.gridproject_android.base.api.HostType;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * 巡检记录：当前巡检状态、按时间游标分页的巡检历史
 */
public class RouteListModel implements RouteListContract.Model {
    @Override
    public Observable<String> queryRouteState() {
        return Api.getDefault(HostType.TYPE_APP).queryRouteState()
                .map(responseBody -> responseBody.string())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> queryRouteList(Map<String, Object> params) {
        return Api.getDefault(HostType.TYPE_APP).queryRouteList(params)
                .map(responseBody -> responseBody.string())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
