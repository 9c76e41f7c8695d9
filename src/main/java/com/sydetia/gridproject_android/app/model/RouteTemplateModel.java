/*
 * Fetches route info for the given parameters and the parameterless route template from the app
 * host, each emitted as raw text on the Android main thread.
 */
package com.sydetia.gridproject_android.app.model;

import com.sydetia.gridproject_android.app.contract.RouteTemplateContract;
import com.sydetia.gridproject_android.base.api.Api;

import com.sydetia.gridproject_android.base.api.HostType;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * 巡检路线：预设路线/网格范围，以及一次巡检的实际轨迹
 */
public class RouteTemplateModel implements RouteTemplateContract.Model {
    @Override
    public Observable<String> queryRouteInfo(Map<String, Object> para) {
        return Api.getDefault(HostType.TYPE_APP).queryRouteInfo(para)
                .map(responseBody -> responseBody.string())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> queryRouteTemplate() {
        return Api.getDefault(HostType.TYPE_APP).queryRouteTemplate()
                .map(responseBody -> responseBody.string())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
