/*
 * Lists work records ten at a time with pull-to-refresh and load-more, and reloads when another
 * screen posts a successful EventAddSuccess. loadData builds offset and limit from the page
 * counter, calls workSpacelist on an io thread and handles the answer on the main thread. A
 * refresh replaces the adapter contents, a load-more appends, and a failure rolls the page back.
 * Tapping a row opens WorkRecordDetailsActy with that record, and the title bar's add button opens
 * AddWorkRecordActy; onDestroy unregisters from EventBus and disposes the latest request.
 */
package com.sydetia.gridproject_android.app.acty;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.event.EventAddSuccess;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HostType;
import com.sydetia.gridproject_android.base.item.WorkRecordItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.sydetia.gridproject_android.base.widget.ProgressDialog;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.zalritra.common.base.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkCircleListActy extends BaseActivity {
    private ListView patrolLV;
    private ItemAdapter adapter;
    private TitleBar titleBar;
    /**
     * Index of the last page loaded; the starting 1 is replaced by 0 when initView's first refresh
     * runs, so the first load-more asks for offset 10.
     */
    private int page = 1;
    private ProgressDialog dialog;
    private TextView emptyView;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Holds only the most recent request, which onDestroy disposes.
     */
    private Disposable disposable;

    @Override
    public void initPresenter() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_work_circle;
    }

    @Override
    public void initView() {
        emptyView = (TextView) findViewById(R.id.tv_empty);
        dialog = new ProgressDialog(mContext);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        ProgressLayout headerView = new ProgressLayout(this);
        refreshLayout.setHeaderView(headerView);
        BallPulseView ballPulseView = new BallPulseView(this);
        ballPulseView.setAnimatingColor(Color.parseColor("#aaaaaa"));
        refreshLayout.setBottomView(ballPulseView);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                loadData(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                loadData(false);
            }
        });

        patrolLV = (ListView)findViewById(R.id.fea_lv_all);
        adapter = new ItemAdapter(mContext);
        patrolLV.setAdapter(adapter);
        patrolLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because loadData fills the adapter only with WorkRecordItem
                // lists.
                WorkRecordItem workRecordItem = (WorkRecordItem)adapter.getItem(position);
                Intent intent = new Intent(WorkCircleListActy.this, WorkRecordDetailsActy.class);
                intent.putExtra("WorkRecordItem", workRecordItem);
                startActivity(intent);
            }
        });
        titleBar = (TitleBar)findViewById(R.id.title_bar);
        titleBar.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.titleTV.setText("工作圈");
        titleBar.addActionBarToRight(R.mipmap.btn_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddWorkRecordActy.class);
                startActivity(intent);
            }
        });
        // The first load is a refresh, which also resets page to 0.
        loadData(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so the subscriber is in place before any setup the
        // base class runs.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    private void loadData(boolean isRefresh){
        // Shown for refreshes and load-mores alike, and cancelled in both result handlers.
        dialog.show();
        Map<String, Object> datas = new HashMap<>();
        int offset = 0;
        if(isRefresh){
            offset = 0;
            page = 0;
        }else{
            // With a limit of 10: a refresh sends offset 0, the first load-more 10, the second 20.
            // The page is advanced before the request and moved back if the request fails.
            offset = ++ page * 10;
        }
        datas.put("offset",offset);
        datas.put("limit",10);//每页条数
        disposable = Api.getDefault(HostType.TYPE_APP).workSpacelist(datas).map(new Function<ResponseBody, String>() {
            @Override
            public String apply(ResponseBody responseBody) throws Exception {
                return responseBody.string();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String str) throws Exception {
                        dialog.cancel();
                        JSONObject jsonObject = JSONObject.parseObject(str);
                        // Success requires code to be the string "0"; any other code, including a
                        // missing one, goes to the else branch.
                        if ("0".equals(jsonObject.getString("code"))) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            List<WorkRecordItem> dataList = GsonUtil.getInstance().
                                    fromJson(data.getString("rows"), new TypeToken<List<WorkRecordItem>>() {}.getType());
                            // Hidden first, so a load-more that returns rows clears an empty
                            // message left by an earlier failure; a refresh then shows it again if
                            // no rows came back.
                            emptyView.setVisibility(View.GONE);
                            if(isRefresh){
                                // A refresh drops the old rows before adding the new first page.
                                adapter.clear();
                                if (dataList.size() <= 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                }
                            }
                            adapter.addItems(dataList);
                            adapter.notifyDataSetChanged();
                        } else {
                            if (!isRefresh) {
                                // Undoes the increment made before the request, so the next
                                // load-more asks for the same offset again.
                                page--;
                            }
                            showToast(jsonObject.getString("msg"));
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        // Both header and footer animations are stopped, whichever one started
                        // this load.
                        refreshLayout.finishRefreshing();
                        refreshLayout.finishLoadmore();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dialog.cancel();
                        emptyView.setVisibility(View.VISIBLE);
                        refreshLayout.finishRefreshing();
                        refreshLayout.finishLoadmore();
                        // Same rollback as for an error code: a failed load-more at offset 20
                        // leaves page at 1, so the next attempt again asks for offset 20.
                        if (!isRefresh) {
                            page--;
                        }
                        showToast("操作失败，请重试");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Disposing the pending request keeps its callbacks from touching views after the screen
        // is gone.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAddSuccessPost(EventAddSuccess eventAddSuccess){
        // Only a successful add reloads, and it reloads from the first page.
        if(eventAddSuccess.success){
            loadData(true);
        }
    }
}
