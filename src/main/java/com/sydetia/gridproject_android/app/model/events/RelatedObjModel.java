package com.sydetia.gridproject_android.app.model.events;

import com.sydetia.gridproject_android.app.contract.events.RelatedObjContract;
import com.sydetia.gridproject_android.base.api.Api;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 区域内的居民（关联对象）
 */
public class RelatedObjModel implements RelatedObjContract.Model {

    @Override
    public Observable<String> queryRelatedObj(Map map) {
        return Api.getDefault(3).queryResidents((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
