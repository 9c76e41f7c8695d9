/*
 * Submits event check feedback and event handling to the app host, each in two forms: a plain
 * parameter map, and a V2 multipart form with text fields as RequestBody values plus file parts.
 * All four methods delegate to body, which reads the response as a String off the main thread and
 * delivers it on the Android main thread.
 */
package com.sydetia.gridproject_android.app.model.events;

import com.sydetia.gridproject_android.app.contract.events.EventDealCheckContract;
import com.sydetia.gridproject_android.base.api.Api;

import com.sydetia.gridproject_android.base.api.HostType;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class EventDealCheckModel implements EventDealCheckContract.Model {
    @Override
    public Observable<String> checkFeedback(Map<String, Object> map) {
        return body(Api.getDefault(HostType.TYPE_APP).checkFeedback(map));
    }

    @Override
    public Observable<String> checkFeedbackV2(Map<String, RequestBody> bodyMap, List<MultipartBody.Part> parts) {
        // bodyMap and parts are passed through untouched, so the caller must already have wrapped
        // each text field as a RequestBody.
        return body(Api.getDefault(HostType.TYPE_APP).checkFeedbackV2(bodyMap, parts));
    }

    @Override
    public Observable<String> dealEvents(Map<String, Object> map) {
        return body(Api.getDefault(HostType.TYPE_APP).dealEvents(map));
    }

    @Override
    public Observable<String> dealEventsV2(Map<String, RequestBody> bodyMap, List<MultipartBody.Part> parts) {
        return body(Api.getDefault(HostType.TYPE_APP).dealEventsV2(bodyMap, parts));
    }

    private static Observable<String> body(Observable<ResponseBody> o) {
        return o.map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
