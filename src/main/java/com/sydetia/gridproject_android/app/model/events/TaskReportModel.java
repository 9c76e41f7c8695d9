/*
 * Backs task reporting: category and department lookups, creating a task with a JSON body, and
 * uploading and binding attachments. uploadFile goes to the file-upload host, and the other four
 * methods go to the app host. Each returns the raw response text on the Android main thread.
 * Nothing links the calls, so the caller chooses their order.
 */
package com.sydetia.gridproject_android.app.model.events;

import com.sydetia.gridproject_android.app.contract.events.TaskReportContract;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HostType;
import com.sydetia.gridproject_android.base.utils.GsonUtil;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * 任务上报：事件分类、接收部门、创建任务（JSON）、上传与绑定附件
 */
public class TaskReportModel implements TaskReportContract.Model {

    @Override
    public Flowable<String> queryEventCatgs(Map map) {
        return Api.getDefault(HostType.TYPE_APP).queryDict((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> listDeptsByLevel(Map map) {
        return Api.getDefault(HostType.TYPE_APP).listDeptsByLevel((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> create(Map map) {
        // Gson turns the whole map into JSON at call time, before subscription, so later edits to
        // the map are not sent. OkHttp encodes the text as UTF-8 under an application/json content
        // type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtil.getInstance().toJson(map));
        return Api.getDefault(HostType.TYPE_APP).createTask(body)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Flowable<String> uploadFile(List<MultipartBody.Part> parts) {
        // toFlowable with BUFFER makes the upload's Observable fit the Flowable return type;
        // BUFFER queues any items the subscriber has not yet requested.
        return Api.getDefault(HostType.TYPE_FILE_UPLOAD).uploadFile(parts).toFlowable(BackpressureStrategy.BUFFER)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> bindAttachment(Map map) {
        return Api.getDefault(HostType.TYPE_APP).bindAttachment((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
