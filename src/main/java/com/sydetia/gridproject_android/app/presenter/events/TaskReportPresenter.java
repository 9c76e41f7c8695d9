/*
 * Supports creating a task report: it creates the task, uploads and binds attachment files, and
 * loads the department list and event category list that the form needs. Each method forwards its
 * input to the matching mModel request, registers the subscription with mRxManage and parses the
 * reply with org.json, treating a "code" of "0" as success. Because org.json's getString and
 * getJSONArray throw on a missing key, a reply that lacks an expected field ends in the error
 * consumer's tip instead of a success call. Failure text is read from "msg" in create, uploadFile
 * and bindAttachment, but from "message" in queryEventCatgs.
 */
package com.sydetia.gridproject_android.app.presenter.events;

import android.net.Uri;

import com.sydetia.gridproject_android.app.contract.events.TaskReportContract;
import com.sydetia.gridproject_android.base.item.events.EventsDictItem;
import com.sydetia.gridproject_android.base.item.events.TasksDeptsItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zalritra.common.util.ListUtil;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import org.json.JSONObject;

public class TaskReportPresenter extends TaskReportContract.Presenter {

    @Override
    public void create(Map params) {
        mView.showLoading("请稍后");
        mRxManage.add(mModel.create(params)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jsonObject = new JSONObject(s);
                        if ("0".equals(jsonObject.getString("code"))) {
                            // createTaskSuccess receives the reply's "id" value as a string.
                            mView.createTaskSuccess(jsonObject.getString("id"));
                        } else {
                            mView.showErrorTip(jsonObject.getString("msg"));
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
    public void uploadFile(final int pos ,List<MultipartBody.Part> parts, final Uri uri, final String type) {
        mRxManage.add(mModel.uploadFile(parts)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String resultStr) throws Exception {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        if ("0".equals(jsonObject.getString("code"))) {
                            mView.uploadSuccess(type, uri, jsonObject.getString("msg"));
                        } else {
                            mView.OnUploadFail(pos,uri, type);
                            // OnUploadFail runs before "msg" is read. If "msg" is missing,
                            // getString throws and the error consumer shows its own tip, then
                            // calls OnUploadFail again for the same pos.
                            mView.showErrorTip(jsonObject.getString("msg"));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.showErrorTip("附件上传失败,请重试");
                        mView.OnUploadFail(pos, uri, type);
                    }
                }));
    }

    @Override
    public void listDeptsByLevel(Map params) {
        mRxManage.add(mModel.listDeptsByLevel(params)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String resultStr) throws Exception {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        // A non-"0" code shows no tip. listDeptsByLevelSuccess is skipped when
                        // ListUtil.isEmpty reports the parsed list empty.
                        if ("0".equals(jsonObject.getString("code"))) {
                            List<TasksDeptsItem> zones = GsonUtil.getInstance().fromJson(jsonObject.getJSONArray("result").toString(), new TypeToken<List<TasksDeptsItem>>() {
                            }.getType());
                            if (!ListUtil.isEmpty(zones)) {
                                mView.listDeptsByLevelSuccess(zones);
                            }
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
    public void queryEventCatgs(Map params) {
        // The caller's map is changed in place: put sets taskBase to "0", replacing any value it
        // held, before the map is sent.
        params.put("taskBase", "0");
        mRxManage.add(mModel.queryEventCatgs(params)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jsonObject = new JSONObject(s);
                        if ("0".equals(jsonObject.getString("code"))) {
                            // The categories are read from "data", not from "result" as in
                            // listDeptsByLevel.
                            List<EventsDictItem> eventCatgs = GsonUtil.getInstance().fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<EventsDictItem>>() {
                            }.getType());
                            mView.queryEventCatgsSuccess(eventCatgs);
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
    public void bindAttachment(final Map<String, String> postMap) {
        mRxManage.add(mModel.bindAttachment(postMap)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String ss) throws Exception {
                        JSONObject jsonObject = new JSONObject(ss);
                        if ("0".equals(jsonObject.getString("code"))) {
                            mView.bindAttachmentSuccess(ss);
                        } else {
                            mView.showErrorTip(jsonObject.getString("msg"));
                            // picType and picPath are read back from the request map so the view
                            // learns which item failed; either is null if the map lacks it.
                            mView.bindAttachmentFail(postMap.get("picType"), postMap.get("picPath"));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.showErrorTip("操作失败");
                        // The tip here is fixed text, unlike the non-"0" branch above. With no
                        // picPath in the map, the view's Fail callback is used instead. The
                        // try/catch stops an exception from bindAttachmentFail escaping this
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
