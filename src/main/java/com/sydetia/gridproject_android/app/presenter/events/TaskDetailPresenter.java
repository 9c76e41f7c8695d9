/*
 * Loads and changes the data behind one task's detail screen: the detail record, its attachments,
 * supervision records, history and a list of MoiItem entries, plus two actions, supervising and
 * removing the task. Each method hands its params map unchanged to the matching mModel request,
 * registers the subscription with mRxManage and parses the reply with fastjson. A "code" of "0"
 * calls the view's success callback, with "result" converted by GsonUtil into the item type where
 * data is expected. Any other code shows the server's "message", and a failed request or parse
 * error shows one fixed tip. The methods share no state, so they can be called in any order.
 */
package com.sydetia.gridproject_android.app.presenter.events;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.app.contract.events.TaskDetailContract;
import com.sydetia.gridproject_android.base.item.SuperviseItem;
import com.sydetia.gridproject_android.base.item.TaskHistoryItem;
import com.sydetia.gridproject_android.base.item.events.AttachmentItem;
import com.sydetia.gridproject_android.base.item.events.MoiItem;
import com.sydetia.gridproject_android.base.item.events.TaskDetailItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 主要负责任务上的详情部分
 */
public class TaskDetailPresenter extends TaskDetailContract.Presenter {

    @Override
    public void queryDetail(Map params) {
        mRxManage.add(mModel.getTaskDetail(params)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jsonObject = JSON.parseObject(s);
                        if ("0".equals(jsonObject.getString("code"))) {
                            // The "result" object is turned back into JSON text with
                            // String.valueOf and then read by Gson as a TaskDetailItem. If
                            // "result" is absent, getJSONObject gives null, String.valueOf yields
                            // the text "null", and Gson returns null for it, so queryDetailSuccess
                            // can receive null.
                            TaskDetailItem taskDetailItem = GsonUtil.getInstance().fromJson(String.valueOf(jsonObject.getJSONObject("result")), TaskDetailItem.class);
                            mView.queryDetailSuccess(taskDetailItem);
                        } else {
                            // fastjson's getString returns null when "message" is missing, so the
                            // tip text can be null here.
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
    public void queryAttachments(Map params) {
        mRxManage.add(mModel.queryListAttachment(params).subscribe(new Consumer<String>() {
            @Override
            public void accept(String resultJson) throws Exception {
                JSONObject jsonObject = JSON.parseObject(resultJson);
                if ("0".equals(jsonObject.getString("code"))) {
                    // If "result" is missing, getJSONArray returns null and toString() throws. The
                    // exception reaches the error consumer, which shows the generic tip.
                    ArrayList<AttachmentItem> result = GsonUtil.getInstance().fromJson(jsonObject.getJSONArray("result").toString(), new TypeToken<List<AttachmentItem>>() {
                    }.getType());
                    // Gson builds an ArrayList for a List type token, which is what lets the
                    // result be held as an ArrayList.
                    mView.queryAttachmentsSuccess(result);
                } else {
                    mView.showErrorTip(jsonObject.getString("message"));
                }
            }
        }, new Consumer<Throwable>() {
            // The view shows the generic tip when this request fails.
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.showErrorTip("操作失败");
            }
        }));
    }

    @Override
    public void listSupervise(Map params) {
        mRxManage.add(mModel.listSupervise(params)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jsonObject = JSON.parseObject(s);
                        // A non-"0" code shows the server message. Network and parse errors show
                        // the generic tip below.
                        if ("0".equals(jsonObject.getString("code"))) {
                            // The extraction is the same as in queryAttachments: a missing
                            // "result" array makes toString throw, and the error consumer then
                            // shows the fixed tip.
                            ArrayList<SuperviseItem> ss = GsonUtil.getInstance().fromJson(jsonObject.getJSONArray("result").toString(), new TypeToken<List<SuperviseItem>>() {
                            }.getType());
                            mView.queryListSuperviseSuccess(ss);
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
    public void workTaskHistory(Map params) {
        mRxManage.add(mModel.workTaskHistory(params)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jsonObject = JSON.parseObject(s);
                        // As in listSupervise, a "0" code delivers the list; every other
                        // outcome shows a tip.
                        if ("0".equals(jsonObject.getString("code"))) {
                            // An empty "result" array gives an empty list, which is still passed
                            // to queryWorkTaskHistorySuccess.
                            ArrayList<TaskHistoryItem> ss = GsonUtil.getInstance().fromJson(jsonObject.getJSONArray("result").toString(), new TypeToken<List<TaskHistoryItem>>() {
                            }.getType());
                            mView.queryWorkTaskHistorySuccess(ss);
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
    public void doSupervise(Map params) {
        // Of the methods in this class, only doSupervise shows a loading text before its request.
        mView.showLoading("督办中");
        mRxManage.add(mModel.doSupervise(params)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jsonObject = JSON.parseObject(s);
                        if ("0".equals(jsonObject.getString("code"))) {
                            // The success callback carries no data, so nothing in the reply beyond
                            // "code" is used.
                            mView.doSuperviseSuccess();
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
    public void workTaskMoiList(Map params) {
        mRxManage.add(mModel.workTaskMoiList(params)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jsonObject = JSON.parseObject(s);
                        if ("0".equals(jsonObject.getString("code"))) {
                            // Each element of "result" is mapped to a MoiItem by Gson. An empty
                            // array still reaches the view as an empty list.
                            ArrayList<MoiItem> result = GsonUtil.getInstance().fromJson(jsonObject.getJSONArray("result").toString(), new TypeToken<List<MoiItem>>() {
                            }.getType());
                            mView.workTaskMoiListSuccess(result);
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
    public void removeTask(Map params) {
        mRxManage.add(mModel.removeTask(params)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jsonObject = JSON.parseObject(s);
                        if ("0".equals(jsonObject.getString("code"))) {
                            // As in doSupervise, only the code is checked and no reply data is
                            // passed on. No loading text is shown for this action.
                            mView.removeTaskSuccess();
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
}
