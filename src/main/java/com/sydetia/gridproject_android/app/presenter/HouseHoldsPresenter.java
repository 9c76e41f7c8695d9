/*
 * Lists the residents of one room. The response's "data" array is decoded with Gson, and the
 * adapter is replaced with the result. A "code" other than "0" shows the server's message, and
 * errors show a generic tip.
 */
package com.sydetia.gridproject_android.app.presenter;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.app.contract.HouseHoldsContract;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.item.HouseHoldsItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

public class HouseHoldsPresenter extends HouseHoldsContract.Presenter {

    @Override
    public void queryResidentsInRoom(TextView emptyView, ItemAdapter adapter, Map params){
        mRxManage.add(mModel.queryResidentsInRoom(params).subscribe((Consumer<String>) str -> {
            JSONObject jsonObject = JSON.parseObject(str);
            String code = jsonObject.getString("code");
            // Only a code of exactly "0" is success, and a missing code falls to the message
            // branch.
            if ("0".equals(code)) {
                String data = jsonObject.getString("data");
                // The anonymous TypeToken subclass keeps the List element type at runtime, so Gson
                // builds HouseHoldsItem objects.
                List<HouseHoldsItem> items = GsonUtil.getInstance().fromJson(data, new TypeToken<List<HouseHoldsItem>>() {
                }.getType());
                // The empty tip tracks this response alone, so it hides again as soon as a room
                // returns residents.
                if (items.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                // Clearing and then adding makes each call a full replacement rather than paging.
                // For example, a room that showed three residents and now returns two displays
                // just those two.
                adapter.clear();
                adapter.addItems(items);
                adapter.notifyDataSetChanged();
            } else {
                mView.showErrorTip(jsonObject.getString("message"));
            }

        }, (Consumer<Throwable>) throwable -> mView.showErrorTip("操作失败")));
    }
}
