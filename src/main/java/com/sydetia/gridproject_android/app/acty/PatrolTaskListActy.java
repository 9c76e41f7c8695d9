/*
 * Shows a patrol task screen: a list of route records with pull-to-refresh and load-more, a button
 * that starts a patrol by reporting the current GIS position, and a title-bar popup that opens
 * another screen. List loading and the route-state query go through the presenter, which calls
 * back queryListSuccess and queryStateSuccess. The loading overlay rl_dialog is hidden only after
 * both callbacks have run. Whether a patrol is running is kept in isStart and mirrored in the
 * "upload_gis_is_start" preference; onResume reads that preference back and queryStateSuccess
 * overwrites it with the server state. The activity registers itself with EndOfInspectionActy so
 * that a finished inspection triggers a list refresh.
 */
package com.sydetia.gridproject_android.app.acty;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.contract.RouteListContract;
import com.sydetia.gridproject_android.app.model.RouteListModel;
import com.sydetia.gridproject_android.app.presenter.RouteListPresenter;
import com.sydetia.gridproject_android.app.services.ProtectService;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HostType;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.GisInfoEntity;
import com.sydetia.gridproject_android.base.item.Item;
import com.sydetia.gridproject_android.base.item.RouteTemplateInfoItem;
import com.sydetia.gridproject_android.base.item.UserInfoItem;
import com.sydetia.gridproject_android.base.utils.AnimUtil;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.sydetia.gridproject_android.base.widget.ProgressDialog;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.zalritra.common.base.BaseActivity;
import com.zhy.autolayout.AutoRelativeLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Acts as the route-list view for the presenter/model pair and as the finish listener for
 * EndOfInspectionActy.
 */
public class PatrolTaskListActy extends BaseActivity<RouteListPresenter, RouteListModel> implements RouteListContract.View, EndOfInspectionActy.OnTaskFinishListener {

    private TitleBar titleBar;
    private AnimUtil animUtil;
    private int page = 1;//页码
    private TextView tv_start_task;
    private TextView emptyView;
    private ItemAdapter adapter;
    private ProgressDialog dialog;
    private ListView patrolLV;//列表
    private PopupWindow mPopupWindow;
    private AutoRelativeLayout headeView;

    private RelativeLayout rl_dialog;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Duration and alpha range of the dim animation; the window alpha moves between START_ALPHA
     * and END_ALPHA.
     */
    private static final long DURATION = 100;
    private static final float START_ALPHA = 0.7f;//背景透明处理
    private static final float END_ALPHA = 1f;
    /**
     * bright records which way the next toggleBright animation runs; it flips each time an
     * animation ends.
     */
    private float bgAlpha = 1f;
    private boolean bright = false;

    private boolean isStart = false;//是否开始了巡检
    /**
     * Paging cursor sent with every list query; it is taken from the last item of the latest
     * result and reset to empty on pull-to-refresh.
     */
    private String sTime = "";
    private String eTime = "";
    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }
    /**
     * flag1 is set by queryListSuccess and flag2 by queryStateSuccess; hideProgress needs both set
     * before it removes the overlay.
     */
    private boolean flag1 = false;
    private boolean flag2 = false;
    @Override
    public void initView() {
        // Both flags are reset here, so the overlay waits again for both callbacks.
        flag1 = false;
        flag2 = false;
        // Registered through a static setter, so OnTaskFinish can refresh this list.
        EndOfInspectionActy.setOnTaskFinishListener(this);
        dialog = new ProgressDialog(mContext);
        mPopupWindow = new PopupWindow(this);
        animUtil = new AnimUtil();
        rl_dialog = (RelativeLayout) findViewById(R.id.rl_dialog);
        emptyView = (TextView) findViewById(R.id.emptyView);
        tv_start_task = (TextView) findViewById(R.id.tv_start_task);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        ProgressLayout headerView = new ProgressLayout(this);
        refreshLayout.setHeaderView(headerView);
        BallPulseView mbottomView = new BallPulseView(this);
        mbottomView.setAnimatingColor(Color.parseColor("#aaaaaa"));
        refreshLayout.setBottomView(mbottomView);
        refreshLayout.setFloatRefresh(true);//是否设置为悬浮样式
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {//下拉刷新
                // Clearing the cursor makes the refresh fetch from the start instead of continuing
                // after the last loaded item.
                sTime="";
                eTime="";
                loadData(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {//上拉加载
                // Load-more keeps sTime/eTime, so the query continues after the last item already
                // shown.
                loadData(false);
            }
        });
        tv_start_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting needs only one of the network or GPS location providers to be enabled;
                // with neither enabled, checkGpsInfo is called instead.
                if (isNetWorkProvider() || isGpsProvider()){
                    doStartRequest();
                }else {
                    checkGpsInfo();
                }
            }
        });

        headeView = (AutoRelativeLayout) findViewById(R.id.include_layout_tongji_header);
        patrolLV = (ListView) findViewById(R.id.fea_lv_all);
        adapter = new ItemAdapter(mContext);
        patrolLV.setAdapter(adapter);
        patrolLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item is cast to RouteTemplateInfoItem, and its time range and labels
                // are forwarded to the route screen.
                RouteTemplateInfoItem templateInfo = (RouteTemplateInfoItem) PatrolTaskListActy.this.adapter.getItem(position);
                Intent intent = new Intent(PatrolTaskListActy.this, ScheduledRouteActy.class);
                intent.putExtra("StartTime", templateInfo.getsTime());
                intent.putExtra("EndTime", templateInfo.geteTime());
                intent.putExtra("Labels", templateInfo.getLabel());
                startActivity(intent);
            }
        });


        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.addActionBarToLeft(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.titleTV.setText("巡检任务");
        titleBar.addActionBarToRight(R.mipmap.nav_btn_list, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPop();
                toggleBright();
            }
        });
        // The first page and the route state are requested together, and the overlay stays visible
        // until both report success.
        loadData(true);
        rl_dialog.setVisibility(View.VISIBLE);
        mPresenter.queryRouteState(rl_dialog);
    }

    /**
     * If no patrol is running, this reports the current position with isInspection = 1 and opens
     * StartInspectionActy on success. If a patrol is already running, it only reopens that screen.
     */
    private void doStartRequest() {
        if (!isStart){//当前未开始巡检
            dialog.show();
            // The button is disabled and isStart set before the request, so a second tap during
            // the request does not send another report.
            tv_start_task.setEnabled(false);
            isStart = true;
            tv_start_task.setText("正在巡检");
            // A coordinate of 0 or Double.MIN_VALUE is treated as no position fix, and the start
            // is refused.
            if (ProtectService.getLongitude() != 0 && ProtectService.getLatitude() != 0 && ProtectService.getLatitude() != Double.MIN_VALUE && ProtectService.getLongitude() != Double.MIN_VALUE){
                Log.e(TAG,"主动上报位置start，经度为" + ProtectService.getInstantGisInfo());
                // Kept in a field so onDestroy can dispose of it if the request is still pending.
                startDisposable = Api.getDefault(HostType.TYPE_APP).reportGridMemberGisInfo(generatePostMap())//开始巡检上传GIS位置接口
                        .map(new Function<ResponseBody, String>() {
                            @Override
                            public String apply(ResponseBody responseBody) throws Exception {
                                //拿到json字符串
                                return responseBody.string();
                            }
                        })
                        .subscribeOn(Schedulers.io())//子线程耗时操作
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String result) throws Exception {
                                dialog.dismiss();
                                JSONObject jsonObject = JSON.parseObject(result);
                                String code = jsonObject.getString("code");
                                // Code "0" is success. It saves the local start time, seeds the
                                // upload list with the current point as a one-element JSON array,
                                // and sets the started flag in preferences.
                                if ("0".equals(code)){//startGPS
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    ConfigSPF.getInstance().getConfigSPF("gis_start_time").edit().putString("gis_start_time",sdf.format(new Date())).apply();
                                    List<GisInfoEntity> listEntity = new ArrayList<>();
                                    listEntity.add(new GisInfoEntity(ProtectService.getLatitude(),ProtectService.getLongitude()));
                                    ConfigSPF.getInstance().getConfigSPF("upload_gis_is_start").edit().putBoolean("upload_gis_is_start", true).apply();
                                    ConfigSPF.getInstance().getConfigSPF("upload_gis_data").edit().putString("upload_gis_data", JSON.toJSONString(listEntity)).apply();
                                    Intent intent = new Intent(PatrolTaskListActy.this,StartInspectionActy.class);
                                    startActivity(intent);
                                    // The button stays disabled for 500 ms after
                                    // StartInspectionActy is launched.
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            tv_start_task.setEnabled(true);
                                        }
                                    },500);

                                }else {
                                    // On failure, the button, text and isStart are restored so the
                                    // user can retry.
                                    dialog.dismiss();
                                    tv_start_task.setEnabled(true);
                                    showToast("操作失败，请重试");
                                    isStart = false;
                                    tv_start_task.setText("开始巡检");
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                dialog.dismiss();
                                tv_start_task.setEnabled(true);
                                showToast("操作失败，请重试");
                                isStart = false;
                                tv_start_task.setText("开始巡检");
                            }
                        });
            }else {
                dialog.dismiss();
                showToast("GPS信号弱，请重试");
                tv_start_task.setEnabled(true);
                isStart = false;
                tv_start_task.setText("开始巡检");
                Log.e(TAG,"主动上报位置start，经纬度位置获取错误");
            }
        }else {
            // A patrol is already running, so only the inspection screen is opened and no report
            // is sent.
            startActivity(new Intent(this,StartInspectionActy.class));
        }
    }


    private Map postMap;
    private Disposable startDisposable;
    /**
     * A single map is reused and cleared on each call, so only the three current entries are sent.
     */
    private Map generatePostMap(){
        if (postMap == null){
            postMap = new HashMap();
        }
        postMap.clear();
        postMap.put("staffId", getStaffId());
        postMap.put("gisInfo", ProtectService.getInstantGisInfo());
        postMap.put("isInspection", 1);//1-开始
        return postMap;
    }


    /**
     * Parses the "userInfo" preference JSON and returns its staff id. It returns 0 when the parse
     * yields null.
     */
    private int getStaffId(){
        String strUserInfo = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", null);
        UserInfoItem userInfo = GsonUtil.getInstance().fromJson(strUserInfo, UserInfoItem.class);
        if (userInfo != null){
            return userInfo.getStaffId();
        }else {
            return 0;
        }
    }

    @Override
    protected void onResume() {
        // The preference flag is re-read on each resume, so changes made on other screens show up
        // in the button text.
        isStart = ConfigSPF.getInstance().getConfigSPF("upload_gis_is_start").getBoolean("upload_gis_is_start",false);
        if (isStart){
            tv_start_task.setText("正在巡检");
        }else {
            tv_start_task.setText("开始巡检");
        }
        super.onResume();
    }

    private void loadData(boolean isRefresh) {
        Map map = new HashMap<>();
        map.put("sTime",sTime);
        map.put("eTime",eTime);
        // The presenter gets the views and adapter it fills, plus the cursor map and the refresh
        // flag.
        mPresenter.queryRouteList(rl_dialog,patrolLV, this, headeView, adapter, map, isRefresh, refreshLayout,emptyView);
    }



    @Override
    public void showErrorTip(String msg) {
        // The message is ignored; only the header and footer spinners are stopped.
        refreshLayout.finishRefreshing();
        refreshLayout.finishLoadmore();
    }

    /**
     * The content view is inflated again on every call. The dismiss listener runs toggleBright a
     * second time to undo the dimming started by the title-bar click.
     */
    private void showPop() {
        mPopupWindow.setContentView(LayoutInflater.from(this).inflate(R.layout.item_patrol_dialog, null));
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // The popup is anchored under the right title-bar image and shifted 280 px to the left.
        mPopupWindow.showAsDropDown(titleBar.getActionBarToRightImage(), -280, 0);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                toggleBright();
            }
        });
        final TextView tv = (TextView) mPopupWindow.getContentView().findViewById(R.id.tv1);


        // The menu text is replaced only when the package name matches this value.
        if (getApplicationInfo().packageName.equals("com.sydetia.gridproject_android")) {
            tv.setText("查看我的网格区域");
        }

        // A tap anywhere in the popup opens ScheduledTempActy with the menu text as its title,
        // then closes the popup.
        mPopupWindow.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(PatrolTaskListActy.this,ScheduledTempActy.class);
                intent.putExtra("title",tv.getText().toString());
                startActivity(intent);
                mPopupWindow.dismiss();
            }

        });

    }


    /**
     * Each call animates a value from 0.7 to 1. It dims the window when bright is false and
     * brightens it when bright is true, then flips bright at the end.
     */
    private void toggleBright() {
        //三个参数分别为：起始值 结束值 时长，那么整个动画回调过来的值就是从0.7f--1f的
        animUtil.setValueAnimator(START_ALPHA, END_ALPHA, DURATION);
        animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
                //此处系统会根据上述三个值，计算每次回调的值是多少，我们根据这个值来改变透明度
                bgAlpha = bright ? progress : (START_ALPHA + END_ALPHA - progress);
                backgroundAlpha(bgAlpha);
            }
        });
        animUtil.addEndListner(new AnimUtil.EndListener() {
            @Override
            public void endUpdate(Animator animator) {
                //在一次动画结束的时候，翻转状态
                bright = !bright;
            }
        });
        animUtil.startAnimator();
    }

    /**
     * 此方法用于改变背景的透明度，从而达到“变暗”的效果
     */
    private void backgroundAlpha(float bgAlpha) {
        // The window attributes are changed and set back, because the alpha only takes effect
        // through setAttributes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


    @Override
    public int getLayoutId() {
        return R.layout.acty_patrol_task;
    }

    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void queryListSuccess(ArrayList<Item> items) {
        // An empty page leaves the cursor unchanged, so the next load-more repeats the same query.
        if (!items.isEmpty()){
            // The last item's times become the cursor for the next page.
            RouteTemplateInfoItem item = (RouteTemplateInfoItem) items.get(items.size() - 1);
            sTime = item.getsTime();
            eTime = item.geteTime();
        }
        flag1 = true;
        hideProgress();
        patrolLV.scrollTo(0,0);
    }

    @Override
    public void queryStateSuccess(RouteTemplateInfoItem item) {
        // isInspection "1" means a patrol is running; the server's start time replaces the locally
        // saved start time.
        if(item.getIsInspection().equals("1")){
            isStart = true;
            tv_start_task.setText("正在巡检");
            ConfigSPF.getInstance().getConfigSPF("gis_start_time").edit().putString("gis_start_time",item.getsTime()).apply();
            Log.e(TAG,"queryStateSuccess="+item.getsTime());
        }else {
            isStart = false;
            tv_start_task.setText("开始巡检");
        }

        // The server state overwrites the local started flag in both cases.
        ConfigSPF.getInstance().getConfigSPF("upload_gis_is_start").edit().putBoolean("upload_gis_is_start", isStart).apply();
        flag2 = true;
        hideProgress();
    }

    @Override
    public void OnTaskFinish() {
        // Starts the refresh layout's refresh, which goes through the onRefresh listener set in
        // initView.
        refreshLayout.startRefresh();
    }

    private void hideProgress(){
        // The overlay is hidden only after both the list and the state callbacks have succeeded;
        // if either fails, it stays visible.
        if (flag1 && flag2){
            if (rl_dialog != null){
                this.rl_dialog.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null){
            dialog.dismiss();
        }
        // Disposing stops a pending start report from calling back into this finished activity.
        if (startDisposable != null){
            startDisposable.dispose();
        }
    }
}
