/*
 * Shows one task's detail page inside a pager-hosted fragment. initView reads the task from the
 * host activity's intent, wires the views and the map, then calls doRequest, which sends up to
 * five presenter queries whose results come back through the contract callbacks in no fixed order.
 * queryDetailSuccess fills the text fields, redraws the map at the task's coordinates, hands the
 * completion result to the sibling TaskDealDetailsFrg on page 1 and posts a bus event; the other
 * callbacks fill the photo banner, the voice clip, the supervisor list, the progress list and the
 * object list. Audio attachments are downloaded to external storage and their length is shown, and
 * taps on the voice row drive one MediaPlayer through start, pause, resume and stop. The map is
 * either a Baidu TextureMapView or an ArcGIS MapView, chosen by a boolean resource, and onDestroy
 * releases location, map, banner, player and downloads.
 */
package com.sydetia.gridproject_android.app.fragment.events;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import com.sydetia.gridproject_android.app.acty.events.TaskCheckActy;
import com.sydetia.gridproject_android.app.contract.events.TaskDetailContract;
import com.sydetia.gridproject_android.app.event.BusEvents;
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
import com.sydetia.gridproject_android.base.widget.FixedListView;
import com.sydetia.gridproject_android.base.widget.ProgressDialog;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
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
import com.zalritra.common.base.BaseFragment;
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
 * 功能：事件进度 - 事件详情
 */
public class TaskDetailsFrg extends BaseFragment<TaskDetailPresenter, TaskDetailModel> implements TaskDetailContract.View, OnBannerListener, View.OnClickListener {
    
    private TextView addressTV, descTV, statusTV, reportTimeTV, bianhaoTV, daleiTV, zileiTV, wanggeaddressTV, voiceTimeTV, dealEventTV, dubanTV, deadLineTV;
    private TitleBar titleBar;
    private AutoRelativeLayout voiceLine, sunzileiLayout, dealLine;
    private AutoLinearLayout parentView;
    private TextView sunzileiTV;
    private View sunziLine;
    private ImageView voiceImgAnim;
    /**
     * Frame animation taken from the voice icon's drawable; it runs during playback, and stopping
     * or pausing resets it to frame 0.
     */
    private AnimationDrawable mAnimationDrawable;

    protected final String TAG = getClass().getSimpleName();

    /**
     * Only one of the two map views is assigned, according to R.bool.is_use_arcmap; the ArcGIS
     * path never sets mMapView or mBaiduMap, which is why onDestroy checks them for null.
     */
    private TextureMapView mMapView;
    private MapView mArcMapView;
    private ArcGisUtil arcGisUtil;
    private BaiduMap mBaiduMap;
    private TwinklingRefreshLayout refreshLayout;
    private Banner bannerPager;
    /**
     * Image URLs for the banner, rebuilt from scratch on every attachments response.
     */
    private List<String> list;
    private RecyclerView progressRV;
    private RecyclerView objRecyclerView;
    private EventObjAdapter objAdapter;
    private FixedListView fixedList;
    private TaskProgressAdapter pgAdapter;
    /**
     * Created on each granted location request; an earlier client is stopped before a new one
     * replaces it, and onDestroy stops the last one.
     */
    private LocationClient mLocClient;

    boolean isFirstLoc = true; // 是否首次定位

    /**
     * Fallback map centre used until queryDetailSuccess parses the task's coordinates; initArcMap
     * draws nothing when either value is zero.
     */
    private double latitude = 39.127899880515784;
    private double longitude = 117.21806241701809;

    /**
     * Playback player; null means no clip is loaded, so onPlay starts from the beginning instead
     * of resuming.
     */
    private MediaPlayer mMediaPlayer = null;
    /**
     * True while the clip plays; onClick flips it after each tap, and stopPlaying flips it again
     * when playback ends.
     */
    private boolean isPlaying = false;
    /**
     * Set by dealVoice once a local clip can be prepared; onClick ignores taps on the voice row
     * until then.
     */
    private boolean hasVoiceFile;
    /**
     * Local path of the latest audio handled by backDownload; dealVoice and startPlaying both read
     * it, so with several audio attachments the last call wins.
     */
    private String voiceLocalPath = "";
    /**
     * Ids of the downloads started by backDownload, paused by onDestroy.
     */
    private final List<Integer> downloadIds = new ArrayList<>();

    private ArrayList<TaskHistoryItem> mTaskHistoryItems;
    /**
     * Shared with objAdapter by reference, so it is refilled in place rather than replaced.
     */
    private List<MoiItem> eventMoisItems = new ArrayList<>();// 事件对象列表

    /**
     * Task supplied by the host activity; every request key in doRequest comes from its id.
     */
    private AllTasksItem tasksItem;
    /**
     * Logged-in user parsed from saved preferences; setStatus compares its user code with the
     * task's onsite staff.
     */
    private UserInfoItem userInfoItem;

    private boolean showBottom = false;// 是否显示处理数据
    /**
     * Held per instance, so each fragment keeps its own task's detail;
     * initProgressRecycleView and onClick read it, and both need queryDetailSuccess to have run
     * first.
     */
    private TaskDetailItem mDetailItem;

    /**
     * Shown at the end of initView and dismissed by queryDetailSuccess, showErrorTip or
     * doSuperviseSuccess.
     */
    private ProgressDialog dialog;

    private RxPermissions rxPermissions;//6.0及之后版本动态申请权限

    /**
     * Builds the fragment with an empty arguments bundle; the task comes from the host activity's
     * intent, not from arguments.
     */
    public static TaskDetailsFrg newInstance() {
        Bundle args = new Bundle();
        TaskDetailsFrg fragment = new TaskDetailsFrg();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initPresenter() {
        // Connects the presenter to this view and the model so query results return through the
        // contract callbacks below.
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.acty_events_detail_done;
    }

    @Override
    protected void initView() {
        // Bound to the host activity, so permission prompts run against it.
        rxPermissions = new RxPermissions(getActivity());

        // The user JSON stored under the userInfo key is parsed here because setStatus needs the
        // user code.
        String userInfoStr = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", null);
        userInfoItem = GsonUtil.getInstance().fromJson(userInfoStr, UserInfoItem.class);
        dialog = new ProgressDialog(getContext());
        addressTV = rootView.findViewById(R.id.aedd_tv_address);
        descTV = rootView.findViewById(R.id.aedd_tv_desc);
        statusTV = rootView.findViewById(R.id.aedd_tv_status);
        wanggeaddressTV = rootView.findViewById(R.id.aedd_tv_wanggeaddress);
        reportTimeTV = rootView.findViewById(R.id.aedd_tv_right_reporttime);
        bianhaoTV = rootView.findViewById(R.id.aedd_tv_right_shijianbiaohao);
        daleiTV = rootView.findViewById(R.id.aedd_tv_right_shijiandalei);
        zileiTV = rootView.findViewById(R.id.aedd_tv_right_shijianzilei);
        sunzileiTV = rootView.findViewById(R.id.aedd_tv_right_shijiansunzilei);
        sunzileiLayout = rootView.findViewById(R.id.sunzileiLayout);
        sunziLine = rootView.findViewById(R.id.sunzi_line);

        voiceLine = rootView.findViewById(R.id.aedd_voice_line);
        voiceTimeTV = rootView.findViewById(R.id.aedd_tv_voicetime);
        fixedList = rootView.findViewById(R.id.fixed_list);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        bannerPager = rootView.findViewById(R.id.aedd_banner);
        // Pull-down refresh only: load-more and bottom overscroll are off. A refresh re-runs
        // doRequest, and queryWorkTaskHistorySuccess ends the refresh animation.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOverScrollBottomShow(false);
        refreshLayout.setHeaderView(new ProgressLayout(getActivity()));
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                doRequest();
            }
        });

        voiceImgAnim = rootView.findViewById(R.id.aedd_img_voice);
        // The cast requires the voice icon's drawable in the layout to be an AnimationDrawable.
        mAnimationDrawable = (AnimationDrawable) voiceImgAnim.getDrawable();
        dealEventTV = rootView.findViewById(R.id.aedd_tv_deal);
        dealLine = rootView.findViewById(R.id.aedd_arl_deal_line);
        parentView = rootView.findViewById(R.id.parent_al);
        dubanTV = rootView.findViewById(R.id.aedd_tv_right_duban);
        deadLineTV = rootView.findViewById(R.id.aedd_tv_right_deadline);

        dealEventTV.setOnClickListener(this);
        voiceLine.setOnClickListener(this);
        titleBar = rootView.findViewById(R.id.aedd_tb_title);
        titleBar.setVisibility(View.GONE);
        // The host activity must supply a serialized TasksItem extra, because doRequest reads its
        // id at once.
        tasksItem = (AllTasksItem) getActivity().getIntent().getSerializableExtra("TasksItem");
        showBottom = getActivity().getIntent().getBooleanExtra("showBottom", false);
        initObjRecycleView(); // 事件对象
        // 根据 false 或 true 确定要显示的UI
        boolean useArc = rootView.getResources().getBoolean(R.bool.is_use_arcmap);
        // The map is first drawn at the default coordinates; queryDetailSuccess runs the same
        // branch again once the task's own location is known.
        if (useArc) {
            (rootView.findViewById(R.id.aedd_mv_tdmap)).setVisibility(View.VISIBLE);
            (rootView.findViewById(R.id.aedd_mv_map)).setVisibility(View.GONE);
            initArcMap();
        } else {
            (rootView.findViewById(R.id.aedd_mv_tdmap)).setVisibility(View.GONE);
            (rootView.findViewById(R.id.aedd_mv_map)).setVisibility(View.VISIBLE);
            initMap();
        }
        // Requests are sent before the dialog shows; the dialog stays up until the detail response
        // or an error arrives.
        doRequest();
        dialog.show();
    }

    /**
     * Sends the page's queries on start and on every pull-to-refresh. The supervisor list is
     * requested only when the task's supervise count is positive, so for a count of 0 that section
     * stays hidden. History is keyed by rootTaskId and the others by taskId or id, all with the
     * same task id as a string.
     */
    private void doRequest() {
        Map<String, String> attachmentsMap = new HashMap<>();
        attachmentsMap.put("taskId", String.valueOf(tasksItem.getId()));
        mPresenter.queryAttachments(attachmentsMap);// 查询附件

        if (tasksItem.getSuperviseCount() > 0) {
            Map<String, String> superviseMap = new HashMap<>();
            superviseMap.put("taskId", String.valueOf(tasksItem.getId()));
            mPresenter.listSupervise(superviseMap);// 查询督办人
        }

        Map<String, String> historyMap = new HashMap<>();
        historyMap.put("rootTaskId", String.valueOf(tasksItem.getId()));
        mPresenter.workTaskHistory(historyMap);  // 请求事件进度信息接口

        Map<String, String> moisMap = new HashMap<>();
        moisMap.put("taskId", String.valueOf(tasksItem.getId()));
        mPresenter.workTaskMoiList(moisMap); // 查询事件对象

        Map<String, String> detailMap = new HashMap<>();
        detailMap.put("id", String.valueOf(tasksItem.getId()));
        mPresenter.queryDetail(detailMap); // 查询详情
    }

    @Override
    public void queryDetailSuccess(TaskDetailItem detailItem) {
        // Dismissed before the null check, so a null detail still clears the dialog but leaves the
        // fields empty.
        dialog.dismiss();
        mDetailItem = detailItem;

        if (detailItem != null) {

            // The sibling page is looked up by the tag FragmentPagerAdapter gives page 1 of
            // aem_view_pager, so that page must already be attached and must be a
            // TaskDealDetailsFrg for the cast and setData to work.
            TaskDealDetailsFrg dyFragment = (TaskDealDetailsFrg) getActivity().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.aem_view_pager + ":1");
            dyFragment.setData(detailItem.getCompleteResult());

            String address = detailItem.getTaskAddress();
            String desc = detailItem.getTaskDetail();
            // A switch on a null string throws, so the status label is set only when a status is
            // present.
            if (null != detailItem.getTaskStatus()) {
                setStatus(statusTV, detailItem.getTaskStatus());
            }
            StringBuffer wangge = new StringBuffer();
            // taskGis is read as longitude then latitude: for "117.2,39.1" longitude becomes 117.2
            // and latitude 39.1, and the map is drawn again around that point. A value without a
            // comma or with non-numeric parts throws here.
            if (tasksItem.getTaskGis() != null && !tasksItem.getTaskGis().isEmpty()) {
                latitude = Double.parseDouble(tasksItem.getTaskGis().split(",")[1]);
                longitude = Double.parseDouble(tasksItem.getTaskGis().split(",")[0]);

                boolean useArc = getResources().getBoolean(R.bool.is_use_arcmap);
                if (useArc) {
                    (rootView.findViewById(R.id.aedd_mv_tdmap)).setVisibility(View.VISIBLE);
                    (rootView.findViewById(R.id.aedd_mv_map)).setVisibility(View.GONE);
                    initArcMap();
                } else {
                    (rootView.findViewById(R.id.aedd_mv_tdmap)).setVisibility(View.GONE);
                    (rootView.findViewById(R.id.aedd_mv_map)).setVisibility(View.VISIBLE);
                    initMap();
                }
            }

            // Hands the loaded detail to subscribers of CHECK_SHOW_BOTTOM_BTN on the default
            // EventBus.
            BusEvents busEvents = new BusEvents(BusEvents.CHECK_SHOW_BOTTOM_BTN);
            busEvents.obj = detailItem;
            EventBus.getDefault().post(busEvents);
            String wanggeName = wangge.toString();
            String reporttime = detailItem.getCreateTime();
            String dalei = detailItem.getEventName();
            String zilei = detailItem.getSubEventName();
            String sunziLei = detailItem.getThreeEventName();
            addressTV.setText(address);
            descTV.setText(desc);

            if (TextUtils.isEmpty(wanggeName)) {
                wanggeaddressTV.setVisibility(View.GONE);
            } else {
                wanggeaddressTV.setVisibility(View.VISIBLE);
            }

            wanggeaddressTV.setText(wanggeName);

            reportTimeTV.setText(reporttime);
            daleiTV.setText(dalei);
            bianhaoTV.setText(detailItem.getJobNumber());
            zileiTV.setText(zilei);

            // The third-level category row and its divider appear only when that name is
            // non-empty.
            if (TextUtils.isEmpty(sunziLei)) {
                sunzileiLayout.setVisibility(View.GONE);
                sunziLine.setVisibility(View.GONE);
            } else {
                sunziLine.setVisibility(View.VISIBLE);
                sunzileiLayout.setVisibility(View.VISIBLE);
                sunzileiTV.setText(sunziLei);

            }
            // Shows the yes label for a positive supervise count and the no label otherwise.
            dubanTV.setText(detailItem.getSuperviseCount() > 0 ? "是" : "否");
            deadLineTV.setText(detailItem.getCompletedDeadline());
        }
    }

    @Override
    public void queryAttachmentsSuccess(ArrayList<AttachmentItem> items) {
        // 下面是图片和语音的url
        initBanner(items);
        // The banner is built for every response, an empty one included. Storage permission is
        // requested only when attachments exist, and after it is granted each AUDIO item is
        // downloaded; IMAGE items are handled by initBanner alone.
        if ((null != items) && (items.size() > 0)) {// 有附件
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            // Denial only shows a toast; no download runs, so dealVoice is never
                            // called and hasVoiceFile stays false.
                            if (!aBoolean) {
                                showToast("权限被拒绝,需要相应的权限");
                            } else {
                                for (int i = 0; i < items.size(); i++) {
                                    // getPicType must be non-null, since equals is called on it.
                                    if (items.get(i).getPicType().equals("AUDIO")) {
                                        String voiceurl = items.get(i).getPicPath();
                                        voiceurl = ApiConstants.resetAttachPath(voiceurl);
                                        backDownload(voiceurl);
                                    }
                                }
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

    @Override
    public void queryListSuperviseSuccess(ArrayList<SuperviseItem> datas) {
        (rootView.findViewById(R.id.supervise_layout)).setVisibility(View.VISIBLE);
        (rootView.findViewById(R.id.line_4)).setVisibility(View.VISIBLE);
        // Runs only when doRequest asked for supervisors; it reveals the section and its divider
        // and binds a new adapter on each call.
        fixedList.setVisibility(View.VISIBLE);
        SuperivseAdapter superivseAdapter = new SuperivseAdapter(getContext(), datas);
        fixedList.setAdapter(superivseAdapter);
    }

    @Override
    public void queryWorkTaskHistorySuccess(ArrayList<TaskHistoryItem> taskHistoryItems) {
        // taskHistoryItems must be non-null. Only the first entry whose status is
        // WAITING_COMPLETED_CHECK goes to the sibling page, found by the same pager tag as in
        // queryDetailSuccess; an empty list hides the progress section instead.
        if (taskHistoryItems.size() > 0) {
            mTaskHistoryItems = taskHistoryItems;
            initProgressRecycleView(mTaskHistoryItems);
            for (int i = 0; i < mTaskHistoryItems.size(); i++) {
                TaskHistoryItem item = mTaskHistoryItems.get(i);
                String status = item.getTaskStatusOut();
                if ("WAITING_COMPLETED_CHECK".equals(status)) {
                    TaskDealDetailsFrg dyFragment = (TaskDealDetailsFrg) getActivity().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.aem_view_pager + ":1");
                    dyFragment.setDatas(item);
                    break;
                }
            }
        } else {
            (rootView.findViewById(R.id.pro_layout)).setVisibility(View.GONE);
        }
        // Ends the pull-to-refresh animation whether or not history came back; this is the only
        // callback that ends it.
        refreshLayout.finishRefreshing();
    }

    @Override
    public void removeTaskSuccess() {
    }

    @Override
    public void doSuperviseSuccess() {
        // A successful supervise posts EventAddSuccess(true) for listeners elsewhere, then closes
        // the host activity.
        dialog.dismiss();
        showToast("督办成功");
        EventBus.getDefault().post(new EventAddSuccess(true));
        getActivity().finish();
    }

    @Override
    public void workTaskMoiListSuccess(ArrayList<MoiItem> items) {
        // A null or empty reply keeps the previous objects on screen; otherwise the shared list is
        // refilled and the adapter, which holds that same list, is notified.
        if (null != items && items.size() > 0) {
            eventMoisItems.clear();
            eventMoisItems.addAll(items);
            objAdapter.notifyDataSetChanged();
        }
    }

    private void initObjRecycleView() {
        //创建RecycleView
        objRecyclerView = (RecyclerView) rootView.findViewById(R.id.aedd_rv_duixiang);
        //创建布局管理
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        //纵向还是横向滚动
        objRecyclerView.setLayoutManager(layoutManager);
        //添加间距装饰类
        objRecyclerView.addItemDecoration(new SpaceItemDecoration(30));
        //让recycler不可滑动
        objRecyclerView.setNestedScrollingEnabled(false);
        // The adapter keeps eventMoisItems itself, which is why workTaskMoiListSuccess changes
        // that list instead of assigning a new one.
        objAdapter = new EventObjAdapter(eventMoisItems);
        objRecyclerView.setAdapter(objAdapter);
    }

    /**
     * A new adapter is built from the history and mDetailItem each time history arrives, so it
     * sees whatever detail has been stored by then.
     */
    private void initProgressRecycleView(List<TaskHistoryItem> datas) {
        //创建RecycleView
        progressRV = (RecyclerView) rootView.findViewById(R.id.aedd_rv_progress);
        //创建布局管理
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        //纵向还是横向滚动
        progressRV.setLayoutManager(layoutManager);
        //添加间距装饰类
        progressRV.addItemDecoration(new SpaceItemDecoration(0));
        //让recycler不可滑动
        progressRV.setNestedScrollingEnabled(false);
        pgAdapter = new TaskProgressAdapter(getContext(), datas, mDetailItem);
        progressRV.setAdapter(pgAdapter);

    }

    /**
     * Banner taps are accepted and ignored.
     */
    @Override
    public void OnBannerClick(int position) {
    }

    /**
     * Loads each banner image through Glide, with the login background as both placeholder and
     * error image.
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            if (imageView == null) {
                return;
            }
            Context context1 = imageView.getContext();
            // Skips views whose activity is finishing, since Glide can reject requests for an
            // activity that is going away.
            if (context1 instanceof Activity && ((Activity) context1).isFinishing()) {
                return;
            }
            // DiskCacheStrategy.RESOURCE caches only the decoded, transformed image on disk, not
            // the original download.
            RequestOptions myOptions = new RequestOptions()
                    .error(R.mipmap.login_bg)
                    .placeholder(R.mipmap.login_bg)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(context1).load(path).apply(myOptions).into(imageView);
        }
    }

    private void initBanner(ArrayList<AttachmentItem> items) {
        list = new ArrayList<>();

        // Each IMAGE URL is inserted at index 0, so the banner shows images in reverse order:
        // attachments A then B give [B, A]. If attachments exist but none is an image, the
        // banner's visibility is left unchanged; with no attachments it is hidden.
        if ((null != items) && (items.size() > 0)) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getPicType().equals("IMAGE")) {
                    String imgUrl = items.get(i).getPicPath();
                    imgUrl = ApiConstants.resetAttachPath(imgUrl);
                    list.add(0, imgUrl);
                    bannerPager.setVisibility(View.VISIBLE);
                }
            }
        } else {
            bannerPager.setVisibility(View.GONE);
        }
        //设置图片加载器
        bannerPager.setImageLoader(new GlideImageLoader()).setImages(list).setOnBannerListener(this).start();
    }

    /**
     * 语音下载
     */
    public void backDownload(String voiceurl) {
        // Only paths ending in .mp3 or .mp4 are handled. The file goes under GridSoundRecorder in
        // external storage, named by the URL's last segment: ".../files/123.mp3" becomes
        // "<external>/GridSoundRecorder/123.mp3", so two URLs with the same last segment share one
        // local file.
        if (!TextUtils.isEmpty(voiceurl) && (voiceurl.endsWith(".mp3") | voiceurl.endsWith(".mp4"))) {
            String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "GridSoundRecorder" + File.separator;
            voiceLocalPath = rootPath + voiceurl.substring(voiceurl.lastIndexOf('/') + 1);
            File voiceFile = new File(voiceLocalPath);

            // An existing file is reused without downloading, so a clip fetched on an earlier
            // visit is shown at once.
            if (voiceFile.exists()) {
                Log.i(TAG, "当前事件语音文件已经存在，不用重复下载");
                dealVoice();
                return;
            }

            // The task id is kept so onDestroy can pause it; completion calls dealVoice, while an
            // error only logs and leaves the voice row as it was.
            downloadIds.add(FileDownloader.getImpl().create(voiceurl)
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
                            Log.i(TAG + "_filedown", "0000000000 progress - " + soFarBytes / totalBytes);
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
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

                    }).start());
        } else {
            Log.i(TAG, "语音url为空或者非语音文件");
        }
    }

    /**
     * Prepares a separate local player only to read the clip length, then releases it, so the
     * playback field is left as it is and the first tap on the voice row goes through startPlaying.
     */
    private void dealVoice() {
        // The row is shown and the clip marked playable before preparing; a failed prepare clears
        // the flag again.
        hasVoiceFile = true;
        voiceLine.setVisibility(View.VISIBLE);
        // 音频文件长度
        MediaPlayer mMediaPlayer = new MediaPlayer();

        try {
            mMediaPlayer.setDataSource(voiceLocalPath);
            mMediaPlayer.prepare();
            // The duration is split into minutes and leftover seconds: 95000 ms gives 1 minute and
            // 95 - 60 = 35 seconds, shown as 01'35.
            long minutes = TimeUnit.MILLISECONDS.toMinutes(mMediaPlayer.getDuration());
            long seconds = TimeUnit.MILLISECONDS.toSeconds(mMediaPlayer.getDuration()) -
                    TimeUnit.MINUTES.toSeconds(minutes);
            voiceTimeTV.setText(String.format("%02d'%02d", minutes, seconds));
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;

        } catch (IOException e) {
            // On failure the temporary player is released and later taps on the voice row are
            // ignored.
            Log.e(TAG, "prepare() failed");
            mMediaPlayer.release();
            hasVoiceFile = false;
        }
    }

    private void initMap() {
        TextureMapView childMap = rootView.findViewById(R.id.aedd_mv_map);

        // 处理百度地图左下角图标
        View view = childMap.getChildAt(1);
        // Only an ImageView or ZoomControls at child index 1 is hidden; any other child there is
        // left alone.
        if (view != null && (view instanceof ImageView || view instanceof ZoomControls)) {
            view.setVisibility(View.INVISIBLE);
        }
        childMap.showScaleControl(false);
        childMap.showZoomControls(false);

        mMapView = childMap;
        mBaiduMap = mMapView.getMap();
        // With all gestures off, the map is a static preview of the task location.
        mBaiduMap.getUiSettings().setAllGesturesEnabled(false);

        // 6.0及以上需要动态权限
        rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                //获取权限
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // If location permission is denied, the map keeps its default view and
                        // gets no marker, because centring and marking happen only in the granted
                        // branch.
                        if (!aBoolean) {
                            showToast("权限被拒绝,需要相应的权限");
                        } else {
                            // 关闭定位图层
                            mBaiduMap.setMyLocationEnabled(false);
                            // 定位初始化
                            if (null != mLocClient) {
                                mLocClient.stop();
                            }
                            // initMap runs from initView and again from queryDetailSuccess, so the
                            // earlier client is stopped before this one replaces it. The client
                            // asks for a fix every second in bd09ll coordinates with GPS and
                            // address lookup.
                            mLocClient = new LocationClient(getActivity().getApplicationContext());

                            LocationClientOption option = new LocationClientOption();
                            option.setIsNeedAddress(true);
                            option.setOpenGps(true);
                            option.setCoorType("bd09ll");

                            option.setScanSpan(1000);// 设置定位时间 1000 = 1 秒
                            mLocClient.setLocOption(option);
                            // 开启定位
                            mLocClient.start();
                            //更新预览地图位置
                            LatLng point = new LatLng(latitude, longitude);
                            // The view centres at zoom 18 on the stored task coordinates, not on
                            // the device's fix, and a red marker is added at that point.
                            isFirstLoc = false;
                            MapStatus.Builder builder = new MapStatus.Builder();
                            builder.target(point).zoom(18.0f);
                            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                            BitmapDescriptor bitmap;

                            bitmap = BitmapDescriptorFactory
                                    .fromResource(R.mipmap.icon_location_red);// 图标
                            // 定义MarkerOptions对象
                            MarkerOptions markerOptions = new MarkerOptions().position(point).icon(bitmap);
                            mBaiduMap.addOverlay(markerOptions);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        NestedScrollView mScrollView = rootView.findViewById(R.id.aedd_sv);
        // Touches on the map's inner view return false and let the outer scroll view intercept
        // again, so page scrolling takes priority over the map.
        mMapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mScrollView.requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
    }

    private void initArcMap() {
        // The stored Baidu coordinates are converted to WGS84. The point below takes element 1 as
        // x and element 0 as y in WGS84 (4326), while the map itself uses Web Mercator (102100).
        if (latitude != 0.0 && longitude != 0) {
            double[] wgs84xy = PointConvertUtils.bdToWGS84(latitude,longitude);
            // 天地图地图目标初始化
            mArcMapView = rootView.findViewById(R.id.aedd_mv_tdmap);
            //天地图地图目标图层初始化
            SpatialReference spatialReference = SpatialReference.create(102100);
            ArcGISMap map = new ArcGISMap(spatialReference);
            //天地图图层目标实例化，使用矢量基础图及标注图
            WebTiledLayer webtiledlayer = TianDiMapUtils.getTianDiMap(TianDiMapUtils.MapType.URL_CN_VECTORBASEMAP);
            WebTiledLayer annotationtiledLayer = TianDiMapUtils.getTianDiMap(TianDiMapUtils.MapType.URL_CN_VECTORBASEMAP_ANNOTATION);
            //将初始化好的天地图图层目标加入到一个List对象中
            List<WebTiledLayer> webTiledLayerList = new ArrayList<>();
            webTiledLayerList.add(webtiledlayer);
            webTiledLayerList.add(annotationtiledLayer);
            //给地图目标加入图层
            map.setMaxScale(TianDiMapUtils.getSCALES()[18]);
            map.setMinScale(TianDiMapUtils.getSCALES()[8]);
            mArcMapView.setAttributionTextVisible(false);
            mArcMapView.setMap(map);
            // Layers draw in list order, so the annotation layer added second sits above the base
            // layer.
            map.getOperationalLayers().addAll(webTiledLayerList);
            //加载图层
            webtiledlayer.loadAsync();
            annotationtiledLayer.loadAsync();
            //根据地理坐标系初始化点位信息

            Point point = new Point(wgs84xy[1], wgs84xy[0], SpatialReference.create(4326));
            //设置地图加载时初始位置
            mArcMapView.setViewpointCenterAsync(point, TianDiMapUtils.getSCALES()[16]);
            // ArcGisUtil supplies the graphics overlay and resizes the red location icon to size
            // 70 before it becomes the marker symbol.
            arcGisUtil = new ArcGisUtil(this,mArcMapView);
            GraphicsOverlay graphicsOverlay = arcGisUtil.addGraphicsOverlay();
            //给点位定义图片样式
            PictureMarkerSymbol symbol = new PictureMarkerSymbol(new BitmapDrawable(arcGisUtil.changeSize(getResources(),R.mipmap.icon_location_red,70)));
            final Graphic graphic = new Graphic(point, new HashMap<String, Object>(), symbol);
            graphicsOverlay.getGraphics().add(graphic);

            NestedScrollView mScrollView = rootView.findViewById(R.id.aedd_sv);
            // While a finger is down or moving, the scroll view is told not to intercept, so the
            // map can pan; on ACTION_UP interception is allowed again. Calling super keeps the
            // default map gestures.
            mArcMapView.setOnTouchListener(new DefaultMapViewOnTouchListener(getActivity(), mArcMapView) {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        mScrollView.requestDisallowInterceptTouchEvent(false);
                    } else {
                        //禁止外层跟随滚动
                        mScrollView.requestDisallowInterceptTouchEvent(true);
                    }
                    return super.onTouch(view, motionEvent);
                }
            });
        }
    }

    @Override
    public void showErrorTip(String msg) {
        // Shared error path for every request: it clears the dialog and re-enables the deal button
        // that a supervise request disabled.
        dialog.dismiss();
        showToast(msg);
        dealEventTV.setEnabled(true);
    }

    @Override
    public void showLoading(String msg) {
    }

    @Override
    public void stopLoading() {
    }

    @Override
    public void onDestroy() {
        // Releases what this fragment started: the location client, the Baidu map view, the
        // banner's autoplay, the media player and any downloads, which are paused by id.
        super.onDestroy();
        // 关闭定位
        if (null != mLocClient) {
            mLocClient.stop();
            mLocClient.stopIndoorMode();
        }
        if (null != mMapView) {
            // 销毁百度地图
            mMapView.onDestroy();
            mMapView = null;
        }
        if (null != mBaiduMap) {
            // 关闭定位图层
            mBaiduMap.setMyLocationEnabled(false);
        }
        if (null != bannerPager) {
            // banner停止滚动
            bannerPager.stopAutoPlay();
        }
        // stopPlaying dereferences the player without a check, so it is called only when a player
        // exists.
        if (mMediaPlayer != null) {
            stopPlaying();
            mMediaPlayer = null;
        }
        for (int id : downloadIds) {
            FileDownloader.getImpl().pause(id);
        }

    }

    /**
     * 设置事件状态
     */
    private void setStatus(TextView tv, String status) {

        // WAITING_ONSITE_CHECK shows the pending-check label in amber only when the current user
        // is the task's onsite staff; for other users it shows, like every status except CLOSED,
        // the in-progress label in blue. CLOSED shows the finished label in green. userInfoItem
        // must be non-null for the first case.
        String statusString = "";
        switch (status) {
            case "WAITING_ONSITE_CHECK":
                if(userInfoItem.getUserCode().equals(tasksItem.getOnsiteStaff())){
                    statusString = "待核查";
                    tv.setTextColor(Color.parseColor("#f8d49f"));
                }else{
                    statusString = "办理中";
                    tv.setTextColor(Color.parseColor("#46a0f1"));
                }
                break;
            case "CLOSED":
                statusString = "已办结";
                tv.setTextColor(Color.parseColor("#00c561"));
                break;
            default:
                statusString = "办理中";
                tv.setTextColor(Color.parseColor("#46a0f1"));
                break;
        }
        tv.setText(statusString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aedd_tv_deal:
                // 获取处理按钮的文字内容
                String text = dealEventTV.getText().toString().trim();
                // The button's current label decides the action: the supervise label sends a
                // supervise request with empty type and content, and the check label opens the
                // check screen. Both need the detail to have loaded.
                if (text.equals("督办") && mDetailItem != null) {
                    Map<String, String> dealMap = new HashMap<>();
                    dealMap.put("taskId", String.valueOf(mDetailItem.getId()));
                    dealMap.put("type", "");
                    dealMap.put("content", "");
                    mPresenter.doSupervise(dealMap);
                    // Disabled so it can't be submitted twice until showErrorTip re-enables it or
                    // doSuperviseSuccess closes the screen.
                    dealEventTV.setEnabled(false);
                } else if (text.equals("核查") && mDetailItem != null) {
                    //这里进入核查现场
                    Intent checkIntent = new Intent(getContext(), TaskCheckActy.class);
                    // TaskCheckActy receives the task id under the TaskId extra.
                    checkIntent.putExtra("TaskId", mDetailItem.getId());
                    startActivity(checkIntent);
                }
                break;
            case R.id.aedd_voice_line:
                // onPlay gets the state from before the tap, and then the flag flips: the first
                // tap passes false and starts, the second passes true and pauses, the third passes
                // false and resumes.
                if (hasVoiceFile) {
                    onPlay(isPlaying);
                    isPlaying = !isPlaying;
                } else {
                    Log.i(TAG, "，没有语音文件,是否已下载？");
                }
                break;
        }
    }

    /**
     * A null player means nothing has been loaded since the last stop, so playback starts from the
     * beginning; otherwise the paused player resumes.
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
     * Reuses an existing player or creates one, prepares the stored local path synchronously, and
     * leaves starting playback and the icon animation to the prepared listener.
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
                    if (!mAnimationDrawable.isRunning()) {
                        mAnimationDrawable.start();
                    }
                }
            });
        } catch (IOException e) {
            // A failed prepare only logs; the completion listener and the keep-screen-on flag are
            // still set.
            Log.e(TAG, "prepare() failed");
        }

        // On completion the player is released through stopPlaying, so the next tap builds a fresh
        // one.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.i(TAG, "播放结束");
                stopPlaying();
            }
        });

        //keep screen on while playing audio
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The player must be non-null. The animation returns to frame 0 so the icon rests on its first
     * image, and the screen-on flag set by startPlaying is cleared.
     */
    private void stopPlaying() {
        if (mAnimationDrawable.isRunning()) {
            mAnimationDrawable.selectDrawable(0);
            mAnimationDrawable.stop();
        }
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        mMediaPlayer.release();
        mMediaPlayer = null;
        // After a completed clip isPlaying is still true from the last tap, so this flip leaves it
        // false and the next tap starts playback again.
        isPlaying = !isPlaying;
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Restarts the paused player and the icon animation; nothing happens when no player exists.
     */
    private void resumePlaying() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            if (!mAnimationDrawable.isRunning()) {
                mAnimationDrawable.start();
            }
        }
    }

    /**
     * Pauses in place so resumePlaying continues from the same position, and resets the icon to
     * its first frame.
     */
    private void pausePlaying() {
        if (mMediaPlayer != null) {
            if (mAnimationDrawable.isRunning()) {
                mAnimationDrawable.selectDrawable(0);
                mAnimationDrawable.stop();
            }
            mMediaPlayer.pause();
        }
    }
}
