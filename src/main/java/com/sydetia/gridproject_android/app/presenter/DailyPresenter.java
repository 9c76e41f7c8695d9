/*
 * Loads daily records into an ItemAdapter for pull-to-refresh and load-more. It shows a loading
 * state, hands the raw response to the view, then parses the "rows" array into DailyItem objects.
 * The refresh flag decides whether the adapter is cleared before new items are added. The
 * subscription is kept in mRxManage.
 */
package com.sydetia.gridproject_android.app.presenter;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.app.contract.DailyContract;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.item.DailyItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class DailyPresenter extends DailyContract.Presenter {

    @Override
    public void getDailyList(ItemAdapter adapter, Map p, boolean refresh, TwinklingRefreshLayout refreshLayout,TextView emptyTip) {

        // The loading state is raised before the request starts. The success and error paths below
        // do not call stopLoading.
        mView.showLoading("");
        mRxManage.add(mModel.getDailyList(p).subscribe(str -> {
            // The view receives the unparsed response first, so it gets the text even if parsing
            // below then fails.
            mView.showList(str);
            JSONObject jsonObject=JSON.parseObject(str);
            Type type = new TypeToken<List<DailyItem>>(){}.getType();
            // The array is re-serialized by fastjson and decoded by Gson, so DailyItem field names
            // must match the JSON keys.
            List<DailyItem> dailyItems = GsonUtil.getInstance().fromJson(jsonObject.getJSONArray("rows").toString(), type);
            if (refresh) {

                adapter.clear();
                // An empty refresh must redraw and stop the spinner here, because the final block
                // skips empty lists.
                if (dailyItems.size() <= 0) {
                    emptyTip.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishRefreshing();
                }else{
                    emptyTip.setVisibility(View.GONE);
                }
            }else {
                // An empty load-more page means no more records, so the bottom-reached tip is
                // shown.
                if (dailyItems.isEmpty()) {
                    mView.showErrorTip("到底啦");
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefreshing();
                }

            }
            // Both refresh and load-more add items here. After a refresh the adapter was just
            // cleared, so this replaces the list. An empty refresh was redrawn above.
            if(!dailyItems.isEmpty()){
                adapter.addItems(dailyItems);
                adapter.notifyDataSetChanged();
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
            }
        }, (t) -> {
            // Any failure, including a thrown parse error, shows the empty tip and a generic
            // failure message.
            emptyTip.setVisibility(View.VISIBLE);
            mView.showErrorTip("操作失败");
        }));
    }


}
