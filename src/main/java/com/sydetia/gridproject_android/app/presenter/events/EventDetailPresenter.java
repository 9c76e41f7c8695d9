/*
 * Drives the event detail screen: it loads one event's details and runs the supervise, send-back
 * and rotate actions through the model. Each call subscribes to the model's request, adds the
 * subscription to mRxManage and branches on the reply's code field, where "0" means success. Other
 * codes show the server message, and request errors show a fixed failure tip. supervise and
 * eventRotate show a loading message before sending; getEventDetail and eventSendBack do not.
 */
package com.sydetia.gridproject_android.app.presenter.events;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.app.contract.events.EventDetailContract;
import com.sydetia.gridproject_android.base.item.events.EventDetailItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;

import io.reactivex.functions.Consumer;

import java.util.Map;

/***
 * 事件详情 P层实现
 */

public class EventDetailPresenter extends EventDetailContract.Presenter {

    @Override
    public void getEventDetail(Map map) {
        mRxManage.add(mModel.getEventDetail(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject json = JSON.parseObject(s);
                if ("0".equals(json.getString("code"))) {
                    // The fastjson data object is turned back into JSON text with String.valueOf
                    // so that Gson can build a single EventDetailItem, which then goes to
                    // queryAllEventsSuccess.
                    EventDetailItem arrayList = GsonUtil.getInstance().fromJson(String.valueOf(json.getJSONObject("data"))
                            , EventDetailItem.class);
                    mView.queryAllEventsSuccess(arrayList);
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

    /**
     * Code "0" is reported as a successful supervise; any other code shows the server message.
     */
    @Override
    public void supervise(Map map) {
        //设置正在加载的对话框
        mView.showLoading("督办中");
        mRxManage.add(mModel.supervise(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject json = JSON.parseObject(s);
                if ("0".equals(json.getString("code"))) {
                    // Unlike the other actions here, success reports a fixed text and ignores the
                    // reply's message.
                    mView.superviseSuccess("督办成功");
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
    public void eventSendBack(Map map) {
        // Sending back shows no loading message, and on success the server's message goes to
        // eventSendBackSuccess.
        mRxManage.add(mModel.eventSendBack(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject json = JSON.parseObject(s);
                if ("0".equals(json.getString("code"))) {
                    mView.eventSendBackSuccess(json.getString("message"));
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
    public void eventRotate(Map map) {
        //设置正在加载的对话框
        mView.showLoading("转派中");
        // Rotate handling matches EventZhuanpaiPresenter.eventRotate: on code "0" the server
        // message goes to eventRotateSuccess.
        mRxManage.add(mModel.eventRotate(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject json = JSON.parseObject(s);
                if ("0".equals(json.getString("code"))) {
                    mView.eventRotateSuccess(json.getString("message"));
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
