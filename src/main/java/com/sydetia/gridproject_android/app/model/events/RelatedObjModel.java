/*
 * queryRelatedObj sends the caller's map, cast unchecked, to Api.queryResidents on the app host
 * and emits the raw body text on the Android main thread. Paging and name-search keys are whatever
 * the caller set.
 */
package com.sydetia.gridproject_android.app.model.events;

import com.sydetia.gridproject_android.app.contract.events.RelatedObjContract;
import com.sydetia.gridproject_android.base.api.Api;

import com.sydetia.gridproject_android.base.api.HostType;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 区域内的居民（分页、按姓名搜索），用作事件的关联对象
 */
public class RelatedObjModel implements RelatedObjContract.Model {
    @Override
    public Observable<String> queryRelatedObj(Map imap) {
        return Api.getDefault(HostType.TYPE_APP).queryResidents((Map<String, Object>) imap)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
