/*
 * Shows one month of log entries at a time in a pull-to-refresh list, ten rows per page, filtered
 * by a month picker and by the area and staff choices that DailySearchViewActy returns. initView
 * reads the stored user, sets the header label and search access, wires the refresh gestures and
 * month arrows, then loads the first page. Every load goes through loadData, which turns the
 * displayed month and the current filter fields into request parameters and hands them to the
 * presenter together with the adapter, refresh layout and empty view. The Calendar ca is shared by
 * the arrow handlers and loadData, and page is shared by loadData and showErrorTip.
 */
package com.sydetia.gridproject_android.app.acty;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.contract.DailyContract;
import com.sydetia.gridproject_android.app.model.DailyModel;
import com.sydetia.gridproject_android.app.presenter.DailyPresenter;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.UserInfoItem;
import com.sydetia.gridproject_android.base.widget.ProgressDialog;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.zalritra.common.base.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DailyListActy extends BaseActivity<DailyPresenter, DailyModel> implements DailyContract.View, DailyAdditonalActy.OnFinishActyListener {
    private ListView            patrolLV;
    private TitleBar            titleBar;
    private ItemAdapter         adapter;

    private ProgressDialog      dialog;
    private TwinklingRefreshLayout  refreshLayout;

    private TextView            emptyView;

    /**
     * Page index. loadData sets it to 0 for a refresh and adds one for load-more, and the request
     * offset is page times 10.
     */
    private int                 page = 1;
    /**
     * Both bounds are rebuilt from the displayed month on every load, so they never carry over
     * from a previous month.
     */
    private String              sTime = "";
    private String              eTime = "";
    /**
     * The filter ids start empty, so requests made before any search send empty strings;
     * onActivityResult replaces them with the search screen's choices.
     */
    private String              streetId = "";
    private String              communityId = "";

    private String              gridId = "";
    private String              staffName = "";
    private UserInfoItem        userInfoItem;
    private TextView btn_search;
    private TextView tv_search_text,tv_date_view;

    /**
     * These hold display names from the search screen and are used only to build the header label.
     */
    private String street;
    private String community;
    private String grid;
    private TextView tv_arrow_left,tv_arrow_right;
    /**
     * Holds the displayed month. The arrows reset it from the label, and loadData moves it to that
     * month's last day.
     */
    private Calendar ca;

    @Override
    public int getLayoutId() {
        return R.layout.activity_daily_list;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        // Registering here lets OnFinishClick reload the list when DailyAdditonalActy finishes;
        // onDestroy swaps in an empty listener.
        DailyAdditonalActy.setOnFinishActyListener(this);
        dialog = new ProgressDialog(mContext);
        emptyView=(TextView) findViewById(R.id.tv_empty);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        ProgressLayout headerView = new ProgressLayout(this);
        refreshLayout.setHeaderView(headerView);

        BallPulseView bottomView = new BallPulseView(this);
        bottomView.setAnimatingColor(Color.parseColor("#aaaaaa"));
        refreshLayout.setBottomView(bottomView);
        refreshLayout.setFloatRefresh(true);
        btn_search = (TextView) findViewById(R.id.tv_search);
        tv_search_text = (TextView) findViewById(R.id.tv_search_text);

        // This must run before any load, because loadData reads ca and the date label that
        // initDate sets up.
        initDate();//初始化日期
        // If no user can be parsed from the stored entry, the activity closes here, before the
        // search button or the first load touch userInfoItem.
        userInfoItem = JSON.parseObject(ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo",""), UserInfoItem.class);
        if (userInfoItem == null) {
            finish();
            return;
        }
        // With no street name the header shows the fixed district text, with a street but no
        // community it shows the street, and otherwise it shows street and community joined by a
        // dash.
        if(userInfoItem.getStreetName()==null){
            tv_search_text.setText("和平区");
        }else if(userInfoItem.getCommunityName()==null){
            tv_search_text.setText(userInfoItem.getStreetName());
        }else{
            tv_search_text.setText(userInfoItem.getStreetName()+"-"+userInfoItem.getCommunityName());
        }
        // 非领导隐藏搜索
        if (userInfoItem.getIsLeader() == 0) {
            btn_search.setVisibility(View.INVISIBLE);
        }

        // 绑定搜索
        btn_search.setOnClickListener(original_v -> {
            //跳转搜索界面
            Intent intent=new Intent(DailyListActy.this, DailySearchViewActy.class);
            intent.putExtra("areaId", userInfoItem.getAreaId());
            intent.putExtra("streetName", userInfoItem.getStreetName());
            intent.putExtra("communityName", userInfoItem.getCommunityName());
            // onActivityResult checks only the result code, which the search screen's done button
            // sets to 2.
            startActivityForResult(intent,2);
        });

        // 刷新
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                page = 1;
                loadData(true);
            }

			@Override
			public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
				// loadData(false) advances page, so the next ten rows are asked for.
				loadData(false);

			}
        });

        patrolLV = (ListView) findViewById(R.id.fea_lv_all);

        // 绑定适配器
        adapter = new ItemAdapter(mContext);
        patrolLV.setAdapter(adapter);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.addActionBarToLeft(v -> finish());
        titleBar.titleTV.setText("工作日志");

        // The first load covers the current month with no area or staff filter.
        loadData(true);
    }

    private void initDate() {
        tv_date_view = (TextView) findViewById(R.id.tv_date_view);
        tv_arrow_left = (TextView) findViewById(R.id.tv_arrow_left);
        tv_arrow_right = (TextView) findViewById(R.id.tv_arrow_right);

        ca = Calendar.getInstance();
        ca.setTime(new Date());
        String DAILY_DATA = "yyyy-MM";
        SimpleDateFormat dateFormat = new SimpleDateFormat(DAILY_DATA);

        String date = dateFormat.format(ca.getTime());
        tv_date_view.setText(date);

        // Parsing the label first puts ca on day 1 of the shown month before the shift, so ca and
        // the label always move together. Each shift then reloads from the first page.
        tv_arrow_left.setOnClickListener(view -> {
            try {
                Date dt = dateFormat.parse(tv_date_view.getText().toString());
                ca.setTime(dt);
                ca.add(Calendar.MONTH, -1);

                String date1 = dateFormat.format(ca.getTime());
                tv_date_view.setText(date1);
                loadData(true);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        });

        // This mirrors the left arrow, one month forward.
        tv_arrow_right.setOnClickListener(view -> {
            try {
                Date dt = dateFormat.parse(tv_date_view.getText().toString());
                ca.setTime(dt);
                ca.add(Calendar.MONTH, 1);

                String date1 = dateFormat.format(ca.getTime());
                tv_date_view.setText(date1);
                loadData(true);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * For a shown month of 30 days, sTime is the label plus "-01" and eTime is day 30 of the same
     * month. The second load-more after a refresh has page 2, so it gets offset 20 and limit 10.
     */
    private void loadData(boolean refresh) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // ca stays on the month's last day until an arrow resets it from the label, so repeated
        // loads keep the same month.
        ca.set(Calendar.DAY_OF_MONTH, ca.getActualMaximum(Calendar.DAY_OF_MONTH));
        sTime = tv_date_view.getText().toString()+"-01";
        eTime = df.format(ca.getTime());
        Map<String, Object> params = new HashMap<>();
        // After a refresh the first load-more sets page to 1 and asks for offset 10.
        if (refresh) page = 0;
        else page++;
        params.put("offset",page * 10);
        params.put("limit",10);
        params.put("search",staffName);
        params.put("sTime",sTime);
        params.put("eTime",eTime);
        params.put("streetId",streetId);
        params.put("communityId",communityId);
        params.put("gridId",gridId);
        params.put("source","1");

        // showList does not touch the list itself. The presenter receives the adapter, refresh
        // layout and empty view along with the refresh flag.
        mPresenter.getDailyList(adapter, params, refresh, refreshLayout,emptyView);
    }

    @Override
    public void showLoading(String message) {
        dialog.show();
    }

    @Override
    public void stopLoading() {
        dialog.dismiss();
    }

    @Override
    public void showErrorTip(String msg) {
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if ("操作失败".equals(msg) && page > 0) {
            page--;
        }
        // Both indicators are closed, because the error can come from either a pull-down or a
        // load-more.
        refreshLayout.finishRefreshing();
        refreshLayout.finishLoadmore();
        showToast(msg);
        dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The empty listener replaces this instance, so a later finish in DailyAdditonalActy does
        // not reload a destroyed activity.
        DailyAdditonalActy.setOnFinishActyListener(() -> { });
        if (dialog != null) dialog.dismiss();
    }

    @Override
    public void showList(String list) {
        // Only the loading dialog is closed here.
        stopLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 comes only from the search screen's done button. Leaving that screen any
        // other way keeps the current filters.
        if (resultCode == 2) {
            streetId = data.getStringExtra("streetId");
            communityId = data.getStringExtra("communityId");
            gridId = data.getStringExtra("gridId");
            staffName = data.getStringExtra("staffName");
            street = data.getStringExtra("street");
            community = data.getStringExtra("community");
            grid = data.getStringExtra("grid");

            // With street A and grid B chosen and community and staff empty, the builder holds the
            // prefix, A, B and a trailing dash. The last character is then removed. With nothing
            // chosen, only the prefix without its dash is left.
            StringBuilder  stb = new StringBuilder();
            stb.append("和平区-");
            if(!"".equals(street)){
                stb.append(street);
                stb.append("-");
            }
            if(!"".equals(community)){
                stb.append(community);
                stb.append("-");
            }
            if(!"".equals(grid)){
                stb.append(grid);
                stb.append("-");
            }
            if(!"".equals(staffName)){
                stb.append(staffName);
                stb.append("-");
            }
            if(stb.length()>1){
                stb.deleteCharAt(stb.length()-1);
                tv_search_text.setText(stb.toString());
            }
            // The list reloads from the first page with the new filters.
            loadData(true);
        }
    }

    @Override
    public void OnFinishClick() {
        // When DailyAdditonalActy reports that it has finished, the list reloads from the first
        // page.
        loadData(true);
    }
}
