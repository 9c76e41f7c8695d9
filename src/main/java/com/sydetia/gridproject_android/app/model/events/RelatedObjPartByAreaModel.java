/*
 * queryRoomsByArea sends the caller's map to Api.queryParts on the app host, so it returns the
 * parts list rather than rooms, as raw text on the Android main thread.
 */
package com.sydetia.gridproject_android.app.model.events;

import com.sydetia.gridproject_android.app.contract.events.RelatedObjPartContract;
import com.sydetia.gridproject_android.base.api.Api;

import com.sydetia.gridproject_android.base.api.HostType;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 区域内的部件（分页、按部件名称搜索），用作事件的关联对象
 */
public class RelatedObjPartByAreaModel implements RelatedObjPartContract.Model {
    @Override
    public Observable<String> queryRoomsByArea(Map imap) {
        return Api.getDefault(HostType.TYPE_APP).queryParts((Map<String, Object>) imap)
                .map(ResponseBody::string)
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
