/*
 * Handles the requests behind a work record detail screen: loading the detail, saving and listing
 * praises, saving and listing comments, listing attachments, and deleting a task. Each method
 * subscribes to one model observable, adds it to mRxManage, and checks for code "0". Success
 * parses the payload for one view callback. Every error code shows the server's "msg" text, and
 * every request failure shows "操作失败" (operation failed).
 */
package com.sydetia.gridproject_android.app.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.app.contract.WorkRecordDetailContract;
import com.sydetia.gridproject_android.base.item.CommentItem;
import com.sydetia.gridproject_android.base.item.WorkRecordAttachmentItem;
import com.sydetia.gridproject_android.base.item.events.TaskDetailItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WorkRecordDetailPresenter extends WorkRecordDetailContract.Presenter {

    @Override
    public void queryDetail(Map postMap) {
        mRxManage.add(((WorkRecordDetailContract.Model) mModel).getWorkSpaceDetail(postMap).subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                JSONObject object = JSON.parseObject(response);
                if ("0".equals(object.getString("code"))){
                    // The detail lives under "result"; the fastjson object is turned back into
                    // JSON text so Gson can map it to TaskDetailItem.
                    TaskDetailItem detailItem = GsonUtil.getInstance().fromJson(String.valueOf(object.getJSONObject("result")),TaskDetailItem.class);
                    mView.queryDetailSuccess(detailItem);
                }else{
                    // These replies carry their error text under "msg", not the "message" key the
                    // room and route presenters read.
                    mView.showErrorTip(object.getString("msg"));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // An exception thrown in the success handler, such as a parse failure, also lands
                // here in RxJava, so it too shows this tip.
                mView.showErrorTip("操作失败");
            }
        }));
    }

    @Override
    public void praiseSave(Map postMap) {
        mRxManage.add(((WorkRecordDetailContract.Model) mModel).praiseSave(postMap).subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                JSONObject object = JSON.parseObject(response);
                // Saving a praise returns nothing the view needs; only the code is checked.
                if ("0".equals(object.getString("code"))){
                   mView.praiseSaveSuccess();
                }else{
                    mView.showErrorTip(object.getString("msg"));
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
    public void praiseList(Map postMap) {
        mRxManage.add(((WorkRecordDetailContract.Model) mModel).praiseList(postMap).subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                JSONObject object = JSON.parseObject(response);
                if ("0".equals(object.getString("code"))){
                    // The result carries a praise status and the praise list. The status is boxed
                    // and stays null if absent, and praises is passed on as raw JSON text for the
                    // view to parse.
                    JSONObject result = object.getJSONObject("result");
                    Integer status = result.getInteger("status");
                    String praises = result.getString("praises");
                    mView.queryPraiseListSuccess(status,praises);
                }else{
                    mView.showErrorTip(object.getString("msg"));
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
    public void commentSave(Map postMap) {
        mRxManage.add(((WorkRecordDetailContract.Model) mModel).commentSave(postMap).subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                JSONObject object = JSON.parseObject(response);
                // As with praises, only the code matters; the view is expected to reload the
                // comments itself.
                if ("0".equals(object.getString("code"))){
                   mView.commentSaveSuccess();
                }else{
                    mView.showErrorTip(object.getString("msg"));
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
    public void commentList(Map postMap) {
        mRxManage.add(((WorkRecordDetailContract.Model) mModel).commentList(postMap).subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                JSONObject object = JSON.parseObject(response);
                if ("0".equals(object.getString("code"))){
                    // Here "result" is an array, read as text and turned into CommentItem objects
                    // by Gson.
                    ArrayList<CommentItem> commentList = GsonUtil.getInstance().fromJson(object.getString("result"),new TypeToken<List<CommentItem>>(){}.getType());
                    ((WorkRecordDetailContract.View)mView).queryCommentListSuccess(commentList);
                }else{
                    mView.showErrorTip(object.getString("msg"));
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
    public void listAttachmentAndroid(Map postMap) {
        mRxManage.add(((WorkRecordDetailContract.Model) mModel).listAttachmentAndroid(postMap).subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                JSONObject object = JSON.parseObject(response);
                if ("0".equals(object.getString("code"))){
                    // Attachments come from "data" rather than "result"; if that array is absent,
                    // toString fails, and the error consumer shows the fixed tip.
                    ArrayList<WorkRecordAttachmentItem> attachList = GsonUtil.getInstance().fromJson(object.getJSONArray("data").toString(),new TypeToken<List<WorkRecordAttachmentItem>>(){}.getType());
                  ((WorkRecordDetailContract.View)mView).listAttachmentAndroidSuccess(attachList);
                }else{
                    mView.showErrorTip(object.getString("msg"));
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
    public void deleteTask(int taskId) {
        // Takes the task id directly instead of a parameter map.
        mRxManage.add(((WorkRecordDetailContract.Model) mModel).deleteTask(taskId).subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                JSONObject object = JSON.parseObject(response);
                if ("0".equals(object.getString("code"))){
                    mView.deleteTaskSuccess();
                }else{
                    mView.showErrorTip(object.getString("msg"));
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
