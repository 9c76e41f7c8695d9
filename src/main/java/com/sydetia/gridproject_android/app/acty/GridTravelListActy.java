/*
 * Shows a paged, pull-to-refresh list of staff route records. Tapping a row fetches that staff
 * member's route for today and opens a map screen with it. Both requests are Observables that run
 * on the IO scheduler and deliver results on the main thread, and their subscriptions share one
 * CompositeDisposable that onDestroy clears. The page field is shared by the refresh listener and
 * loadData: a refresh resets it to 1 and loads offset 0, while load-more fetches the current page
 * and then advances it. The loading overlay is shown once at start and hidden by hideProgress
 * after the first list response.
 */
package com.sydetia.gridproject_android.app.acty;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HostType;
import com.sydetia.gridproject_android.base.api.ApiConstants;
import com.sydetia.gridproject_android.base.item.GridRouteItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.zalritra.common.base.BaseActivity;
import com.zalritra.common.util.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 网格内 网格员轨迹
 */
public class GridTravelListActy extends BaseActivity {

    private TitleBar titleBar;
    private RelativeLayout rl_dialog;
    private ItemAdapter adapter;
    private TwinklingRefreshLayout refreshLayout;
    private ListView patrolLV;
    /**
     * Index of the next page that load-more will fetch. It starts at 1 because the initial load
     * fetches page 0 itself.
     */
    private int page =1 ;
    private TextView emptyView;
    /**
     * Holds every request subscription so onDestroy can drop them all at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    @Override
    public void initPresenter() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_patrol_task2;
    }

    @Override
    public void initView() {
        rl_dialog = findViewById(R.id.rl_dialog);
        emptyView = findViewById(R.id.fea_tv_empty);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setHeaderView(new ProgressLayout(this));
        BallPulseView ballPulseView = new BallPulseView(this);
        ballPulseView.setAnimatingColor(Color.parseColor("#aaaaaa"));
        refreshLayout.setBottomView(ballPulseView);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // After a refresh only page 0 is on screen, so the next load-more must ask for
                // page 1.
                page = 1;
                loadData(true, 0);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                loadData(false, page);
            }
        });
        patrolLV = findViewById(R.id.fea_lv_all);
        adapter = new ItemAdapter(mContext);
        patrolLV.setAdapter(adapter);
        // A row click looks up the route of the staff member in that row; the adapter item is cast
        // to GridRouteItem, so the list must hold only that type.
        patrolLV.setOnItemClickListener((parent, view, position, id) ->
                loadGisInfoData(((GridRouteItem) adapter.getItem(position)).getStaffId()+""));
        titleBar = findViewById(R.id.title_bar);
        titleBar.addActionBarToLeft(v -> finish());
        titleBar.titleTV.setText("员工轨迹");
        // The first load replaces the list with page 0, and the overlay made visible just below is
        // hidden when that response arrives.
        loadData(true, 0);
        rl_dialog.setVisibility(View.VISIBLE);
    }

    private void loadGisInfoData(String staffId) {
        Map<String, Object> map = new HashMap<>();
        map.put("staffId", staffId);
        // The query date is today in yyyy-MM-dd form, so only today's route is requested.
        map.put("createTime", TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE)));
        Observable<ResponseBody> result = Api.getDefault(HostType.TYPE_APP)
                .selectStaffLocation(map);
        disposables.add(result.map(new Function<ResponseBody, String>() {
            @Override
            public String apply(ResponseBody responseBody) throws Exception {
                return responseBody.string();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result1 -> {
            JSONObject resultJson = JSON.parseObject(result1);
            // A route screen opens only when code is 0 and the response carries
            // staffRouteTemplateInfoDO; its nested routeTemplateDO.gisInfo string is passed on
            // unchanged as the gridLocation extra.
            if (resultJson.getInteger("code") == 0) {
                JSONObject object = resultJson.getJSONObject("staffRouteTemplateInfoDO");
                if (object == null) {
                    showToast("未查询到轨迹信息");
                } else {
                    Intent intent = new Intent(this, ScheduledTravelActy.class);
                    String templateInfo = object.getJSONObject("routeTemplateDO").getString("gisInfo");
                    intent.putExtra("gridLocation", templateInfo);
                    startActivity(intent);
                }
            }
        }, throwable -> {
            // Network or parse failures show the same message as an empty result.
            showToast("未查询到轨迹信息");
        }));

    }

    /**
     * Fetches ten rows at offset page*10 (page 2 gives offset=20) and either replaces the list
     * when isRefresh is set or appends to it. The parameter shadows the field, so the field is
     * changed through this.page.
     */
    private void loadData(boolean isRefresh, int page) {
        Observable<ResponseBody> result = Api.getDefault(HostType.TYPE_APP)
                .bizStaffRoute(ApiConstants.getNetConfig() + "service/bizStaffRoute/list?limit=10&offset=" + page * 10);
        disposables.add(result.map(new Function<ResponseBody, String>() {
            @Override
            public String apply(ResponseBody responseBody) throws Exception {
                return responseBody.string();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result1 -> {
            hideProgress();
            // Only load-more advances the counter, and only after a successful response, so a
            // failed load-more retries the same page.
            if (!isRefresh) {
                this.page++;
            }
            JSONObject resultJson = JSON.parseObject(result1);

            // The rows array is parsed into route items with Gson, while the response envelope is
            // read with fastjson.
            List<GridRouteItem> datas = GsonUtil.getInstance()
                    .fromJson(resultJson.getString("rows"), new TypeToken<List<GridRouteItem>>() {
                    }.getType());
            emptyView.setVisibility(View.GONE);
            // On refresh the old rows are dropped first, and the empty view appears only when page
            // 0 has no rows; an empty load-more page leaves the list unchanged.
            if (isRefresh) {
                adapter.clear();
                if (datas.size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
            adapter.addItems(datas);
            adapter.notifyDataSetChanged();
            Log.e(TAG, "员工轨迹，====" + resultJson);
        }, throwable -> {
            hideProgress();
            showToast("操作失败，请重试");
        }));
    }

    /**
     * Hides the overlay and ends any running refresh or load-more animation, on success and on
     * failure; does nothing if the overlay view was not found.
     */
    private void hideProgress() {
        if (rl_dialog != null) {
            rl_dialog.setVisibility(View.GONE);
            refreshLayout.finishRefreshing();
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing pending requests stops their callbacks from touching the views of a destroyed
        // activity.
        disposables.clear();
        super.onDestroy();
    }


}
