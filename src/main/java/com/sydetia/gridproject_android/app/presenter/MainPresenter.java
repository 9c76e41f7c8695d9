/*
 * Requests area paths for the main screen. On code "0" it maps the "data" array to MapPathItem
 * objects with the shared Gson instance and calls queryAreaDone. Any other code shows the server
 * message.
 */
package com.sydetia.gridproject_android.app.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.app.contract.MainContract;
import com.sydetia.gridproject_android.base.item.MapPathItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

public class MainPresenter extends MainContract.Presenter {
    @Override
    public void queryArea(Map map) {
        mRxManage.add(mModel.queryArea(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject object = JSON.parseObject(s);
                if("0".equals(object.getString("code"))) {
                    // The anonymous TypeToken subclass carries the full List<MapPathItem> type, so
                    // Gson builds MapPathItem elements rather than plain maps. A missing data
                    // field gives null.
                    List<MapPathItem> item = GsonUtil.getInstance().fromJson(object.getString("data"), new TypeToken<List<MapPathItem>>(){}.getType());
                    mView.queryAreaDone(item);
                } else {
                    mView.showErrorTip(object.getString("message"));
                }
            }

        }, new Consumer<Throwable>() {
            // Failed requests are reported to the view as an error tip.
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.showErrorTip(throwable.getMessage());
            }
        }));
    }
}
