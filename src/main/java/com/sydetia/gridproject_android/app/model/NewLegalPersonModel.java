/*
 * Wraps five company requests on the app host: the dictionary and grid lookups return Flowables,
 * while the company query, add and edit return Observables. Each call reads the body as a string
 * on the io scheduler and delivers it on the main thread; add and edit first pass the map through
 * ParamUtil.withoutNulls, while the lookups send it as given.
 */
package com.sydetia.gridproject_android.app.model;

import com.sydetia.gridproject_android.app.contract.NewLegalPersonContract;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HostType;
import com.sydetia.gridproject_android.base.utils.ParamUtil;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 法人的查看、新增与编辑，单位类型字典与网格
 */
public class NewLegalPersonModel implements NewLegalPersonContract.Model {
    @Override
    public Flowable<String> queryDict(Map map) {
        // Api's queryDict returns a Flowable, so callers subscribe to a Flowable here, as with
        // queryGrids below.
        return Api.getDefault(HostType.TYPE_APP).queryDict((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Flowable<String> queryGrids(Map map) {
        return Api.getDefault(HostType.TYPE_APP).queryGrids((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> queryCompany(Map map) {
        return Api.getDefault(HostType.TYPE_APP).queryCompany((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> addCompany(Map map) {
        // Filtered through ParamUtil.withoutNulls, unlike queryCompany, which sends its map as
        // given.
        return Api.getDefault(HostType.TYPE_APP).addCompany(ParamUtil.withoutNulls(map))
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> editCompany(Map map) {
        // Filtered the same way as addCompany before the edit request.
        return Api.getDefault(HostType.TYPE_APP).editCompany(ParamUtil.withoutNulls(map))
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
