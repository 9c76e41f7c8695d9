/*
 * Wraps three resident requests to the app host; each reads the response body as a string on the
 * io scheduler and delivers it on the main thread. The query sends the map as given, while add and
 * edit first pass it through ParamUtil.withoutNulls.
 */
package com.sydetia.gridproject_android.app.model;

import com.sydetia.gridproject_android.app.contract.HoudeholdsAddContract;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HostType;
import com.sydetia.gridproject_android.base.utils.ParamUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 住户的查看、新增与编辑（未选的字典项不提交）
 */
public class HouseHoldsAddModel implements HoudeholdsAddContract.Model {
    @Override
    public Observable<String> queryResident(Map map) {
        // Unchecked cast of the raw map; key types are not checked at runtime.
        return Api.getDefault(HostType.TYPE_APP).queryResident((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> addResident(Map map) {
        // The map goes through ParamUtil.withoutNulls before sending, unlike queryResident;
        // editResident below does the same.
        return Api.getDefault(HostType.TYPE_APP).addResident(ParamUtil.withoutNulls(map))
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> editResident(Map map) {
        return Api.getDefault(HostType.TYPE_APP).editResident(ParamUtil.withoutNulls(map))
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
