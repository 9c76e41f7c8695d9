/*
 * Wraps the app-host endpoints for non-legal-person organizations and grid lookup as reactive
 * streams of raw response text. Every method takes the same path: it calls
 * Api.getDefault(HostType.TYPE_APP), reads the ResponseBody into a String, subscribes on the IO
 * scheduler and delivers on the Android main thread. JSON parsing is left to the caller.
 * queryGrids returns a Flowable, while the other four return Observables.
 */
package com.sydetia.gridproject_android.app.model;

import com.sydetia.gridproject_android.app.contract.NonLegalPersonContract;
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
 * 非法人组织的列表、查看、新增与编辑，以及网格
 */
public class NonLegalPersonModel implements NonLegalPersonContract.Model {
    @Override
    public Flowable<String> queryGrids(Map map) {
        // The raw Map is cast unchecked to Map<String, Object>; because of erasure, its entries
        // are not checked here.
        return Api.getDefault(HostType.TYPE_APP).queryGrids((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> queryOrg(Map map) {
        return Api.getDefault(HostType.TYPE_APP).queryOrg((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> addOrg(Map map) {
        // Only addOrg and editOrg pass the parameters through ParamUtil.withoutNulls; the three
        // query methods send the map as given.
        return Api.getDefault(HostType.TYPE_APP).addOrg(ParamUtil.withoutNulls(map))
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> editOrg(Map map) {
        return Api.getDefault(HostType.TYPE_APP).editOrg(ParamUtil.withoutNulls(map))
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> queryOrgs(Map map) {
        return Api.getDefault(HostType.TYPE_APP).queryOrgs((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
