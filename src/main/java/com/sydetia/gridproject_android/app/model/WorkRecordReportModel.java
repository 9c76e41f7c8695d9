/*
 * Two independent calls: uploadFile sends multipart parts to the TYPE_FILE_UPLOAD host, and create
 * posts the parameter map as a JSON body to the TYPE_APP host. Both emit the raw response text on
 * the Android main thread. Nothing here links the two calls, so the caller decides when each one
 * runs.
 */
package com.sydetia.gridproject_android.app.model;

import com.sydetia.gridproject_android.app.contract.WorkRecordReportContract;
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

public class WorkRecordReportModel implements WorkRecordReportContract.Model {

    @Override
    public Flowable<String> uploadFile(List<MultipartBody.Part> parts) {
        return Api.getDefault(HostType.TYPE_FILE_UPLOAD).uploadFile(parts)
                .map(ResponseBody::string)
                .toFlowable(BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** files是路径数组，整个参数以JSON提交 */
    @Override
    public Observable<String> create(Map<String, Object> param) {
        // The map is serialized with Gson when create is called, not at subscription, so later
        // edits to param are not sent. OkHttp encodes the text using the UTF-8 charset named in
        // the media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtil.getInstance().toJson(param));
        return Api.getDefault(HostType.TYPE_APP).createWorkSpace(body)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
