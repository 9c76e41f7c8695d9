package com.sydetia.gridproject_android.app.model.events;

import com.sydetia.gridproject_android.app.contract.events.RelatedObjPartContract;
import com.sydetia.gridproject_android.base.api.Api;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 区域内的部件（关联对象）
 */
public class RelatedObjPartByAreaModel implements RelatedObjPartContract.Model {

    @Override
    public Observable<String> queryRoomsByArea(Map map) {
        return Api.getDefault(3).queryParts((Map<String, Object>) map)
                .toObservable()
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
