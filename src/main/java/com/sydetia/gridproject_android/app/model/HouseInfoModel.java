/*
 * Reads and edits a room on the app host; both calls send the caller's map unchanged, read the
 * body as a string on the io scheduler and deliver it on the main thread.
 */
package com.sydetia.gridproject_android.app.model;

import com.sydetia.gridproject_android.app.contract.HouseInfoContract;
import com.sydetia.gridproject_android.base.api.Api;

import com.sydetia.gridproject_android.base.api.HostType;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 房屋信息的查看与编辑
 */
public class HouseInfoModel implements HouseInfoContract.Model {
    @Override
    public Observable<String> queryRoom(Map map) {
        return Api.getDefault(HostType.TYPE_APP).queryRoom((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> editRoom(Map map) {
        // Sent without ParamUtil.withoutNulls, unlike addResident and editResident.
        return Api.getDefault(HostType.TYPE_APP).editRoom((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
