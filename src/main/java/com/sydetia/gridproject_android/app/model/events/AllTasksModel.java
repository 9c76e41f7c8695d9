/*
 * Fetches the task list from the app host using the caller's filter map and emits the raw body
 * text on the Android main thread, leaving parsing to the presenter. subscribeOn(Schedulers.io())
 * starts the request off the main thread.
 */
package com.sydetia.gridproject_android.app.model.events;

import com.sydetia.gridproject_android.app.contract.events.AllTasksContract;
import com.sydetia.gridproject_android.base.api.Api;

import com.sydetia.gridproject_android.base.api.HostType;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 任务列表（按页签的条件筛选）
 */
public class AllTasksModel implements AllTasksContract.Model {

    @Override
    public Observable<String> getAllTasks(Map map) {
        return Api.getDefault(HostType.TYPE_APP).getAllTasks((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
