/*
 * Loads house, building and area data for the view. Each method subscribes to an mModel request,
 * hands the returned Disposable to mRxManage, and parses the reply with fastjson. Code "0" counts
 * as success, and any other code sends the server "message" to mView.showErrorTip. Successful
 * payloads become item objects, through the shared Gson from GsonUtil or through fastjson, and go
 * into the adapters, list widgets and view callbacks that the caller passed in. The two list
 * loaders switch between the list widget and a WebView: the list shows once data arrives, and the
 * WebView shows on server errors and, for the paged loader, on an empty first page.
 */
package com.sydetia.gridproject_android.app.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.contract.HouseContract;
import com.sydetia.gridproject_android.base.adapter.ExpandableListAdapter;
import com.sydetia.gridproject_android.base.item.BuildingTotalItem;
import com.sydetia.gridproject_android.base.item.GridLeader;
import com.sydetia.gridproject_android.base.item.HouseItem;
import com.sydetia.gridproject_android.base.item.HouseItem2Leader;
import com.sydetia.gridproject_android.base.item.MapPathItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.sydetia.gridproject_android.base.utils.RefreshLayoutHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

public class HousePresenter extends HouseContract.Presenter {

    /**
     * Loads one page of buildings into a paged RecyclerView. When isRefresh is true the adapter's
     * rows are dropped first, so a refresh replaces the list and a load-more appends to it.
     * postMap must hold an Integer under "startPage". The switch between houseTV and
     * contentWebView runs only for page 1, so an empty later page leaves the list visible and only
     * shows the end-of-list toast.
     */
    @Override
    public void getHouseList(BaseQuickAdapter adapter, Map postMap, boolean isRefresh, TwinklingRefreshLayout refreshLayout, RecyclerView houseTV, WebView contentWebView, Context context) {
        mRxManage.add(mModel.getHouseList(postMap).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // The reply is parsed once and branches on "code". Comparing with "0".equals sends
                // a missing code to the failure branch instead of throwing.
                JSONObject object = JSON.parseObject(s);
                if ("0".equals(object.getString("code"))) {
                    Gson gson = GsonUtil.getInstance();
                    // Clearing comes before the data check, so a refresh that returns no buildings
                    // still empties the list.
                    if(isRefresh)
                        adapter.getData().clear();
                    JSONObject jsonObject  = object.getJSONObject("data");
                    // A null data object skips parsing and the visibility switch, and leaves the
                    // adapter as cleared above. A non-null object always serialises to at least
                    // its braces, so the emptiness test passes for it.
                    if(jsonObject != null && !TextUtils.isEmpty(jsonObject.toJSONString())) {
                        // The "buildings" array is read as a JSON string and mapped to HouseItem
                        // objects by Gson. A missing field gives null, and the checks below treat
                        // null like an empty page.
                        List<HouseItem> items = gson.fromJson(object.getJSONObject("data").getString("buildings"), new TypeToken<List<HouseItem>>() {
                        }.getType());
                        if (items != null && items.size() > 0) {
                            adapter.addData(items);
                        }else {
                            // The toast ("reached the bottom") appears only when rows are already
                            // shown. Example: page 3 returns [] with 40 rows loaded, so the toast
                            // shows; an empty first page shows no toast.
                            if (adapter.getData().size() > 0) {
                                Toast.makeText(context, "到底啦",Toast.LENGTH_SHORT).show();
                            }
                        }
                        // The cast unboxes the stored value, so it must be an Integer. Example:
                        // startPage 1 with 0 items hides houseTV and shows contentWebView;
                        // startPage 2 with 0 items changes neither view.
                        if((int)postMap.get("startPage") == 1) {
                            //第一页加载数据时
                            if (items != null && items.size() > 0) {
                                houseTV.setVisibility(View.VISIBLE);
                                contentWebView.setVisibility(View.GONE);
                            }else {
                                houseTV.setVisibility(View.GONE);
                                contentWebView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // The adapter is notified and queryHousesDone is called whether or not this
                    // page brought rows.
                    adapter.notifyDataSetChanged();
                    mView.queryHousesDone();
                } else {
                    // On a server error the list is emptied and the WebView replaces it, whatever
                    // the page number.
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    mView.showErrorTip(object.getString("message"));
                    houseTV.setVisibility(View.GONE);
                    contentWebView.setVisibility(View.VISIBLE);
                }
                // Load-more is finished after both branches, so the footer stops for success and
                // server errors alike; the error consumer does the same for failed requests.
                refreshLayout.finishLoadmore();
            }

        }, new Consumer<Throwable>() {
            // A failed request leaves the rows and view visibility as they were and shows only the
            // generic failure text ("operation failed").
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.showErrorTip("操作失败");
                refreshLayout.finishLoadmore();
            }
        }));
    }

    /**
     * Loads grids with their buildings into an ExpandableListView and fills a header view with the
     * grid leader's name and phone. Groups come from "gridInfoVOs" and the leader from
     * "gridLeader", both in the same data object. Either one can be absent without skipping the
     * other.
     */
    @Override
    public void getHouseList2(View headView, Activity mActy, ExpandableListAdapter adapter, Map map, ExpandableListView houseTV, WebView contentWebView) {
        mRxManage.add(mModel.getHouseList2(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject object = JSON.parseObject(s);
                if ("0".equals(object.getString("code"))) {
                    Gson gson = GsonUtil.getInstance();
                    JSONObject jsonObject  = object.getJSONObject("data");
                    if(jsonObject != null && !TextUtils.isEmpty(jsonObject.toJSONString())) {
                        // Gson maps "gridInfoVOs" into HouseItem2Leader groups. The list is shown
                        // and the WebView hidden as soon as a data object exists, even when that
                        // array is empty or missing.
                        List<HouseItem2Leader> items = gson.fromJson(jsonObject.getString("gridInfoVOs"), new TypeToken<List<HouseItem2Leader>>() {
                        }.getType());
                        //设置数据
                        houseTV.setVisibility(View.VISIBLE);
                        contentWebView.setVisibility(View.GONE);
                        // setData replaces the groups instead of appending, so the list reflects
                        // only the latest reply.
                        adapter.setData(items);
                        adapter.notifyDataSetChanged();
                    }
                    // The leader is parsed separately and is guarded against a null data object.
                    // Without a "gridLeader" field Gson yields null and the header keeps its old
                    // text.
                    GridLeader items = jsonObject == null ? null : gson.fromJson(jsonObject.getString("gridLeader"), GridLeader.class);
                    if(items != null) {
                        ((TextView) headView.findViewById(R.id.tv_wgz_name)).setText("网格长：" + items.getName());
                        // The phone TextView is held in a local so that the click listener reads
                        // the number it shows at click time.
                        TextView tv_wgz_phone = headView.findViewById(R.id.tv_wgz_phone);
                        tv_wgz_phone.setText(items.getContactMobile());
                        //拨打电话
                        tv_wgz_phone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // ACTION_CALL places the call directly; on Android this needs the
                                // CALL_PHONE permission. The number becomes a tel: URI built from
                                // the TextView text.
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + tv_wgz_phone.getText()));
                                //开启系统拨号器
                                mActy.startActivity(intent);
                            }
                        });
                        if (headView != null) {
                            // 使用新的header view之前需要先移除之前的旧的
                            houseTV.removeHeaderView(headView);
                            // The step runs on every reply, so the remove-then-add pair leaves
                            // exactly one copy of the header in the list.
                            houseTV.addHeaderView(headView);//添加新的
                        }
                    }
                } else {
                    // On a server error the groups stay in the adapter but are hidden behind the
                    // WebView.
                    mView.showErrorTip(object.getString("message"));
                    houseTV.setVisibility(View.GONE);
                    contentWebView.setVisibility(View.VISIBLE);
                }
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // This loader has no refresh layout, so a failed request only reports the error
                // and leaves the views unchanged.
                mView.showErrorTip("操作失败");
            }
        }));
    }

    /**
     * Fetches one building-and-resident summary. fastjson maps "data" straight into
     * BuildingTotalItem, and the view is called only when that object is non-null, so a missing
     * data field ends with only the refresh stopped.
     */
    @Override
    public void queryBuildingAndResident(Map map, TwinklingRefreshLayout refreshLayout) {
        mRxManage.add(mModel.queryBuildingAndResident(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject object = JSON.parseObject(s);
                if ("0".equals(object.getString("code"))) {
                    BuildingTotalItem item = JSON.parseObject(object.getString("data"), BuildingTotalItem.class);
                    if (item != null) {
                        mView.queryBuildingAndResidentSuccess(item);
                    }
                } else {
                    mView.showErrorTip(object.getString("message"));
                }
                // Refresh stops after either branch, and again in the error consumer, so the
                // pull-to-refresh indicator ends after a reply or a failed request.
                RefreshLayoutHelper.stopRefreshLayout(refreshLayout);
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.showErrorTip("操作失败");
                RefreshLayoutHelper.stopRefreshLayout(refreshLayout);
            }
        }));
    }

    /**
     * Gets area paths as a list of MapPathItem through Gson and passes the list to queryAreaDone
     * unchanged. A missing "data" field reaches the view as null.
     */
    @Override
    public void queryArea(Map map) {
        mRxManage.add(mModel.queryArea(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject object = JSON.parseObject(s);
                if ("0".equals(object.getString("code"))) {
                    Gson gson = GsonUtil.getInstance();
                    List<MapPathItem> item = gson.fromJson(object.getString("data"), new TypeToken<List<MapPathItem>>() {
                    }.getType());
                    mView.queryAreaDone(item);
                } else {
                    mView.showErrorTip(object.getString("message"));
                }
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.showErrorTip("操作失败");
            }
        }));
    }
}
