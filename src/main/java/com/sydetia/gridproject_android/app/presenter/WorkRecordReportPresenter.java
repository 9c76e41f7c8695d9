/*
 * Creates a work record and uploads its attachments one request at a time. Responses are read with
 * org.json, so a missing key throws, and RxJava sends it to the error consumer. Upload callbacks
 * carry the caller's position, URI and type back to the view, so it can match each result to its
 * attachment.
 */
package com.sydetia.gridproject_android.app.presenter;

import android.net.Uri;

import com.sydetia.gridproject_android.app.contract.WorkRecordReportContract;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import org.json.JSONObject;

public class WorkRecordReportPresenter extends WorkRecordReportContract.Presenter {

    @Override
    public void create(Map postMap) {
        // The "请稍后" (please wait) loading state is shown before the request is subscribed; neither
        // callback here clears it.
        mView.showLoading("请稍后");
        mRxManage.add(((WorkRecordReportContract.Model)mModel).create(postMap).subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                JSONObject object = new JSONObject(response);
                if ("0".equals(object.getString("code"))){
                    mView.createWorkSuccess();
                }else{
                    mView.showErrorTip(object.getString("message"));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.showErrorTip("操作失败");
            }
        }));
    }

    @Override
    public void uploadFile(final int pos, List<MultipartBody.Part> parts, final Uri uri, final String type) {
        mRxManage.add(((WorkRecordReportContract.Model)mModel).uploadFile(parts).subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                JSONObject object = new JSONObject(response);
                if ("0".equals(object.getString("code"))){
                    // The server's "msg" value is passed to the view together with the type and
                    // URI of the uploaded file.
                    mView.uploadSuccess(type,uri,object.getString("msg"));
                }else{
                    mView.OnUploadFail(pos,uri,type);
                    mView.showErrorTip(object.getString("message"));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Network errors and exceptions from the success handler both land here. They show
                // "附件上传失败,请重试" (attachment upload failed, please retry) and mark the attachment at
                // pos as failed.
                mView.showErrorTip("附件上传失败,请重试");
                mView.OnUploadFail(pos,uri,type);
            }
        }));
    }
}
