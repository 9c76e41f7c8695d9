/*
 * Fetches the residents of one room from the app host with the caller's map, reading the body as a
 * string on the io scheduler and delivering it on the main thread.
 */
package com.sydetia.gridproject_android.app.model;

import com.sydetia.gridproject_android.app.contract.HouseHoldsContract;
import com.sydetia.gridproject_android.base.api.Api;

import com.sydetia.gridproject_android.base.api.HostType;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 房间的住户列表
 */
public class HouseHoldsModel implements HouseHoldsContract.Model {
    @Override
    public Observable<String> queryResidentsInRoom(Map map) {
        // Unchecked cast; key types are not checked at runtime.
        return Api.getDefault(HostType.TYPE_APP).queryResidentsInRoom((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
