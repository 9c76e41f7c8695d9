/*
 * Loads an event's detail and performs rotate, supervise and send-back actions on it through the
 * app host. Each method casts its raw map and hands the Api call to body, so all four share one
 * rule for threading and body reading.
 */
package com.sydetia.gridproject_android.app.model.events;

import com.sydetia.gridproject_android.app.contract.events.EventDetailContract;
import com.sydetia.gridproject_android.base.api.Api;

import com.sydetia.gridproject_android.base.api.HostType;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.ResponseBody;

public class EventDetailModel implements EventDetailContract.Model {
    @Override
    public Observable<String> getEventDetail(Map map) {
        return body(Api.getDefault(HostType.TYPE_APP).getEventDetail((Map<String, Object>) map));
    }

    @Override
    public Observable<String> eventRotate(Map map) {
        return body(Api.getDefault(HostType.TYPE_APP).eventRotate((Map<String, Object>) map));
    }

    @Override
    public Observable<String> supervise(Map map) {
        // supervise maps onto Api.eventSupervise; the contract and Api method names differ here.
        return body(Api.getDefault(HostType.TYPE_APP).eventSupervise((Map<String, Object>) map));
    }

    @Override
    public Observable<String> eventSendBack(Map map) {
        return body(Api.getDefault(HostType.TYPE_APP).eventSendBack((Map<String, Object>) map));
    }

    /**
     * Reads the body into a String before observeOn, so the main thread receives only text.
     */
    private static Observable<String> body(Observable<ResponseBody> o) {
        return o.map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
