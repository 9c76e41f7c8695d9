/*
 * Fetches an event list from the app host through queryEvents and emits the raw response text on
 * the Android main thread. The raw map is cast unchecked to Map<String, Object>, so the filter and
 * paging keys pass through exactly as the caller set them.
 */
package com.sydetia.gridproject_android.app.model.events;

import com.sydetia.gridproject_android.app.contract.events.AllEventsContract;
import com.sydetia.gridproject_android.base.api.Api;

import com.sydetia.gridproject_android.base.api.HostType;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.ResponseBody;

public class AllEventModel implements AllEventsContract.Model {
    @Override
    public Observable<String> getAllEvents(Map map) {
        return Api.getDefault(HostType.TYPE_APP).queryEvents((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
