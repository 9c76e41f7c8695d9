/*
 * Fetches an on-site check record and its attachment list from the app host, each emitted as raw
 * response text on the Android main thread.
 */
package com.sydetia.gridproject_android.app.model.events;

import com.sydetia.gridproject_android.app.contract.events.TaskProcessDetailContract;
import com.sydetia.gridproject_android.base.api.Api;

import com.sydetia.gridproject_android.base.api.HostType;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 现场核查记录及其附件
 */
public class TaskProcessDetailModel implements TaskProcessDetailContract.Model {

    @Override
    public Observable<String> getOnsite(Map map) {
        return Api.getDefault(HostType.TYPE_APP).getOnsite((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> queryListAttachment(Map map) {
        // The map is cast to Map<String, String> here, as in TaskDetailModel.queryListAttachment,
        // because both screens call the same Api.queryListAttachment, whose parameter type is
        // fixed.
        return Api.getDefault(HostType.TYPE_APP).queryListAttachment((Map<String, String>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
