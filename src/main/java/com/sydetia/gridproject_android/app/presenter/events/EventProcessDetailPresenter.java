/*
 * Loads the processing details of one event. It shows a loading message first, then hands the
 * parsed data object to the view as an EventProcessDetailItem. Code "0" means success; other codes
 * show the server message, and request errors show a fixed failure tip.
 */
package com.sydetia.gridproject_android.app.presenter.events;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.app.contract.events.EventProcessDetailContract;
import com.sydetia.gridproject_android.base.item.events.EventProcessDetailItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;

import io.reactivex.functions.Consumer;

import java.util.Map;

/***
 * 事件处理--处理中和处理完结
 */

public class EventProcessDetailPresenter extends EventProcessDetailContract.Presenter {

    @Override
    public void queryEventProcessDetail(Map map) {
        //设置正在加载的对话框
        mView.showLoading("加载中");
        mRxManage.add(mModel.queryEventProcessDetail(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject json = JSON.parseObject(s);
                if ("0".equals(json.getString("code"))) {
                    // String.valueOf converts the fastjson data object to text so that Gson can
                    // map it to EventProcessDetailItem.
                    EventProcessDetailItem arrayList = GsonUtil.getInstance().fromJson(String.valueOf(json.getJSONObject("data"))
                            , EventProcessDetailItem.class);
                    mView.queryEventProcessDetailSuccess(arrayList);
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
