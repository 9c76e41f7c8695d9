/*
 * Sends three server requests for an on-site check on a task and turns each JSON reply into a call
 * on mView: applying for the check, uploading an attachment file, and binding an uploaded file to
 * a record. Each method passes its input to the matching mModel request and registers the
 * subscription with mRxManage. Each reply is read through its string "code", where "0" means
 * success. uploadFile and bindAttachment carry the caller's identifiers (uri and type, or the
 * map's picType and picPath) into their failure callbacks, so the view can tell which item failed.
 */
package com.sydetia.gridproject_android.app.presenter.events;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.app.contract.events.TaskDealCheckContract;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

public class TaskDealCheckPresenter extends TaskDealCheckContract.Presenter {

    @Override
    public void applyOnsiteCheck(Map params) {
        mView.showLoading("请稍后");
        mRxManage.add(mModel.applyOnsiteCheck(params)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String res) throws Exception {
                        JSONObject jsonObject = JSON.parseObject(res);
                        // The reply is parsed with fastjson, whose getString returns null for a
                        // missing key. A reply without "code" therefore takes the else branch
                        // instead of throwing.
                        if ("0".equals(jsonObject.getString("code"))) {
                            // On success only the "onsiteId" value is handed to the view.
                            mView.applyOnsiteCheckSuccess(jsonObject.getString("onsiteId"));
                        } else {
                            mView.showErrorTip(jsonObject.getString("message"));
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
    public void uploadFile(List<MultipartBody.Part> parts, final Uri uri, final String type) {
        // uri and type are final so both callbacks can pass them back, letting the view match a
        // reply to the file it sent. Unlike applyOnsiteCheck, no loading text is shown.
        mRxManage.add(mModel.uploadFile(parts)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String resultStr) throws Exception {
                        // This reply uses org.json, whose getString throws when a key is missing.
                        // RxJava then routes that exception to the error consumer below, which
                        // also reports the upload as failed.
                        org.json.JSONObject jsonObject = new org.json.JSONObject(resultStr);
                        if ("0".equals(jsonObject.getString("code"))) {
                            // The value of "msg" is passed as the third argument of uploadSuccess,
                            // together with the original type and uri.
                            mView.uploadSuccess(type, uri, jsonObject.getString("msg"));
                        } else {
                            mView.OnUploadFail(uri, type);
                            mView.showErrorTip(jsonObject.getString("message"));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.showErrorTip("附件上传失败,请重试");
                        mView.OnUploadFail(uri, type);
                    }
                }));
    }

    @Override
    public void bindAttachment(final Map<String, String> postMap) {
        mRxManage.add(mModel.bindAttachment(postMap)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String ss) throws Exception {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(ss);
                        if ("0".equals(jsonObject.getString("code"))) {
                            // The whole raw reply string, not a parsed field, is passed to
                            // bindAttachmentSuccess.
                            mView.bindAttachmentSuccess(ss);
                        } else {
                            mView.showErrorTip("操作失败");
                            // picType and picPath are read straight from the request map, so
                            // either is null if the caller left it out.
                            mView.bindAttachmentFail(postMap.get("picType"), postMap.get("picPath"));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A request without picPath goes to the view's Fail callback instead of
                        // bindAttachmentFail, and this path shows no tip. The try/catch stops an
                        // exception thrown by bindAttachmentFail from escaping this error
                        // consumer.
                        if (postMap.get("picPath") != null) {
                            try {
                                mView.bindAttachmentFail(postMap.get("picType"), postMap.get("picPath"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            mView.Fail();
                        }
                    }
                }));
    }
}
