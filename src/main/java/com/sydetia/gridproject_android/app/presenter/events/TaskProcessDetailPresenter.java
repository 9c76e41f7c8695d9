/*
 * Loads two pieces of data for a task's process view: its attachment list and its on-site check
 * record. Both methods send the params map to mModel and register the subscription with mRxManage.
 * On any request or parse error, both show the same fixed tip. queryAttachments checks "code" and
 * reads "result", while getOnsite maps the whole reply onto OnSiteItem without checking any code.
 */
package com.sydetia.gridproject_android.app.presenter.events;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.app.contract.events.TaskProcessDetailContract;
import com.sydetia.gridproject_android.base.item.OnSiteItem;
import com.sydetia.gridproject_android.base.item.events.AttachmentItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 主要负责任务上的详情部分
 */
public class TaskProcessDetailPresenter extends TaskProcessDetailContract.Presenter {

    @Override
    public void queryAttachments(Map params) {
        mRxManage.add(mModel.queryListAttachment(params)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String resultJson) throws Exception {
                        JSONObject jsonObject = JSON.parseObject(resultJson);
                        if ("0".equals(jsonObject.getString("code"))) {
                            // A missing "result" array makes toString throw, which sends control
                            // to the error consumer below.
                            ArrayList<AttachmentItem> result = GsonUtil.getInstance().fromJson(jsonObject.getJSONArray("result").toString(), new TypeToken<List<AttachmentItem>>() {
                            }.getType());
                            mView.queryAttachmentsSuccess(result);
                        } else {
                            mView.showErrorTip(jsonObject.getString("message"));
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Failures here show an error tip.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.showErrorTip("操作失败");
                    }
                }));
    }

    @Override
    public void getOnsite(Map params) {
        mRxManage.add(mModel.getOnsite(params)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // No "code" is checked here. fastjson maps the full reply onto OnSiteItem,
                        // so a server error reply still reaches queryOnsiteSuccess as an item
                        // built from whichever fields match.
                        OnSiteItem onSiteItem = JSON.parseObject(s, OnSiteItem.class);
                        mView.queryOnsiteSuccess(onSiteItem);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.showErrorTip("操作失败");
                    }
                }));
    }
}
