/*
 * Shows one task in detail and lets the current user act on it. The task passed in the Intent
 * supplies the id for five presenter queries: attachments, supervision records, history, event
 * objects and the detail itself. Each success callback fills its own part of the screen, in
 * whatever order the results arrive. The task's comma-separated GIS string puts a red marker on
 * either an ArcGIS tiled map or a Baidu map, picked by the is_use_arcmap resource flag. Image
 * attachments feed a banner, and an audio attachment is downloaded to external storage, measured,
 * then played or paused through one MediaPlayer. The bottom button's label, set by showBottomBtn
 * from the user's role and the task's state, decides whether a tap opens the supervise popup, the
 * check screen or a rollback confirmation.
 */
package com.sydetia.gridproject_android.app.acty.events;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ZoomControls;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.acty.PortraitVideoShowActivity;
import com.sydetia.gridproject_android.app.contract.events.TaskDetailContract;
import com.sydetia.gridproject_android.app.event.EventAddSuccess;
import com.sydetia.gridproject_android.app.model.events.TaskDetailModel;
import com.sydetia.gridproject_android.app.presenter.events.TaskDetailPresenter;
import com.sydetia.gridproject_android.base.adapter.EventObjAdapter;
import com.sydetia.gridproject_android.base.adapter.SpaceItemDecoration;
import com.sydetia.gridproject_android.base.adapter.SuperivseAdapter;
import com.sydetia.gridproject_android.base.adapter.TaskProgressAdapter;
import com.sydetia.gridproject_android.base.api.ApiConstants;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.gisUtils.gisutils.ArcGisUtil;
import com.sydetia.gridproject_android.base.gisUtils.gisutils.TianDiMapUtils;
import com.sydetia.gridproject_android.base.item.SuperviseItem;
import com.sydetia.gridproject_android.base.item.TaskHistoryItem;
import com.sydetia.gridproject_android.base.item.UserInfoItem;
import com.sydetia.gridproject_android.base.item.events.AllTasksItem;
import com.sydetia.gridproject_android.base.item.events.AttachmentItem;
import com.sydetia.gridproject_android.base.item.events.MoiItem;
import com.sydetia.gridproject_android.base.item.events.TaskDetailItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.sydetia.gridproject_android.base.utils.PointConvertUtils;
import com.sydetia.gridproject_android.base.widget.AlertDialog;
import com.sydetia.gridproject_android.base.widget.FixedListView;
import com.sydetia.gridproject_android.base.widget.ProgressDialog;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.layers.WebTiledLayer;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalritra.common.base.AppManager;
import com.zalritra.common.base.BaseActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the contract's View so presenter results land here, OnBannerListener for banner taps,
 * and OnClickListener for the voice row and the bottom action button.
 */
public class TaskDeatilActy extends BaseActivity<TaskDetailPresenter, TaskDetailModel> implements TaskDetailContract.View, OnBannerListener, View.OnClickListener {
    private AutoLinearLayout parentView;
    private TitleBar titleBar;
    private Banner bannerPager;
    /**
     * Banner URLs in the order they were handed to setImages; OnBannerClick indexes into this list
     * by position, so it must always match what the banner is showing.
     */
    private List<String> list;
    private TextView addressTV, descTV, statusTV, wanggeaddressTV, reportTimeTV, bianhaoTV, daleiTV, zileiTV, sunzileiTV, voiceTimeTV;
    private FixedListView fixedList;
    private View sunziLine;
    private AutoRelativeLayout sunzileiLayout, voiceLine;
    /**
     * Package-private and assigned only when submitSupervise builds the popup; showErrorTip
     * re-enables it only while that popup is still showing.
     */
    TextView submit;
    private TextView dubanTV;
    private TextView deadLineTV;
    private TwinklingRefreshLayout refreshLayout;//刷新

    private RecyclerView objRecyclerView;
    private EventObjAdapter objAdapter;//事件对象的列表
    private RecyclerView progressRV;
    private TaskProgressAdapter pgAdapter;//流程的列表

    private TextView dealEventTV;
    /**
     * Comes from the "TasksItem" Intent extra. doRequest reads its id and queryDetailSuccess reads
     * its GIS string, so the activity relies on this extra being present.
     */
    private AllTasksItem tasksItem;
    /**
     * Intent flag "showBottom", default false; it gates only the "核查" rule in showBottomBtn.
     */
    private boolean showBottom = false;
    /**
     * Null until queryDetailSuccess runs, and it is set even when that callback receives null.
     * onClick and the supervise submit read its id.
     */
    private TaskDetailItem mDetailItem;
    private AutoRelativeLayout dealLine;
    private ImageView voiceImgAnim;// 语音播放的动图
    private AnimationDrawable mAnimationDrawable;
    private RxPermissions rxPermissions;
    private UserInfoItem userInfoItem;

    private BaiduMap mBaiduMap;
    private ArcGisUtil arcGisUtil;

    private LocationClient mLocClient;
    boolean isFirstLoc = true;// 是否首次定位
    private TextureMapView mMapView;// 地图视图
    /**
     * Zero means "no coordinates yet". initArcMap returns early while either value is 0, so the
     * map is drawn only after queryDetailSuccess parses the task's GIS string.
     */
    private double latitude = 0;
    private double longitude = 0;

    /**
     * Null whenever no playback session exists. onPlay uses null to choose between starting fresh
     * and resuming a paused player.
     */
    private MediaPlayer mMediaPlayer = null;
    /**
     * Flipped by onClick after each onPlay call, and flipped again by stopPlaying. It stays true
     * while audio is playing.
     */
    private boolean isPlaying = false;


    /**
     * Local target path for the most recent audio URL passed to backDownload; dealVoice measures
     * this file and startPlaying plays it.
     */
    private String voiceLocalPath = "";
    /**
     * Stays 0 until a download is created; onDestroy pauses the download only when this is
     * nonzero.
     */
    private int voiceDownloadId;
    @Override
    public void initPresenter() {
        // Hands the view and model to the presenter so its query methods can report results back
        // through the contract callbacks below.
        mPresenter.setVM(this, mModel);
    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_events_detail_done;
    }



    /**
     * The adapter wraps eventMoisItems itself. workTaskMoiListSuccess refills that same list and
     * notifies the adapter, so the field must not be reassigned. Field initializers run before
     * initView, so the list is already non-null here.
     */
    private void initObjRecycleView() {
        objRecyclerView = (RecyclerView) findViewById(R.id.aedd_rv_duixiang);
        objRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        objRecyclerView.addItemDecoration(new SpaceItemDecoration(30));
        // Turning off nested scrolling lets the outer NestedScrollView scroll this list as part of
        // the page instead of giving it its own scroll.
        objRecyclerView.setNestedScrollingEnabled(false);
        objAdapter = new EventObjAdapter(eventMoisItems);
        objRecyclerView.setAdapter(objAdapter);

    }

    /**
     * Builds a new adapter each time history arrives, so a pull-to-refresh replaces the whole
     * list. It passes whatever mDetailItem holds at that moment.
     */
    private void initProgressRecycleView(List<TaskHistoryItem> res) {
        progressRV = (RecyclerView) findViewById(R.id.aedd_rv_progress);
        progressRV.setLayoutManager(new LinearLayoutManager(this));
        progressRV.addItemDecoration(new SpaceItemDecoration(0));
        progressRV.setNestedScrollingEnabled(false);
        pgAdapter = new TaskProgressAdapter(mContext, res, mDetailItem);
        progressRV.setAdapter(pgAdapter);
    }

    @Override
    public void initView() {
        rxPermissions = new RxPermissions(this);
        // Stored user JSON from the "userInfo" preferences. The parsed item supplies the user code
        // and role flags that setStatus and showBottomBtn compare against the task.
        String userInfo = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", null);
        userInfoItem = GsonUtil.getInstance().fromJson(userInfo, UserInfoItem.class);
        // The progress dialog is shown at the end of initView and dismissed by queryDetailSuccess
        // or showErrorTip.
        dialog = new ProgressDialog(this);
        addressTV = (TextView) findViewById(R.id.aedd_tv_address);
        descTV = (TextView) findViewById(R.id.aedd_tv_desc);
        statusTV = (TextView) findViewById(R.id.aedd_tv_status);
        wanggeaddressTV = (TextView) findViewById(R.id.aedd_tv_wanggeaddress);
        reportTimeTV = (TextView) findViewById(R.id.aedd_tv_right_reporttime);
        bianhaoTV = (TextView) findViewById(R.id.aedd_tv_right_shijianbiaohao);
        daleiTV = (TextView) findViewById(R.id.aedd_tv_right_shijiandalei);
        zileiTV = (TextView) findViewById(R.id.aedd_tv_right_shijianzilei);
        sunzileiTV = (TextView) findViewById(R.id.aedd_tv_right_shijiansunzilei);
        sunzileiLayout = (AutoRelativeLayout) findViewById(R.id.sunzileiLayout);
        sunziLine = findViewById(R.id.sunzi_line);
        voiceLine = (AutoRelativeLayout) findViewById(R.id.aedd_voice_line);
        voiceTimeTV = (TextView) findViewById(R.id.aedd_tv_voicetime);
        fixedList = (FixedListView) findViewById(R.id.fixed_list);
        refreshLayout = findViewById(R.id.refresh_layout);
        bannerPager = (Banner) findViewById(R.id.aedd_banner);

        // 初始化刷新控件
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOverScrollBottomShow(false);
        refreshLayout.setHeaderView(new ProgressLayout(this));
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout tkLayout) {
                doRequest();
            }
        });

        voiceImgAnim = (ImageView) findViewById(R.id.aedd_img_voice);
        // The cast assumes the layout gives this image an AnimationDrawable; onPlay, stopPlaying
        // and pausePlaying all use it without a null check.
        mAnimationDrawable = (AnimationDrawable) voiceImgAnim.getDrawable();//获取动画drawable

        dealEventTV = (TextView) findViewById(R.id.aedd_tv_deal);

        dealLine = (AutoRelativeLayout) findViewById(R.id.aedd_arl_deal_line);
        parentView = (AutoLinearLayout) findViewById(R.id.parent_al);

        dubanTV = (TextView) findViewById(R.id.aedd_tv_right_duban);
        deadLineTV = (TextView) findViewById(R.id.aedd_tv_right_deadline);

        dealEventTV.setOnClickListener(this);
        voiceLine.setOnClickListener(this);

        titleBar = (TitleBar) findViewById(R.id.aedd_tb_title);
        titleBar.titleTV.setText("");
        titleBar.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must be read before doRequest runs below, because every request is keyed by this task's
        // id.
        tasksItem = (AllTasksItem) getIntent().getSerializableExtra("TasksItem");

        showBottom = getIntent().getBooleanExtra("showBottom", false);
        initObjRecycleView();

        // At this point latitude and longitude are still 0, so initArcMap returns at once. initMap
        // still sets up the Baidu view and its permission request. Both are called again from
        // queryDetailSuccess once coordinates are known.
        if (getResources().getBoolean(R.bool.is_use_arcmap)) {
            findViewById(R.id.aedd_mv_tdmap).setVisibility(View.VISIBLE);
            findViewById(R.id.aedd_mv_map).setVisibility(View.GONE);
            initArcMap();
        }else {
            findViewById(R.id.aedd_mv_tdmap).setVisibility(View.GONE);
            findViewById(R.id.aedd_mv_map).setVisibility(View.VISIBLE);
            initMap();
        }

        doRequest();
        dialog.show();
    }

    /**
     * Sends independent requests that all carry the same task id, under the key "taskId",
     * "rootTaskId" or "id" depending on the query. Results come back through separate callbacks,
     * so no callback may assume another has already run.
     */
    private void doRequest() {
        // 调用接口
        // 查询附件信息
        Map map = new HashMap();
        map.put("taskId", tasksItem.getId());
        mPresenter.queryAttachments(map);

        // The supervision records are requested only when the task reports at least one
        // supervision, so the supervise section stays untouched otherwise.
        if (tasksItem.getSuperviseCount() > 0) {
            // 是否督办
            Map superMap = new HashMap();
            superMap.put("taskId", tasksItem.getId());
            mPresenter.listSupervise(superMap);
        }

        //流程明细
        Map map2 = new HashMap();
        map2.put("rootTaskId", tasksItem.getId());
        mPresenter.workTaskHistory(map2);

        //事件对象列表
        Map mapmap = new HashMap();
        mapmap.put("taskId", tasksItem.getId());
        mPresenter.workTaskMoiList(mapmap);

        //事件详情
        Map map4 = new HashMap();
        map4.put("id", tasksItem.getId());
        mPresenter.queryDetail(map4);
    }

    /**
     * 百度地图SDK初始化的时候 ，需要在setContentView前
     */
    @Override
    protected void doBeforeSetcontentView() {
        super.doBeforeSetcontentView();
        SDKInitializer.initialize(getApplicationContext());
    }

    /**
     * Maps a status code to a label and a text color. For example, "WAITING_ONSITE_CHECK" shows
     * "待我办" only when the onsite staff matches the current user's code; otherwise it shows the
     * default label. "CLOSED" shows "已办结", and any other code keeps "办理中".
     */
    private void setStatus(TextView statusTV,String str){
        String showStatus = "办理中";
        switch (str) {
            case "WAITING_ONSITE_CHECK":
                // Compares against the onsite staff of the Intent's task item, not of the detail
                // item, and it needs userInfoItem to be loaded.
                String userId = userInfoItem.getUserCode();
                if (userId.equals(tasksItem.getOnsiteStaff()
                )) {
                    showStatus = "待我办";
                    statusTV.setTextColor(Color.parseColor("#f8d49f"));
                } else {
                    statusTV.setTextColor(Color.parseColor("#46a0f1"));
                }
                break;
            case "CLOSED":
                showStatus = "已办结";
                statusTV.setTextColor(Color.parseColor("#00c561"));
                break;
            default:
                statusTV.setTextColor(Color.parseColor("#46a0f1"));
                break;
        }
        statusTV.setText(showStatus);
    }

    @Override
    public void queryDetailSuccess(TaskDetailItem item) {
        // The dialog is dismissed before the null check, so even a null detail clears the loading
        // state.
        dialog.dismiss();
        mDetailItem = item;
        if (item == null) {
            return;
        }
        String taddress = item.getTaskAddress();
        String desc = item.getTaskDetail();

        if (item.getTaskStatus() != null) {
            setStatus(statusTV,item.getTaskStatus());
        }
        StringBuffer buffer = new StringBuffer();

        // The GIS string is read as "longitude,latitude". For example, "123.4,41.8" gives
        // longitude 123.4 and latitude 41.8, which makes the map calls below pass their zero
        // guard.
        if (tasksItem.getTaskGis() != null && !tasksItem.getTaskGis().isEmpty()) {
            latitude = Double.parseDouble(tasksItem.getTaskGis().split(",")[1]);
            longitude = Double.parseDouble(tasksItem.getTaskGis().split(",")[0]);
            if (getResources().getBoolean(R.bool.is_use_arcmap)) {
                findViewById(R.id.aedd_mv_tdmap).setVisibility(View.VISIBLE);
                findViewById(R.id.aedd_mv_map).setVisibility(View.GONE);
                initArcMap();
            }else {
                findViewById(R.id.aedd_mv_tdmap).setVisibility(View.GONE);
                findViewById(R.id.aedd_mv_map).setVisibility(View.VISIBLE);
                initMap();
            }
        }

        // Sets the bottom button's label before the text fields are filled; onClick later
        // dispatches on that label.
        showBottomBtn(item);

        String wanggeaddress = buffer.toString();
        String reportTime = item.getCreateTime();
        String dalei = item.getEventName();
        String zilei = item.getSubEventName();
        String sunzilei = item.getThreeEventName();

        addressTV.setText(taddress);
        descTV.setText(desc);

        // The row is hidden when the string is empty and shown otherwise.
        if (TextUtils.isEmpty(wanggeaddress)) {
            wanggeaddressTV.setVisibility(View.GONE);
        } else {
            wanggeaddressTV.setVisibility(View.VISIBLE);
        }
        wanggeaddressTV.setText(wanggeaddress);
        reportTimeTV.setText(reportTime);

        daleiTV.setText(dalei);
        bianhaoTV.setText(item.getJobNumber());
        zileiTV.setText(zilei);

        // The third-level category row and its divider appear only when the detail has a non-empty
        // third category name.
        if (TextUtils.isEmpty(sunzilei)) {
            sunzileiLayout.setVisibility(View.GONE);
            sunziLine.setVisibility(View.GONE);
        } else {
            sunziLine.setVisibility(View.VISIBLE);
            sunzileiLayout.setVisibility(View.VISIBLE);
            sunzileiTV.setText(sunzilei);
        }

        // "是" when the detail's supervise count is above zero, otherwise "否".
        dubanTV.setText(item.getSuperviseCount() > 0 ? "是" : "否");
        deadLineTV.setText(item.getCompletedDeadline());
    }

    @Override
    public void queryAttachmentsSuccess(final ArrayList<AttachmentItem> Items) {
        //banner处理
        initBanner(Items);
        //语音处理
        if (Items != null && Items.size() > 0) {
            // The permission result arrives asynchronously. A denial only shows a toast, and
            // errors and completion are ignored.
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Boolean aBoolean) {
                    if (aBoolean) {
                        for (int i = 0; i < Items.size(); i++) {
                            if (Items.get(i).getPicType().equals("AUDIO")) {
                                //下载语音
                                String url = ApiConstants.resetAttachPath(Items.get(i).getPicPath());
                                backDownload(url);
                            }
                        }
                    } else {
                        showToast("权限被拒绝,需要相应的权限");
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });

        } else {
            Log.i(TAG, "没有返回语音对象");
        }
    }

    /**
     * Reveals the supervise section, its divider and the fixed list, then binds the records. Only
     * requested when superviseCount is greater than 0.
     */
    @Override
    public void queryListSuperviseSuccess(ArrayList<SuperviseItem> list) {
        findViewById(R.id.supervise_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.line_4).setVisibility(View.VISIBLE);
        fixedList.setVisibility(View.VISIBLE);
        SuperivseAdapter adapter = new SuperivseAdapter(mContext, list);
        fixedList.setAdapter(adapter);
    }

    @Override
    public void queryWorkTaskHistorySuccess(ArrayList<TaskHistoryItem> items) {
        // An empty history hides the whole progress section. finishRefreshing is called either
        // way, so the pull-to-refresh animation ends only when this callback arrives.
        if (items.size() > 0) {
            initProgressRecycleView(items);
        } else {
            findViewById(R.id.pro_layout).setVisibility(View.GONE);
        }
        refreshLayout.finishRefreshing();
    }

    @Override
    public void doSuperviseSuccess() {
        // Posts EventAddSuccess on the EventBus so subscribers can refresh. The 500 ms delay comes
        // before the toast and finish.
        EventBus.getDefault().post(new EventAddSuccess(true));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showToast("督办成功");
                finish();
            }
        }, 500);
    }

    /**
     * Shared with objAdapter by reference and filled in place by workTaskMoiListSuccess.
     */
    private List<MoiItem> eventMoisItems = new ArrayList<>();

    @Override
    public void workTaskMoiListSuccess(ArrayList<MoiItem> mappletItems) {
        // A null or empty result leaves the current list and adapter untouched.
        if (mappletItems != null && mappletItems.size() > 0) {
            eventMoisItems.clear();
            eventMoisItems.addAll(mappletItems);
            objAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void removeTaskSuccess() {
        // Same pattern as doSuperviseSuccess: it broadcasts the change, then toasts and closes
        // after 500 ms.
        EventBus.getDefault().post(new EventAddSuccess(true));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showToast("回退成功");
                finish();
            }
        }, 500);
    }

    /**
     * Builds a new URL list on every call. Each "IMAGE" attachment is inserted at index 0, so
     * images A then B end up as [B, A]. The banner is made visible only when an image exists; a
     * non-empty list with no images leaves its visibility as it was. The banner is started even
     * with an empty list.
     */
    private void initBanner(ArrayList<AttachmentItem> items) {
        // 初始化轮播图
        list = new ArrayList<>();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getPicType().equals("IMAGE")) {
                    list.add(0 ,ApiConstants.resetAttachPath(items.get(i).getPicPath()));
                    bannerPager.setVisibility(View.VISIBLE);
                }
            }
        } else {
            bannerPager.setVisibility(View.GONE);
        }
        bannerPager.setImageLoader(new GlideImageLoader())
                .setImages(list)
                .setOnBannerListener(TaskDeatilActy.this)
                .start();
    }

    public void backDownload(String backDown) {
        // Accepts only URLs ending in ".mp3" or ".mp4".
        if (!TextUtils.isEmpty(backDown) & (backDown.endsWith(".mp3") || backDown.endsWith(".mp4"))) {
            //后台下载文件
            String substring = backDown.substring(backDown.lastIndexOf('/') + 1);
            String mPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "GridSoundRecorder" + File.separator;
            voiceLocalPath = mPath + substring;
            //文件存在 不用重复下载
            if (new File(voiceLocalPath).exists()) {
                Log.i(TAG, "当前事件语音文件已经存在，不用重复下载");
                dealVoice();
                return;
            }
            // The id is kept so onDestroy can pause the download. Only completed calls dealVoice;
            // errors are just logged, so the voice row stays hidden.
            voiceDownloadId = FileDownloader.getImpl().create(backDown)
                    .setPath(voiceLocalPath)
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            Log.i(TAG + "_filedown", "0000000000 pending");
                        }

                        @Override
                        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                            Log.i(TAG + "_filedown", "0000000000 connected");
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            Log.i(TAG + "_filedown", "0000000000 progress" + " - " + soFarBytes / totalBytes);
                        }

                        @Override
                        protected void completed(final BaseDownloadTask task) {
                            Log.i(TAG + "_filedown", "语音下载完成 - completed");
                            dealVoice();
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            Log.i(TAG + "_filedown", "0000000000 paused");
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            Log.i(TAG + "_filedown", "0000000000 error" + e.getMessage());
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {
                            Log.i(TAG + "_filedown", "0000000000 warn");
                        }
                    }).start();
        } else {
            Log.i(TAG, "语音url为空或者非语音文件");
        }
    }

    /**
     * Marks the voice as available and shows the row before measuring. If preparing the file
     * fails, it undoes both so the row cannot be tapped.
     */
    private void dealVoice() {
        //文件已经存在 ，判断时长 控制控件显示
        hasVoiceFile = true;
        voiceLine.setVisibility(View.VISIBLE);
        MediaPlayer measurePlayer = new MediaPlayer();
        try {
            measurePlayer.setDataSource(voiceLocalPath);
            measurePlayer.prepare();
            // The duration is split into minutes and leftover seconds. For example, 75,000 ms
            // gives 1 minute and 75 − 60 = 15 seconds, shown as "01'15".
            long minutes = TimeUnit.MILLISECONDS.toMinutes(measurePlayer.getDuration());
            long seconds = TimeUnit.MILLISECONDS.toSeconds(measurePlayer.getDuration()) - TimeUnit.MINUTES.toSeconds(minutes);
            voiceTimeTV.setText(String.format("%02d'%02d", minutes, seconds));

            // A separate player is used for measuring and released afterwards, so the playback
            // player is left untouched.
            measurePlayer.stop();
            measurePlayer.reset();
            measurePlayer.release();
        } catch (IOException e) {
            measurePlayer.release();
            hasVoiceFile = false;
            voiceLine.setVisibility(View.GONE);
            Log.e(TAG, "prepare() failed");
        }
    }

    private void dealVideo(String path) {
        Log.e(TAG, "视频处理ing --" + path);
    }

    /**
     * Draws the ArcGIS map only when both coordinates are nonzero. The converted array is read as
     * [latitude, longitude], and the point is built as x = longitude, y = latitude in spatial
     * reference 4326.
     */
    private void initArcMap() {
        if (latitude == 0 || longitude == 0) {
            return;
        }

        double[] latlong2 = PointConvertUtils.bdToWGS84(latitude, longitude);

        MapView arcGISMapView = (MapView) findViewById(R.id.aedd_mv_tdmap);
        SpatialReference sr = SpatialReference.create(102100);
        ArcGISMap map = new ArcGISMap(sr);

        //矢量底图
        WebTiledLayer vectorTianDiMap = TianDiMapUtils.getTianDiMap(TianDiMapUtils.MapType.URL_CN_VECTORBASEMAP);
        //矢量注记
        WebTiledLayer vectorTianDiMapAnnotation = TianDiMapUtils.getTianDiMap(TianDiMapUtils.MapType.URL_CN_VECTORBASEMAP_ANNOTATION);

        //组合成列表
        List<Layer> layerList = new ArrayList<>();
        layerList.add(vectorTianDiMap);
        layerList.add(vectorTianDiMapAnnotation);

        //最大地图比例尺
        map.setMaxScale(TianDiMapUtils.getSCALES()[18]);
        //最小地图比例尺
        map.setMinScale(TianDiMapUtils.getSCALES()[8]);


        //设置地图
        arcGISMapView.setMap(map);

        //加载图层
        map.getOperationalLayers().addAll(layerList);
        vectorTianDiMap.loadAsync();
        vectorTianDiMapAnnotation.loadAsync();
        Point mapPoint = new Point(latlong2[1], latlong2[0], SpatialReference.create(4326));
        //按照按比例尺缩放
        arcGISMapView.setViewpointCenterAsync(mapPoint, TianDiMapUtils.getSCALES()[16]);
        arcGISMapView.setAttributionTextVisible(false);


        // The marker goes on a new graphics overlay from ArcGisUtil, with the red location icon
        // resized by changeSize using 70.
        arcGisUtil = new ArcGisUtil(this, arcGISMapView);
//新建一个Graphics 的Overlay
        GraphicsOverlay graphics = arcGisUtil.addGraphicsOverlay();

//增加一个自定义图标
        PictureMarkerSymbol picSymbol = new PictureMarkerSymbol(new BitmapDrawable(arcGisUtil.changeSize(getResources(), R.mipmap.icon_location_red,70)));
        graphics.getGraphics().add(new Graphic(mapPoint, new HashMap<String, Object>(), picSymbol));

        NestedScrollView mScrollView = (NestedScrollView) findViewById(R.id.aedd_sv);
        // While a finger is down, the parent scroll view is told not to intercept, so the map gets
        // pans. On ACTION_UP it gets touch handling back. super.onTouch still runs the map's
        // default gestures.
        arcGISMapView.setOnTouchListener(new DefaultMapViewOnTouchListener(this, arcGISMapView) {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    //当手指松开时，让父ScrollView重新拿到onTouch的操作权
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    // 否则的话都应该由地图来处理onTouch事件
                    mScrollView.requestDisallowInterceptTouchEvent(true);
                }
                // 其余逻辑仍交给地图视图处理
                return super.onTouch(view, motionEvent);
            }
        });
    }


    /**
     * Sets up the Baidu map with its controls hidden and every gesture disabled. The task marker
     * is added only after location permission is granted, and any exception during setup is only
     * printed.
     */
    private void initMap() {
        try {
            mMapView = (TextureMapView) findViewById(R.id.aedd_mv_map);

            // 不显示百度地图logo
            View childAt = mMapView.getChildAt(1);
            if (childAt != null && (childAt instanceof ImageView || childAt instanceof ZoomControls)) {
                childAt.setVisibility(View.INVISIBLE);
            }
            // 不显示地图上比例尺
            mMapView.showScaleControl(false);
            // 不显示地图上缩放控件
            mMapView.showZoomControls(false);


            // 地图初始化
            mBaiduMap = mMapView.getMap();
            mBaiduMap.getUiSettings().setAllGesturesEnabled(false); // 屏蔽手势操作

            rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Boolean aBoolean) {
                    if (aBoolean) {
                        // 关闭定位图层
                        mBaiduMap.setMyLocationEnabled(false);
                        // 定位初始化
                        mLocClient = new LocationClient(getApplicationContext());
                        // 通过LocationClientOption设置LocationClient相关参数
                        LocationClientOption option = new LocationClientOption();
                        option.setIsNeedAddress(true);// 需要地址信息
                        option.setOpenGps(true); // 打开gps
                        option.setCoorType("bd09ll"); // 设置坐标类型
                        // Starts the location client with a 1000 ms scan span and Baidu bd09ll
                        // coordinates.
                        option.setScanSpan(1000);
                        // 设置locationClientOption
                        mLocClient.setLocOption(option);
                        // 开启定位
                        mLocClient.start();


                        // The camera and marker use the task's coordinates, animating to zoom 18
                        // centered on them.
                        LatLng latLng = new LatLng(latitude, longitude);
                        isFirstLoc = false;
                        MapStatus.Builder builder = new MapStatus.Builder();
                        builder.target(latLng).zoom(18.0f);
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                                .newMapStatus(builder.build()));

                        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_red);
                        MarkerOptions options = new MarkerOptions().position(latLng).icon(icon);
                        // 在地图上添加Marker，并显示
                        mBaiduMap.addOverlay(options);
                    } else {
                        showToast("权限被拒绝,需要相应的权限");
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Touching the map's first child releases the scroll view and returns false, so the page
        // keeps scrolling over a map whose gestures are disabled.
        final NestedScrollView mScrollView = (NestedScrollView) findViewById(R.id.aedd_sv);

        TextureMapView mapView = (TextureMapView) mMapView;
        View childView = mapView.getChildAt(0);
        childView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mScrollView.requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
    }

    /**
     * Set by dealVoice; onClick plays audio only while this is true.
     */
    private boolean hasVoiceFile;

    private AlertDialog confirmDialog;
    private PopupWindow popWnd;
    private ProgressDialog dialog;

    @Override
    public void showErrorTip(final String msg) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                showToast(msg);
                if (popWnd != null && popWnd.isShowing()) {
                    dealEventTV.setEnabled(true);
                    submit.setEnabled(true);
                }
            }
        }, 1000);
    }

    @Override
    public void showLoading(String msg) {
    }

    @Override
    public void stopLoading() {

    }

    /**
     * Banner taps open the video player only for paths ending in ".mp4" or ".MP4"; other taps do
     * nothing.
     */
    @Override
    public void OnBannerClick(int position) {
        String path = list.get(position);
        if (path.endsWith(".mp4") || path.endsWith(".MP4")) {
            Intent intent = new Intent(this, PortraitVideoShowActivity.class);
            intent.putExtra("videoUrl", path);
            intent.putExtra("title", "");
            startActivity(intent);
        }
    }

    /**
     * Banner image loader that skips a view without an image, and skips a finishing activity so
     * Glide never starts a request for it. Video paths show a fixed cover image instead of loading
     * the file.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {

            if (imageView == null) {
                return;
            }
            Context imageViewContext = imageView.getContext();
            if (imageViewContext instanceof Activity) {
                Activity activity = (Activity) imageViewContext;
                if (activity.isFinishing()) {
                    return;
                }
            }
            //使用Glide框架加载图片
            RequestOptions error = new RequestOptions().error(R.mipmap.login_bg)
                    .placeholder(R.mipmap.login_bg)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            if (path.toString().endsWith(".mp4") || path.toString().endsWith(".MP4")) {
                Glide.with(imageViewContext).load(R.mipmap.cover_video).apply(error).into(imageView);
            } else {
                Glide.with(imageViewContext).load(path)
                        .apply(error)
                        .into(imageView);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cleanup follows: stop location, destroy the map view, stop the banner, release the
        // player through stopPlaying, pause the download, and close open windows.
        super.onDestroy();

        // 退出时销毁定位
        if (mLocClient != null) {
            mLocClient.stop();
        }

        if (mMapView != null) {
            // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
            mMapView.onDestroy();
            mMapView = null;
        }

        if (mBaiduMap != null) {
            // 关闭定位图层
            mBaiduMap.setMyLocationEnabled(false);
        }

        // 停止自动轮播
        if (bannerPager != null) {
            bannerPager.stopAutoPlay();
        }


        if (mMediaPlayer != null) {
            // stopPlaying releases the player and also clears the keep-screen-on flag.
            stopPlaying();
            mMediaPlayer = null;
        }
        if (voiceDownloadId != 0) {
            FileDownloader.getImpl().pause(voiceDownloadId);
        }
        if (popWnd != null && popWnd.isShowing()) {
            popWnd.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Sends the rollback request; the result arrives in removeTaskSuccess or showErrorTip.
     */
    private void removeTask(int id) {
        // 回退事件
        Map map = new HashMap();
        map.put("id", id);
        mPresenter.removeTask(map);
    }

    @Override
    public void onClick(View v) {
        // The voice row passes the current isPlaying to onPlay, then flips it. The bottom button
        // dispatches on the label that showBottomBtn last set.
        switch (v.getId()) {
            case R.id.aedd_voice_line:
                if (hasVoiceFile) {
                    onPlay(isPlaying);
                    isPlaying = !isPlaying;
                } else {
                    Log.i(TAG, "，没有语音文件,是否已下载？");
                }
                break;
            case R.id.aedd_tv_deal:

                // "督办" also needs mDetailItem. The button is disabled right after the popup opens,
                // and the popup's dismiss listener enables it again.
                if (dealEventTV.getText().toString().trim().equals("督办") && mDetailItem != null) {
                    submitSupervise();
                    dealEventTV.setEnabled(false);
                } else if (dealEventTV.getText().toString().trim().equals("核查")) {
                    Intent intent = new Intent(mContext, TaskCheckActy.class);
                    intent.putExtra("TaskId",mDetailItem.getId());
                    startActivity(intent);
                } else if (dealEventTV.getText().toString().trim().equals("回退")) {
                    showConfirmSignOutDialog(mDetailItem.getId());
                }

                break;
        }
    }

    /**
     * Not playing with no player starts fresh, not playing with a player resumes the paused one,
     * and playing pauses.
     */
    private void onPlay(boolean isPlaying) {
        if (!isPlaying) {
            //currently MediaPlayer is not playing audio
            if (mMediaPlayer == null) {
                startPlaying(); //start from beginning
            } else {
                resumePlaying(); //resume the currently paused MediaPlayer
            }

        } else {
            //pause the MediaPlayer
            pausePlaying();
        }
    }

    /**
     * Reuses or creates the player and prepares voiceLocalPath synchronously. When playback
     * completes, stopPlaying releases everything and flips isPlaying back to false. The screen is
     * kept on while audio plays.
     */
    private void startPlaying() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        try {
            mMediaPlayer.setDataSource(voiceLocalPath);
            mMediaPlayer.prepare();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();
                    if (mAnimationDrawable.isRunning() == false) {
                        mAnimationDrawable.start();
                    }
                }
            });
        } catch (IOException e) {
            Log.e(TAG, "prepare() failed");
            mMediaPlayer.release();
            mMediaPlayer = null;
            // onClick toggles isPlaying after this returns, so it ends up false again.
            isPlaying = !isPlaying;
            return;
        }

        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.i(TAG,"播放结束");
                stopPlaying();
            }
        });

        //keep screen on while playing audio
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    /**
     * Requires a non-null player. It resets the animation to its first frame, releases the player
     * and sets the field to null, so the next tap starts fresh through startPlaying.
     */
    private void stopPlaying() {
        if (mAnimationDrawable.isRunning()) {
            mAnimationDrawable.selectDrawable(0);//设置为第一张帧图片显示
            mAnimationDrawable.stop();//停止动画
        }
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        mMediaPlayer.release();
        mMediaPlayer = null;
        isPlaying = !isPlaying;
        //allow the screen to turn off again once audio is finished playing
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void resumePlaying() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            if (mAnimationDrawable.isRunning() == false) {
                mAnimationDrawable.start();
            }
        }
    }

    /**
     * Pauses without releasing, so resumePlaying can continue from the same position.
     */
    private void pausePlaying() {
        if (mMediaPlayer != null) {
            if (mAnimationDrawable.isRunning()) {
                mAnimationDrawable.selectDrawable(0);//设置为第一张帧图片显示
                mAnimationDrawable.stop();//停止动画
            }
            mMediaPlayer.pause();
        }
    }

    /**
     * Three independent rules run in order, and each match overwrites the label. The last matching
     * rule therefore wins: a non-leader who matches both "核查" and "回退" gets "回退". A leader can
     * match only the first rule, because the other two require a non-leader.
     */
    private void showBottomBtn(TaskDetailItem item) {
        //领导、事件未办结、非创建即办结且有督办权限时可督办
        if (userInfoItem.getIsLeader() == 1
                && !"CLOSED".equals(item.getTaskStatus())
                && item.getCloseOnCreate() == 0
                && "Y".equals(userInfoItem.getAuthoritySupervision())) {
            dealLine.setVisibility(View.VISIBLE);
            findViewById(R.id.aedd_view_bottom_padding).setVisibility(View.VISIBLE);
            dealEventTV.setText("督办");
        }

        //查看用户状态： 不是领导 ， 且showBottom为true/ 所要处理的事件正好是核查员
        if (userInfoItem.getIsLeader() != 1
                && showBottom
                && item.getOnsiteStaff().equals(userInfoItem.getUserCode())
        ) {
            dealLine.setVisibility(View.VISIBLE);
            findViewById(R.id.aedd_view_bottom_padding).setVisibility(View.VISIBLE);
            dealEventTV.setText("核查");
        }
        //dlh 版本中，非领导且为处理人、事件状态为待分派时可回退
        if (getApplicationInfo().packageName.contains("com.sydetia.gridproject_android_dlh") &&
                userInfoItem.getIsLeader() != 1
                && item.getExecutor().equals(userInfoItem.getUserCode())
                && item.getTaskStatus().equals("WAITING_ASSIGNMENT")
        ) {
            dealLine.setVisibility(View.VISIBLE);
            findViewById(R.id.aedd_view_bottom_padding).setVisibility(View.VISIBLE);
            dealEventTV.setText("回退");
        }
    }

    /**
     * The dialog is built once, and its positive button keeps the id from that first build; later
     * calls just show the same dialog again.
     */
    private void showConfirmSignOutDialog(final int id) {
        if (confirmDialog == null) {
            confirmDialog = new AlertDialog(TaskDeatilActy.this);
            confirmDialog.builder().setMsg("是否回退事件")
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeTask(id);
                }
            }).setCancelable(false).show();
        }
        confirmDialog.show();
    }

    /**
     * Opens a full-screen, focusable popup with a remark field. The soft-input mode resizes the
     * window so the keyboard does not cover the field. A new PopupWindow is created on each call,
     * and popWnd always refers to the latest one.
     */
    public void submitSupervise() {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_supervise_alert, null);
        popWnd = new PopupWindow(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置PopupWindow的内容view
        popWnd.setContentView(view);
        // 设置背景
        popWnd.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_rect));
        // 设置Popupwindow显示的大小（宽，高）
        popWnd.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popWnd.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置Popupwindow外部区域是否可触摸
        popWnd.setOutsideTouchable(false); //设置非PopupWindow区域不可触摸
        popWnd.setFocusable(true);
        popWnd.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        final EditText etContent = view.findViewById(R.id.remark);
        View back = view.findViewById(R.id.tv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWnd.dismiss();
            }
        });

        submit = (TextView) view.findViewById(R.id.tv_submit_);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit disables itself first. The request is sent only while AppManager still
                // reports this activity, with an empty "type" and the remark as "content". Success
                // closes the screen through doSuperviseSuccess, and failure re-enables the button
                // through showErrorTip.
                submit.setEnabled(false);

                if (AppManager.getAppManager().isExistActivity(TaskDeatilActy.class)) {
                    dialog.show();
                    Log.e("Task", "submit is cilck");

                    Map map = new HashMap();
                    map.put("taskId", mDetailItem.getId());
                    map.put("type", "");
                    map.put("content", etContent.getText().toString());
                    mPresenter.doSupervise(map);
                }
            }
        });

        // 弹出框关闭时恢复按钮
        popWnd.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                dealEventTV.setEnabled(true);
            }
        });
    }
}
