/*
 * Loads one task's sub-tasks into a list adapter for both pull-to-refresh and load-more. The
 * model's JSON string is parsed with fastjson to reach the "data" array, which Gson maps to item
 * objects. The refresh flag decides whether the adapter's contents are replaced or appended to.
 * The subscription is registered with mRxManage, and a successful response ends both
 * refresh-layout animations.
 */
package com.sydetia.gridproject_android.app.presenter;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.app.contract.CommunitySubTaskContract;
import com.sydetia.gridproject_android.base.adapter.CommunityMainTaskAdapter;
import com.sydetia.gridproject_android.base.item.CommunityMainTaskItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class CommunitySubTaskPresenter extends CommunitySubTaskContract.Presenter {

    @Override
    public void getSubTasks(boolean showProgress, CommunityMainTaskAdapter adapter, Map p, boolean refresh
            ,TwinklingRefreshLayout refreshLayout, TextView view) {

        mRxManage.add(mModel.getSubTasks(p).subscribe(str -> {
            JSONObject jsonObject=JSON.parseObject(str);
            List<CommunityMainTaskItem> list;
            Type type = new TypeToken<List<CommunityMainTaskItem>>(){}.getType();
            // A missing "data" key leaves getJSONArray null, so toString throws; RxJava then
            // routes that exception to the error callback.
            list = GsonUtil.getInstance().fromJson(jsonObject.getJSONArray("data").toString(), type);
            // On refresh, the adapter is cleared first, so stale rows vanish even when the new
            // page is empty. In that case the empty tip is shown instead.
            if (refresh) {
                adapter.clear();
                if (list.size() <= 0) {
                    view.setVisibility(View.VISIBLE);
                }else {
                    adapter.setData(list);
                    view.setVisibility(View.GONE);
                }
            }else {
                // An empty load-more page means there is no more data, so a "reached the bottom"
                // tip is shown.
                if (list.isEmpty()) {
                    mView.showErrorTip("到底啦");
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefreshing();
                }else {
                    adapter.addData(list);
                }
            }
            // This runs after either branch, so the list redraws and whichever spinner is active
            // stops.
            adapter.notifyDataSetChanged();
            refreshLayout.finishLoadmore();
            refreshLayout.finishRefreshing();
            mView.stopLoading();
        }, (error) -> {
            view.setVisibility(View.VISIBLE);
            mView.showErrorTip("操作失败");
        }));
    }
}
