/*
 * Sends event handling and check feedback to the server and reports the outcome to the view. The
 * four methods form two pairs. dealEvents and checkFeedback send a plain map, while the V2
 * variants send multipart text and file parts and show a loading message first. Every method reads
 * the reply the same way. Code "0" passes the server's message to the matching success callback,
 * any other code shows that message as an error tip, and a request error shows a fixed failure
 * tip.
 */
package com.sydetia.gridproject_android.app.presenter.events;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.app.contract.events.EventDealCheckContract;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/***
 * 事件处理和核查申请 P层实现
 */

public class EventDealCheckPresenter extends EventDealCheckContract.Presenter {


    @Override
    public void dealEvents(Map map) {
        // This map-based call shows no loading message, unlike dealEventsV2.
        mRxManage.add(mModel.dealEvents(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject json = JSON.parseObject(s);
                if ("0".equals(json.getString("code"))) {
                    mView.dealEventsSuccess(json.getString("message"));
                } else {
                    mView.showErrorTip(json.getString("message"));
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
    public void dealEventsV2(Map<String, RequestBody> params, List<MultipartBody.Part> parts) {
        // The loading message is shown before subscribing, so it is visible while the multipart
        // upload runs.
        mView.showLoading("处理中");
        // params carries the text fields and parts carries the attached files; both go to the
        // model unchanged.
        mRxManage.add(mModel.dealEventsV2(params,parts).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                com.alibaba.fastjson.JSONObject json = JSON.parseObject(s);
                if ("0".equals(json.getString("code"))) {
                    mView.dealEventsSuccess(json.getString("message"));
                } else {
                    mView.showErrorTip(json.getString("message"));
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
    public void checkFeedback(Map map) {
        // Reply handling is the same as in dealEvents, except that success goes to
        // checkFeedbackSuccess.
        mRxManage.add(mModel.checkFeedback(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject json = JSON.parseObject(s);
                if ("0".equals(json.getString("code"))) {
                    mView.checkFeedbackSuccess(json.getString("message"));
                } else {
                    mView.showErrorTip(json.getString("message"));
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
    public void checkFeedbackV2(Map<String, RequestBody> params, List<MultipartBody.Part> parts) {
        // As in dealEventsV2, the loading message comes before the multipart request starts.
        mView.showLoading("核查中");
        mRxManage.add(mModel.checkFeedbackV2(params,parts).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                com.alibaba.fastjson.JSONObject json = JSON.parseObject(s);
                if ("0".equals(json.getString("code"))) {
                    mView.checkFeedbackSuccess(json.getString("message"));
                } else {
                    mView.showErrorTip(json.getString("message"));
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
