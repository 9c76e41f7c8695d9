/*
 * Fetches the processing history of one event from the app host and emits the response body as a
 * String on the Android main thread. The raw map is cast unchecked and sent as is, and parsing is
 * left to the caller.
 */
package com.sydetia.gridproject_android.app.model.events;

import com.sydetia.gridproject_android.app.contract.events.EventProcessDetailContract;
import com.sydetia.gridproject_android.base.api.Api;

import com.sydetia.gridproject_android.base.api.HostType;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.ResponseBody;

public class EventProcessDetailModel implements EventProcessDetailContract.Model {
    @Override
    public Observable<String> queryEventProcessDetail(Map map) {
        return Api.getDefault(HostType.TYPE_APP).queryEventProcessDetail((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
