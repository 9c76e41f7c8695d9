/*
 * Loads a page of tasks into a refreshable list, then starts one attachment request per task to
 * fill in its picture. getAllTasks parses the rows array and handles the refresh and empty cases.
 * It then hands the page to doRequest, which starts a getImage request for every item, appends the
 * page to the adapter and stops both indicators. Each getImage result later writes an image path
 * onto its own item and refreshes the adapter, so pictures appear after the rows do. Every
 * subscription, including each per-item one, is added to mRxManage.
 */
package com.sydetia.gridproject_android.app.presenter.events;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.app.contract.events.AllTasksContract;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HostType;
import com.sydetia.gridproject_android.base.api.ApiConstants;
import com.sydetia.gridproject_android.base.item.Item;
import com.sydetia.gridproject_android.base.item.events.AllTasksItem;
import com.sydetia.gridproject_android.base.item.events.AttachmentItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/***
 * 事件P层实现
 */
public class AllTasksPresenter extends AllTasksContract.Presenter {

    @Override
    public void getAllTasks(boolean flag, final ItemAdapter mAdapter, Map map, final boolean isRefresh, final TwinklingRefreshLayout refreshLayout,final TextView nullPage) {
        mRxManage.add(mModel.getAllTasks(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // No code field is checked here; the reply is read directly for its rows array,
                // which is parsed into AllTasksItem objects.
                JSONObject data = JSON.parseObject(s);
                ArrayList<Item> arrayList = GsonUtil.getInstance().fromJson(data.getJSONArray("rows").toString(),
                        new TypeToken<List<AllTasksItem>>() { }.getType());
                // On a refresh the adapter is cleared and the empty page follows this reply. On a
                // load-more, an empty page shows an end-of-list tip instead.
                if (isRefresh) {
                    mAdapter.clear();
                    if (arrayList.size() <= 0) {
                        nullPage.setVisibility(View.VISIBLE);
                    } else {
                        nullPage.setVisibility(View.GONE);
                        //设置不显示
                    }
                } else if (arrayList.isEmpty()) {
                    mView.showErrorTip("到底啦");
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefreshing();
                }
                // doRequest runs in every case. After the empty load-more branch it adds nothing
                // and stops the indicators a second time.
                doRequest(arrayList, mAdapter, refreshLayout);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // The empty page is shown only if nothing is listed yet, so rows from earlier
                // pages stay visible after a failed load-more.
                if (mAdapter.getItems().size() == 0) {
                    nullPage.setVisibility(View.VISIBLE);
                }
                mView.showErrorTip("操作失败");
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
            }
        }));

    }

    //获取图片
    private void doRequest(ArrayList<Item> arrayList, final ItemAdapter mAdapter,TwinklingRefreshLayout refreshLayout) {
        // An empty page skips the image requests and the adapter update, but still falls through
        // to stop both indicators.
        if (!arrayList.isEmpty()) {
            for (int i = 0; i < arrayList.size(); i++) {
                // The cast depends on the TypeToken in getAllTasks having built AllTasksItem
                // objects, even though the list is typed as Item.
                final AllTasksItem item = (AllTasksItem)arrayList.get(i);
                Map<String, String> map = new HashMap<>();
                // For example, a task with id 42 produces the query {taskId: "42", picType:
                // "IMAGE"}.
                map.put("taskId", String.valueOf(item.getId()));
                map.put("picType", "IMAGE");
                // The request is only started here. Its result arrives later and edits an item
                // that is already in the adapter, which is why getImage refreshes the adapter
                // itself.
                getImage(mAdapter, item, map);
            }
            // The rows are added right after the image requests are started, so task text can show
            // before any picture arrives.
            mAdapter.addItems(arrayList);
            mAdapter.notifyDataSetChanged();
        }
        refreshLayout.finishLoadmore();
        refreshLayout.finishRefreshing();
    }

    /**
     * Fetches the IMAGE attachments of one task and keeps only the first one's path on the item.
     * This subscription is added to mRxManage, and errors are dropped, so the item keeps no
     * image.
     */
    private void getImage(final ItemAdapter mAdapter, final AllTasksItem mItem, Map<String, String> map) {
        // The raw body is read into a string on the io scheduler. Parsing and the item update run
        // on the Android main thread, where adapter changes must happen.
        mRxManage.add(Api.getDefault(HostType.TYPE_APP).queryListAttachment( map).map(new Function<ResponseBody, String>() {
            @Override
            public String apply(ResponseBody responseBody) throws Exception {
                return responseBody.string();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject json = JSON.parseObject(s);
                if ("0".equals(json.getString("code"))) {
                    JSONArray jsonArray = json.getJSONArray("result");
                    // A missing or empty result array leaves the item without an image. When
                    // several attachments come back, only the one at index 0 is used.
                    if (jsonArray != null && jsonArray.size() > 0) {
                        AttachmentItem attachment = GsonUtil.getInstance().fromJson(jsonArray.getJSONObject(0).toJSONString(), AttachmentItem.class);
                        mItem.setImgUrl(ApiConstants.resetAttachPath(attachment.getPicPath()));
                        // Each reply triggers a full adapter refresh, so a page of n tasks can
                        // refresh the list up to n more times as images arrive.
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        }));
    }

}
