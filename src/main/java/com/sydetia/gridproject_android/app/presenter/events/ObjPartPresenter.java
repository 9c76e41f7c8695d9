/*
 * Loads pages of ObjPartItem rows into an ItemAdapter. queryRoomsByArea sends the map through the
 * inherited model, treats a reply whose code is the string "0" as success, and parses the parts
 * array under data. A refresh clears the adapter first, while a load-more appends. Both refresh
 * indicators are stopped on every outcome, and failures reach the inherited view as a tip.
 */
package com.sydetia.gridproject_android.app.presenter.events;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.app.contract.events.RelatedObjPartContract;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.item.events.ObjPartItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

public class ObjPartPresenter extends RelatedObjPartContract.Presenter{


    @Override
    public void queryRoomsByArea(final ItemAdapter adapter, Map map, final boolean isRefresh, final TwinklingRefreshLayout refreshLayout) {
        // If parsing throws inside this consumer, RxJava hands the exception to the error
        // consumer, so a malformed reply shows the generic failure text.
        mRxManage.add(mModel.queryRoomsByArea(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject object = JSON.parseObject(s);
                if("0".equals(object.getString("code"))){
                    // Despite the method's name, the list comes from the parts key. fastjson
                    // extracts it as a string, and Gson maps it through the TypeToken to keep the
                    // element type.
                    List<ObjPartItem> items = GsonUtil.getInstance().fromJson(
                            object.getJSONObject("data").getString("parts"),
                            new TypeToken<List<ObjPartItem>>() {
                            }.getType()
                    );
                    if(isRefresh){
                        adapter.clear();
                    }
                    adapter.addItems(items);
                    adapter.notifyDataSetChanged();
                    // The request may have come from either gesture, so both indicators are
                    // stopped.
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefreshing();
                }else{
                    mView.showErrorTip(object.getString("message"));
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefreshing();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Thrown failures show fixed text, because there is no reply to take a message
                // from.
                mView.showErrorTip("操作失败");
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
            }
        }));
    }
}
