/*
 * Backs a work-record detail screen: the detail, attachment list, deletion, comments and praise
 * calls all go to the app host. Each public method only picks the Api call and hands the resulting
 * Observable<ResponseBody> to body, so threading and body reading are set in one place. Changing
 * body changes all seven methods at once.
 */
package com.sydetia.gridproject_android.app.model;

import com.sydetia.gridproject_android.app.contract.WorkRecordDetailContract;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HostType;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.ResponseBody;

public class WorkRecordDetailModel implements WorkRecordDetailContract.Model {

    @Override
    public Observable<String> getWorkSpaceDetail(Map<String, Object> map) {
        return body(Api.getDefault(HostType.TYPE_APP).workSpaceDetail(map));
    }

    @Override
    public Observable<String> listAttachmentAndroid(Map<String, Object> param) {
        return body(Api.getDefault(HostType.TYPE_APP).listAttachmentAndroid(param));
    }

    @Override
    public Observable<String> deleteTask(int taskId) {
        // The id is passed straight to deleteWorkSpace as an int; no parameter map is built.
        return body(Api.getDefault(HostType.TYPE_APP).deleteWorkSpace(taskId));
    }

    @Override
    public Observable<String> commentList(Map<String, Object> param) {
        return body(Api.getDefault(HostType.TYPE_APP).commentList(param));
    }

    @Override
    public Observable<String> commentSave(Map<String, Object> param) {
        return body(Api.getDefault(HostType.TYPE_APP).commentSave(param));
    }

    @Override
    public Observable<String> praiseList(Map<String, Object> param) {
        return body(Api.getDefault(HostType.TYPE_APP).praiseList(param));
    }

    @Override
    public Observable<String> praiseSave(Map<String, Object> param) {
        return body(Api.getDefault(HostType.TYPE_APP).praiseSave(param));
    }

    /**
     * Reads the response into a String, starts the subscription on the IO scheduler and delivers
     * on the Android main thread. observeOn comes last, so only the String reaches the main
     * thread.
     */
    private static Observable<String> body(Observable<ResponseBody> o) {
        return o.map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
