/*
 * Backs the task-detail screen: the detail, attachments, related objects, workflow history and
 * supervision records are fetched from the app host, and supervise and remove requests are sent to
 * it. All seven methods follow one pattern with no shared state. Each casts the caller's raw map,
 * calls the matching Api method, reads the ResponseBody into a String, subscribes on the IO
 * scheduler and delivers on the Android main thread.
 */
package com.sydetia.gridproject_android.app.model.events;

import com.sydetia.gridproject_android.app.contract.events.TaskDetailContract;
import com.sydetia.gridproject_android.base.api.Api;

import com.sydetia.gridproject_android.base.api.HostType;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 任务详情：详情、附件、关联对象、流程、督办记录，督办与回退
 */
public class TaskDetailModel implements TaskDetailContract.Model {

    @Override
    public Observable<String> getTaskDetail(Map map) {
        return Api.getDefault(HostType.TYPE_APP).getTaskDetail((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> queryListAttachment(Map map) {
        // Unlike the other calls, this one casts to Map<String, String> to match the attachment
        // query's parameter type. The cast is unchecked, so values that are not Strings are not
        // caught here.
        return Api.getDefault(HostType.TYPE_APP).queryListAttachment((Map<String, String>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> workTaskMoiList(Map map) {
        return Api.getDefault(HostType.TYPE_APP).workTaskMoiList((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> workTaskHistory(Map map) {
        return Api.getDefault(HostType.TYPE_APP).workTaskHistory((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> listSupervise(Map map) {
        return Api.getDefault(HostType.TYPE_APP).listSupervise((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> doSupervise(Map map) {
        // doSupervise and removeTask change server state, but only the raw response text comes
        // back, so the caller must read success from it.
        return Api.getDefault(HostType.TYPE_APP).doSupervise((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> removeTask(Map map) {
        return Api.getDefault(HostType.TYPE_APP).removeTask((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
