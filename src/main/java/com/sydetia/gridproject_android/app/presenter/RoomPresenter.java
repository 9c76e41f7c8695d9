/*
 * Loads a page of rooms through the model's queryRooms call and feeds them into a list adapter
 * driven by a pull-to-refresh layout. The subscription is added to mRxManage. On a response whose
 * code is "0", the rooms are parsed and either replace the list (refresh) or extend it (load
 * more). Any other code shows the server's message. The success and error paths both end by
 * notifying the adapter and closing both indicators, so neither spinner is left running.
 */
package com.sydetia.gridproject_android.app.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.app.contract.RoomContract;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.item.RoomItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RoomPresenter extends RoomContract.Presenter {

    @Override
    public void queryRooms(final ItemAdapter adapter, Map postMap, final boolean isRefresh, final TwinklingRefreshLayout refreshLayout) {
        mRxManage.add(((RoomContract.Model) mModel).queryRooms(postMap).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject object = JSON.parseObject(s);
                if ("0".equals(object.getString("code")))
                {
                    // The list sits one level down, in data.rooms, and is passed to Gson as JSON
                    // text.
                    String data = object.getJSONObject("data").getString("rooms");
                    ArrayList<RoomItem> roomList = GsonUtil.getInstance().fromJson(data,new TypeToken<List<RoomItem>>(){}.getType());
                    // A refresh replaces the list and a load-more appends to it, so clearing must
                    // happen before addItems.
                    if (isRefresh){
                        adapter.clear();
                    }
                   adapter.addItems(roomList);
                }
                else
                {
                    mView.showErrorTip(object.getString("message"));
                }
                // Runs for every code; calling both finish methods closes whichever indicator
                // started this request.
                adapter.notifyDataSetChanged();
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
               // A failed refresh drops the old rows and shows an empty list, while a failed
               // load-more keeps the rows already shown.
               if (isRefresh){
                   adapter.clear();
               }
                adapter.notifyDataSetChanged();
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
            }
        }));
    }


}
