/*
 * Loads companies into an ItemAdapter page by page, reading the fastjson reply and mapping
 * "data.companies" with the shared Gson instance. A refresh replaces the list and a load-more
 * appends to it, and the tip text shows whenever the adapter ends up empty. Both the refresh and
 * load-more indicators are finished on every outcome, since the caller may have started either
 * one.
 */
package com.sydetia.gridproject_android.app.presenter;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.app.contract.LegalPersonContract;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.item.LegalPeopleItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LegalPersonPresenter extends LegalPersonContract.Presenter {

    @Override
    public void queryCompanies(ItemAdapter adapter, Map map, boolean isRefresh, TwinklingRefreshLayout refreshLayout, TextView tipTV) {
        mRxManage.add(mModel.queryCompanies(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject object = JSON.parseObject(s);
                if ("0".equals(object.getString("code"))) {
                    Gson gson = GsonUtil.getInstance();
                    // A success reply must carry a data object, because it is read without a null
                    // check. Gson builds an ArrayList for a List type token, which is what makes
                    // the assignment to ArrayList hold at runtime.
                    ArrayList<LegalPeopleItem> items = gson.fromJson(object.getJSONObject("data").getString("companies"), new TypeToken<List<LegalPeopleItem>>() {}.getType());
                    if(isRefresh)
                        adapter.clear();
                    adapter.addItems(items);
                    adapter.notifyDataSetChanged();
                    // Both finish calls are made because this one method serves both
                    // pull-to-refresh and load-more.
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefreshing();

                    // The tip depends on the adapter's whole contents, not on this page. Example:
                    // a load-more that returns nothing after 20 rows keeps the tip hidden.
                    if(adapter.getItems() == null || adapter.getItems().size() == 0){
                        tipTV.setVisibility(View.VISIBLE);
                    }else{
                        tipTV.setVisibility(View.GONE);
                    }
                } else {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefreshing();
                    mView.showErrorTip(object.getString("message"));
                }
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
                mView.showErrorTip("操作失败");
            }
        }));
    }
}
