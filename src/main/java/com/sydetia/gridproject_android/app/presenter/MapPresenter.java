/*
 * Requests one area for the map screen. On code "0" it maps "data" to a single MapPathItem with
 * fastjson, where the area queries in the other presenters produce a list. Other codes show the
 * server message, and failed requests show the generic failure tip.
 */
package com.sydetia.gridproject_android.app.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.app.contract.MapContract;
import com.sydetia.gridproject_android.base.item.MapPathItem;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class MapPresenter extends MapContract.Presenter {
    @Override
    public void queryArea(Map map) {
        mRxManage.add(mModel.queryArea(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject jsonObject = JSON.parseObject(s);
                if("0".equals(jsonObject.getString("code"))) {
                    // If "data" is absent, fastjson yields null, and queryAreaSuccess receives it
                    // without a check.
                    MapPathItem show = JSON.parseObject(jsonObject.getString("data"), MapPathItem.class);
                    mView.queryAreaSuccess(show);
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
