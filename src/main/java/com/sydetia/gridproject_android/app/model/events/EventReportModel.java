/*
 * Backs the event-report screen: it loads event categories from the dictionary endpoint and
 * reports a new event either as a plain parameter map or as a multipart form with file parts. Each
 * result is the raw response text, delivered on the Android main thread.
 */
package com.sydetia.gridproject_android.app.model.events;

import com.sydetia.gridproject_android.app.contract.events.EventReportContract;
import com.sydetia.gridproject_android.base.api.Api;

import com.sydetia.gridproject_android.base.api.HostType;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * 事件上报（旧版上报页）：事件分类、上报事件（表单或带文件的multipart）
 */
public class EventReportModel implements EventReportContract.Model {

    @Override
    public Flowable<String> queryEventCatgs(Map map) {
        // Categories come from the generic queryDict call, which returns a Flowable; the caller's
        // map is passed through as the query.
        return Api.getDefault(HostType.TYPE_APP).queryDict((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> addNewEvent(Map map) {
        return Api.getDefault(HostType.TYPE_APP).addNewEvent((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> addNewEventV2(Map<String, RequestBody> bodyMap, List<MultipartBody.Part> parts) {
        // The V2 form takes text fields already wrapped as RequestBody and the file parts as
        // built; nothing is re-encoded here.
        return Api.getDefault(HostType.TYPE_APP).addNewEventV2(bodyMap, parts)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
