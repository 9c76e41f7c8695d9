/*
 * Supports rotating an event to another staff member. queryAreaStaffs loads the staff list to
 * choose from, and eventRotate sends the chosen rotation. The staff reply is parsed with org.json
 * and the rotate reply with fastjson, and both treat code "0" as success. Other codes show the
 * server message, and request errors show a fixed failure tip.
 */
package com.sydetia.gridproject_android.app.presenter.events;

import com.alibaba.fastjson.JSON;
import com.sydetia.gridproject_android.app.contract.events.EventZhuanpaiContract;
import com.sydetia.gridproject_android.base.item.events.EventZhuapaiAreaStaffsItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zalritra.common.util.ListUtil;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/***
 * 事件转派 P层实现
 */
public class EventZhuanpaiPresenter extends EventZhuanpaiContract.Presenter {


    @Override
    public void queryAreaStaffs(Map map) {
        mRxManage.add(mModel.queryAreaStaffs(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // org.json throws a JSONException if code or data is missing from the reply.
                JSONObject json = new JSONObject(s);
                if ("0".equals(json.getString("code"))) {
                    List<EventZhuapaiAreaStaffsItem> arrayList = GsonUtil.getInstance().fromJson(
                            json.getJSONArray("data").toString(),
                            new TypeToken<List<EventZhuapaiAreaStaffsItem>>() {
                            }.getType());
                    // An empty staff list shows a tip instead of calling queryAreaStaffsSuccess,
                    // so the view only ever receives a non-empty list.
                    if (ListUtil.isEmpty(arrayList)) {
                        mView.showErrorTip("暂无事件类型数据");
                    } else {
                        mView.queryAreaStaffsSuccess(arrayList);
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

    @Override
    public void eventRotate(Map map) {
        //设置正在加载的对话框
        mView.showLoading("转派中");
        mRxManage.add(mModel.eventRotate(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // The fully qualified fastjson type is used because this file imports org.json's
                // JSONObject for queryAreaStaffs.
                com.alibaba.fastjson.JSONObject json = JSON.parseObject(s);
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
