/*
 * Loads a page of events for a refreshable list and writes the result straight into the adapter,
 * the empty-page view and the refresh layout that the caller passes in. The model's request is
 * subscribed here, and the subscription is handed to mRxManage. The success consumer branches on
 * the reply's code field. The failure branch, the success branch and the error consumer each end
 * by stopping both the refresh and load-more indicators, so whichever gesture started the call is
 * released.
 */
package com.sydetia.gridproject_android.app.presenter.events;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.app.contract.events.AllEventsContract;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.item.events.AllEventsItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/***
 * 事件P层实现
 */

public class AllEventsPresenter extends AllEventsContract.Presenter {


    @Override
    public void getAllEvents(boolean flag, final ItemAdapter mAdapter, Map map, final boolean isRefresh, final TwinklingRefreshLayout refreshLayout, final TextView nullPage) {
        mRxManage.add(mModel.getAllEvents(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject json = JSON.parseObject(s);
                // Only code "0" counts as success, and the event list is then read from
                // data.events.
                if ("0".equals(json.getString("code"))) {
                    ArrayList<AllEventsItem> arrayList = GsonUtil.getInstance().fromJson(
                            json.getJSONObject("data").getString("events"),
                            new TypeToken<List<AllEventsItem>>() { }.getType());
                    // A refresh replaces the list and sets the empty page from this reply alone.
                    // For example, a refresh that returns zero events clears the adapter and shows
                    // the empty page. A load-more leaves the empty page as it is and only appends
                    // the new rows.
                    if (isRefresh) {
                        mAdapter.clear();
                        if (arrayList.size() <= 0) {
                            nullPage.setVisibility(View.VISIBLE);
                        } else {
                            nullPage.setVisibility(View.GONE);
                        }
                    }
                    mAdapter.addItems(arrayList);
                    mAdapter.notifyDataSetChanged();
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                } else {
                    // The empty page appears only when nothing is listed yet, so a failed
                    // load-more keeps the existing rows on screen.
                    if(mAdapter.getItems().size()==0){
                        nullPage.setVisibility(View.VISIBLE);
                    }
                    // A failure tip is shown only when the reply carries a non-empty message;
                    // otherwise the indicators stop silently.
                    if (!TextUtils.isEmpty(json.getString("message"))){
                        mView.showErrorTip(json.getString("message"));
                    }
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if(mAdapter.getItems().size()==0){
                    nullPage.setVisibility(View.VISIBLE);
                }
                // A request error shows a fixed tip rather than the throwable's own message.
                mView.showErrorTip("操作失败");
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
            }
        }));

    }


}
