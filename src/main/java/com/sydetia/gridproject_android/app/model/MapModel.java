/*
 * Calls queryArea, not the queryAreas used by MainModel and HouseModel, and reads the body as a
 * string on the io scheduler, delivering it on the main thread.
 */
package com.sydetia.gridproject_android.app.model;

import com.sydetia.gridproject_android.app.contract.MapContract;
import com.sydetia.gridproject_android.base.api.Api;

import com.sydetia.gridproject_android.base.api.HostType;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 区域（含边界）
 */
public class MapModel implements MapContract.Model {
    @Override
    public Observable<String> queryArea(Map params) {
        // The raw params map is passed without a cast.
        Observable<ResponseBody> o = Api.getDefault(HostType.TYPE_APP).queryArea(params);
        return o.map(responseBody -> responseBody.string())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
