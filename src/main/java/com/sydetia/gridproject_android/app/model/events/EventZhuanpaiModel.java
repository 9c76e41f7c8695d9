/*
 * Supports passing an event on: it lists the staff for an area and sends the rotate request, each
 * as raw text on the Android main thread. queryAreaStaffs returns a Flowable from Api, while
 * eventRotate uses the same Api call as EventDetailModel.eventRotate.
 */
package com.sydetia.gridproject_android.app.model.events;

import com.sydetia.gridproject_android.app.contract.events.EventZhuanpaiContract;
import com.sydetia.gridproject_android.base.api.Api;

import com.sydetia.gridproject_android.base.api.HostType;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.ResponseBody;

public class EventZhuanpaiModel implements EventZhuanpaiContract.Model {
    @Override
    public Flowable<String> queryAreaStaffs(Map<String, Object> map) {
        return Api.getDefault(HostType.TYPE_APP).queryAreaStaffs(map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> eventRotate(Map map) {
        // The raw map is cast unchecked to Map<String, Object>; its entries are not checked here.
        return Api.getDefault(HostType.TYPE_APP).eventRotate((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
