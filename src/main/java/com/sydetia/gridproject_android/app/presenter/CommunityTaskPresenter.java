/*
 * Loads a page of community tasks into a list adapter for pull-to-refresh and load-more, paging by
 * the limit and offset in the map. The JSON text is parsed with fastjson, and its "rows" array is
 * mapped to items with Gson. On refresh the adapter's contents are replaced, while load-more
 * appends to them. The subscription is held by mRxManage.
 */
package com.sydetia.gridproject_android.app.presenter;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.app.contract.CommunityTaskContract;
import com.sydetia.gridproject_android.base.adapter.CommunityMainTaskAdapter;
import com.sydetia.gridproject_android.base.item.CommunityMainTaskItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class CommunityTaskPresenter extends CommunityTaskContract.Presenter {

    @Override
    public void getAllCommunityTasks(boolean red,CommunityMainTaskAdapter adapter,Map p,boolean refresh
            ,TwinklingRefreshLayout refreshLayout, TextView view) {

        mRxManage.add(mModel.getAllCommunityTasks(p).subscribe(str -> {
            JSONObject jsonObject=JSON.parseObject(str);
            List<CommunityMainTaskItem> roomItems;
            Type type = new TypeToken<List<CommunityMainTaskItem>>(){}.getType();
            // This endpoint puts the page under "rows" rather than "data". A missing key makes
            // toString throw, and the error callback handles it.
            roomItems = GsonUtil.getInstance().fromJson(jsonObject.getJSONArray("rows").toString(), type);
            if (refresh) {

                // Clearing before the size check removes old rows even when the refreshed page is
                // empty.
                adapter.clear();
                if (roomItems.size() <= 0) {
                    view.setVisibility(View.VISIBLE);
                }else {
                    adapter.setData(roomItems);
                    view.setVisibility(View.GONE);
                }
            }else {

                // An empty page while loading more is treated as the end of the list, and a
                // bottom-reached tip is shown.
                if (roomItems.isEmpty()) {
                    mView.showErrorTip("到底啦");
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefreshing();
                }else {
                    adapter.addData(roomItems);
                }
            }
            // Shared by every success path, so the list redraws, both spinners stop and the view's
            // loading state ends.
            adapter.notifyDataSetChanged();
            refreshLayout.finishLoadmore();
            refreshLayout.finishRefreshing();
            mView.stopLoading();
        }, (t) -> {
            view.setVisibility(View.VISIBLE);
            mView.showErrorTip("操作失败");
        }));
    }




}
