/*
 * Handles event reporting: it sends a new event and loads the event category list for the report
 * form. addNewEvent sends a plain map, and addNewEventV2 sends multipart text and file parts. Both
 * show a loading message and report success to addSuccess on code "0". queryEventCatgs parses with
 * org.json rather than fastjson, and it calls the success callback only with a non-empty list.
 */
package com.sydetia.gridproject_android.app.presenter.events;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.app.contract.events.EventReportContract;
import com.sydetia.gridproject_android.base.item.events.EventsDictItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zalritra.common.util.ListUtil;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/***
 * 事件上报 P层实现
 */

public class EventReportPresenter extends EventReportContract.Presenter {


    @Override
    public void addNewEvent(Map map) {
        //设置正在加载的对话框
        mView.showLoading("上报中");
        // Here the success text comes from the reply's message field, while the multipart variant
        // reports a fixed text.
        mRxManage.add(mModel.addNewEvent(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject json = JSON.parseObject(s);
                if ("0".equals(json.getString("code"))) {
                    mView.addSuccess(json.getString("message"));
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
    public void addNewEventV2(Map<String, RequestBody> params, List<MultipartBody.Part> parts) {
        //设置正在加载的对话框
        mView.showLoading("上报中");
        mRxManage.add(mModel.addNewEventV2(params,parts).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                com.alibaba.fastjson.JSONObject json = JSON.parseObject(s);
                if ("0".equals(json.getString("code"))) {
                    // A fixed success text is used here, so the server's message is not shown when
                    // the call succeeds.
                    mView.addSuccess("上报成功");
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
    public void queryEventCatgs(Map map) {
        mRxManage.add(mModel.queryEventCatgs(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // org.json's getString and getJSONArray throw a JSONException when the key is
                // missing, rather than returning null as the fastjson calls elsewhere do.
                org.json.JSONObject json = new org.json.JSONObject(s);
                if ("0".equals(json.getString("code"))) {
                    List<EventsDictItem> arrayList = GsonUtil.getInstance().fromJson(
                            json.getJSONArray("data").toString(),
                            new TypeToken<List<EventsDictItem>>() {
                            }.getType());
                    // An empty category list is shown as an error tip, so queryEventCatgsSuccess
                    // never receives an empty list.
                    if (ListUtil.isEmpty(arrayList)) {
                        mView.showErrorTip("暂无事件类型数据");
                    } else {
                        mView.queryEventCatgsSuccess(arrayList);
                    }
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
