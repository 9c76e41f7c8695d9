/*
 * Fills an ItemAdapter with pages of ObjRoomItem rows. queryRooms passes the map to the inherited
 * model; on a reply whose code is the string "0", it reads the rooms array under data, clearing
 * first on a refresh and appending on a load-more. Server errors show the reply's message and
 * thrown failures show fixed text, and each outcome stops both indicators of the
 * TwinklingRefreshLayout.
 */
package com.sydetia.gridproject_android.app.presenter.events;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.app.contract.RoomContract;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.item.events.ObjRoomItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

public class ObjRoomPresenter extends RoomContract.Presenter{

    @Override
    public void queryRooms(final ItemAdapter adapter, Map map, final boolean isRefresh, final TwinklingRefreshLayout refreshLayout) {
        mRxManage.add(mModel.queryRooms(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // Exceptions from parsing here are passed by RxJava to the error consumer rather
                // than escaping.
                JSONObject object = JSON.parseObject(s);
                if("0".equals(object.getString("code"))){
                    // The rooms array is pulled out as a raw string by fastjson and converted by
                    // Gson; the TypeToken carries List<ObjRoomItem> past erasure.
                    List<ObjRoomItem> items = GsonUtil.getInstance().fromJson(
                            object.getJSONObject("data").getString("rooms"),
                            new TypeToken<List<ObjRoomItem>>() {
                            }.getType()
                    );
                    // Without the refresh flag, the new page is appended after the rows already
                    // loaded.
                    if(isRefresh){
                        adapter.clear();
                    }
                    adapter.addItems(items);
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefreshing();
                }else{
                    // A missing code also lands here, because "0".equals(null) is false.
                    mView.showErrorTip(object.getString("message"));
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefreshing();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Both indicators are stopped here as well so that a failed request leaves no
                // spinner running.
                mView.showErrorTip("操作失败");
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
            }
        }));
    }
}
