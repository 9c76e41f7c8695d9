/*
 * Backs on-site task checking: applyOnsiteCheck and bindAttachment go to the app host, while
 * uploadFile goes to the separate file-upload host. The three methods are independent streams, so
 * any order between uploading, binding and submitting is left to the caller. Each emits the raw
 * response text on the Android main thread.
 */
package com.sydetia.gridproject_android.app.model.events;

import com.sydetia.gridproject_android.app.contract.events.TaskDealCheckContract;
import com.sydetia.gridproject_android.base.api.Api;

import com.sydetia.gridproject_android.base.api.HostType;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

/**
 * 任务现场核查：提交核查、上传附件（文件服务）、绑定附件
 */
public class TaskDealCheckModel implements TaskDealCheckContract.Model {

    @Override
    public Observable<String> applyOnsiteCheck(Map map) {
        return Api.getDefault(HostType.TYPE_APP).applyOnsiteCheck((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Flowable<String> uploadFile(List<MultipartBody.Part> parts) {
        // Here toFlowable comes before map, the reverse of WorkRecordReportModel.uploadFile. The
        // order does not change the emitted String, and BUFFER queues any items not yet requested.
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
