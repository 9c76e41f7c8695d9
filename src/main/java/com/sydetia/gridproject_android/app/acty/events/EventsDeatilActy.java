/*
 * Shows the detail screen for one event. It reads the event code from the launching intent and
 * asks EventDetailPresenter for the detail. queryAllEventsSuccess then fills the text fields, the
 * map, the photo banner, the involved-object and process lists, the bottom action button and the
 * title-bar menu. User actions such as supervise, handle, rotate and send back go back to the
 * presenter or open other activities, and each success callback broadcasts EventAddSuccess and
 * closes the screen. If the detail lists audio, the first clip is downloaded to external storage
 * once storage permission is granted; its length is shown, and taps on the voice row play or pause
 * it through a single MediaPlayer field. Several values set by the detail callback (eventId,
 * eventProcessEvent, the action flags) must be assigned before the button, menu and progress list
 * that read them are built.
 */
package com.sydetia.gridproject_android.app.acty.events;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.sydetia.gridproject_android.app.contract.events.EventDetailContract;
import com.sydetia.gridproject_android.app.event.EventAddSuccess;
import com.sydetia.gridproject_android.app.model.events.EventDetailModel;
import com.sydetia.gridproject_android.app.presenter.events.EventDetailPresenter;
import com.sydetia.gridproject_android.base.adapter.EventObjAdapter;
import com.sydetia.gridproject_android.base.adapter.EventProgressAdapter;
import com.sydetia.gridproject_android.base.adapter.SpaceItemDecoration;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.UserInfoItem;
import com.sydetia.gridproject_android.base.item.events.AllEventsItem;
import com.sydetia.gridproject_android.base.item.events.EventDetailItem;
import com.sydetia.gridproject_android.base.item.events.MoiItem;
import com.sydetia.gridproject_android.base.item.events.ProcessEventActionsBean;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.sydetia.gridproject_android.base.views.CustomPopWindow;
import com.sydetia.gridproject_android.base.widget.ProgressDialog;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the contract view for EventDetailPresenter, as the banner click listener, and as the
 * click listener for both the bottom action button and the voice row.
 */
public class EventsDeatilActy extends BaseActivity<EventDetailPresenter, EventDetailModel> implements EventDetailContract.View, OnBannerListener, View.OnClickListener {

    private TitleBar titleBar;

    private CustomPopWindow mCustomPopWindow;

    /**
     * Taken from the rotate action's needNextStaff value; when true, rotating opens a staff picker
     * instead of sending the rotate request directly.
     */
    private boolean needNextStaff;

    /**
     * Server id of the event, filled in queryAllEventsSuccess; every supervise, rotate, send-back
     * and handle request sends it, so it is 0 until the detail has loaded.
     */
    private int eventId;

    private RecyclerView objRecyclerView;
    /**
     * Bound in initView to eventMoisItems; that list is refilled in place, so this adapter only
     * needs notifyDataSetChanged.
     */
    private EventObjAdapter objAdapter;
    private RecyclerView progressRV;
    private EventProgressAdapter pgAdapter;
    private TextView addressTV, descTV, statusTV, wanggeaddressTV, reportTimeTV, bianhaoTV, daleiTV, zileiTV;
    private Banner bannerPager;
    private AutoRelativeLayout voiceLine;
    private TextView voiceTimeTV;
    private ImageView voiceImgAnim;
    /**
     * Frame animation taken from the voice icon; the cast in initView requires the layout's
     * drawable to be an animation-list. It runs while audio plays and is reset to frame 0 when
     * playback stops or pauses.
     */
    private AnimationDrawable mAnimationDrawable;
    private TextView dubanTV, dubanrenTV, dubanshijianTV, deadLineTV;
    private TextView dealEventTV;
    private AutoRelativeLayout dealLine;
    private AutoLinearLayout parentView;

    private AutoRelativeLayout ll_tv_dubanren, ll_tv_dubanshijian;//督办人 督办时间
    private ProgressDialog dialog;
    /**
     * Logged-in user parsed from stored JSON; its isLeader value drives the supervise button and
     * its areaId is passed to the staff picker.
     */
    private UserInfoItem userInfoItem;
    private AllEventsItem eventsItem;
    private RxPermissions rxPermissions;

    private int eventProcessEvent;//为2时领导可督办
    private String eventBusiStatus;//状态
    private boolean isSupervise;//是否已经督办
    private boolean leaderShowDealWith;//显示处理按钮
    /**
     * Key sent with the detail request; it stays empty if the intent carries neither an item nor a
     * code string.
     */
    private String eventUniqueCode = "";

    @Override
    public void initPresenter() {
        // Hands this activity as the view, together with the model, to the presenter that later
        // calls back into the view methods below.
        mPresenter.setVM(this, mModel);
    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_events_detail_done;
    }

    @Override
    public void initView() {
        // RxPermissions is bound to this activity here; the permission requests in initMap and in
        // the detail callback reuse this instance.
        rxPermissions = new RxPermissions(this);
        String userInfoJson = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", null);
        // The user JSON is read from the preferences named userInfo under the key userInfo; with
        // nothing stored, null is handed to the parser.
        userInfoItem = GsonUtil.getInstance().fromJson(userInfoJson, UserInfoItem.class);
        dialog = new ProgressDialog(this);
        addressTV = (TextView) findViewById(R.id.aedd_tv_address);
        descTV = (TextView) findViewById(R.id.aedd_tv_desc);
        statusTV = (TextView) findViewById(R.id.aedd_tv_status);
        wanggeaddressTV = (TextView) findViewById(R.id.aedd_tv_wanggeaddress);

        reportTimeTV = (TextView) findViewById(R.id.aedd_tv_right_reporttime);
        bianhaoTV = (TextView) findViewById(R.id.aedd_tv_right_shijianbiaohao);
        daleiTV = (TextView) findViewById(R.id.aedd_tv_right_shijiandalei);
        zileiTV = (TextView) findViewById(R.id.aedd_tv_right_shijianzilei);

        voiceLine = (AutoRelativeLayout) findViewById(R.id.aedd_voice_line);
        voiceTimeTV = (TextView) findViewById(R.id.aedd_tv_voicetime);
        voiceImgAnim = (ImageView) findViewById(R.id.aedd_img_voice);
        mAnimationDrawable = (AnimationDrawable) voiceImgAnim.getDrawable();

        dealEventTV = (TextView) findViewById(R.id.aedd_tv_deal);
        dealLine = (AutoRelativeLayout) findViewById(R.id.aedd_arl_deal_line);
        parentView = (AutoLinearLayout) findViewById(R.id.parent_al);
        dubanTV = (TextView) findViewById(R.id.aedd_tv_right_duban);
        ll_tv_dubanren = (AutoRelativeLayout) findViewById(R.id.ll_tv_dubanren);
        ll_tv_dubanshijian = (AutoRelativeLayout) findViewById(R.id.ll_tv_dubanshijian);
        dubanrenTV = (TextView) findViewById(R.id.aedd_tv_right_dubanren);
        dubanshijianTV = (TextView) findViewById(R.id.aedd_tv_right_dubanshijian);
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

        // The serialized item supplies a code first; a non-empty eventUniqueCode string extra then
        // overrides it, so a caller may pass either one.
        eventsItem = (AllEventsItem) getIntent().getSerializableExtra("eventsItem");
        if (eventsItem != null) {
            eventUniqueCode = eventsItem.getEventUniqueCode();
        }
        String code = getIntent().getStringExtra("eventUniqueCode");
        if (!TextUtils.isEmpty(code)) {
            eventUniqueCode = code;
        }
        // The involved-object list is set up before the request, so its adapter already holds
        // eventMoisItems when the detail arrives.
        initObjRecycleView();
        Map<String, Object> params = new HashMap<>();
        params.put("eventUniqueCode", eventUniqueCode);
        mPresenter.getEventDetail(params);
        // The progress dialog stays up until queryAllEventsSuccess or showErrorTip dismisses it.
        dialog.show();
    }

    //初始化底部按钮
    private void showBottomBtn() {
        // Supervise takes priority: a leader (isLeader 1) sees it when eventProcessEvent is 2 and
        // the event is not yet supervised; otherwise an EVENT_PROCESS action from the server shows
        // the handle button. For example, a leader viewing an unsupervised event with
        // eventProcessEvent 2 and an EVENT_PROCESS action gets the supervise label, not the handle
        // label.
        if (userInfoItem.getIsLeader() == 1 && eventProcessEvent == 2 && !isSupervise) {
            dealLine.setVisibility(View.VISIBLE);
            findViewById(R.id.aedd_view_bottom_padding).setVisibility(View.VISIBLE);
            // onClick picks its request by comparing this exact label, so the texts here and the
            // strings in onClick must stay in step.
            dealEventTV.setText("督办");
        } else if (leaderShowDealWith) {
            dealLine.setVisibility(View.VISIBLE);
            findViewById(R.id.aedd_view_bottom_padding).setVisibility(View.VISIBLE);
            dealEventTV.setText("处理");
        } else {
            dealLine.setVisibility(View.GONE);
            findViewById(R.id.aedd_view_bottom_padding).setVisibility(View.GONE);
        }
    }

    /**
     * Both lists are handed to adapters by reference and refilled with clear and addAll, so they
     * are never reassigned.
     */
    private List<MoiItem> eventMoisItems = new ArrayList<>();
    private List<EventDetailItem.EventProcessDetailsBean> eventProcessItems = new ArrayList<>();

    private void initObjRecycleView() {
        objRecyclerView = (RecyclerView) findViewById(R.id.aedd_rv_duixiang);
        objRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off so the list moves with the outer NestedScrollView rather
        // than scrolling on its own.
        objRecyclerView.setNestedScrollingEnabled(false);
        objAdapter = new EventObjAdapter(eventMoisItems);
        objRecyclerView.setAdapter(objAdapter);
    }

    private void initProgressRecycleView() {
        progressRV = (RecyclerView) findViewById(R.id.aedd_rv_progress);
        progressRV.setLayoutManager(new LinearLayoutManager(this));
        progressRV.addItemDecoration(new SpaceItemDecoration(0));
        progressRV.setNestedScrollingEnabled(false);
        // The adapter receives eventProcessEvent and eventBusiStatus as values when it is built,
        // so this must run after queryAllEventsSuccess assigns them; each detail callback builds a
        // new adapter.
        pgAdapter = new EventProgressAdapter(mContext, eventProcessItems, eventProcessEvent, eventBusiStatus);
        progressRV.setAdapter(pgAdapter);
    }

    private BaiduMap mBaiduMap;
    private TextureMapView mMapView;

    private void initMap() {
        mMapView = (TextureMapView) findViewById(R.id.aedd_mv_map);
        // Child 1 of the map view is hidden when it is an ImageView or ZoomControls, leaving child
        // 0, the map surface, in place.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.getUiSettings().setAllGesturesEnabled(false);//禁止所有地图手势
        //请求权限
        rxPermissions
                .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // On denial only a toast appears; the map then gets neither a camera move
                        // nor a marker.
                        if (!aBoolean) {
                            showToast("权限被拒绝,需要相应的权限");
                        } else {
                            // 关闭定位图层
                            mBaiduMap.setMyLocationEnabled(false);
                            //初始化定位sdk
                            mLocClient = new LocationClient(getApplicationContext());
                            // Location options request address lookup, GPS, bd09ll coordinates and
                            // a 1000 ms scan interval; the client is started, but the marker below
                            // uses the event's position, not a device fix.
                            LocationClientOption option = new LocationClientOption();
                            option.setIsNeedAddress(true);
                            option.setOpenGps(true);
                            option.setCoorType("bd09ll");
                            option.setScanSpan(1000);
                            mLocClient.setLocOption(option);
                            mLocClient.start();

                            // latitude and longitude were parsed from the event's GIS string just
                            // before initMap was called.
                            LatLng point = new LatLng(latitude, longitude);
                            // isFirstLoc limits the zoom-18 camera animation to the first grant;
                            // later runs of initMap still add a marker.
                            if (isFirstLoc) {
                                isFirstLoc = false;
                                MapStatus.Builder builder = new MapStatus.Builder();
                                builder.target(point).zoom(18.0f);
                                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                            }
                            // 设置marker图标
                            BitmapDescriptor bitmap = BitmapDescriptorFactory
                                    .fromResource(R.mipmap.icon_location_red);
                            MarkerOptions option2 = new MarkerOptions().position(point).icon(bitmap);
                            mBaiduMap.addOverlay(option2);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
        final NestedScrollView mScrollView = (NestedScrollView) findViewById(R.id.aedd_sv);
        // Child 0 receives touches first. Passing false lets the scroll view keep intercepting,
        // and returning false leaves the event unconsumed, so with map gestures disabled a drag
        // over the map still scrolls the page.
        mMapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mScrollView.requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
    }

    @Override
    protected void doBeforeSetcontentView() {
        super.doBeforeSetcontentView();
        // The Baidu map SDK is initialised from the application context before the layout
        // containing the TextureMapView is set.
        SDKInitializer.initialize(getApplicationContext());
    }

    /**
     * Releases whatever the screen may have started: location client, map view, banner auto-play,
     * media player and a pending voice download. Each is null-checked because each exists only if
     * the detail arrived and its branch ran.
     */
    @Override
    protected void onDestroy() {
        // 停止定位
        if (mLocClient != null) {
            mLocClient.stop();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }
        if (bannerPager != null) {
            bannerPager.stopAutoPlay();
        }
        if (mMediaPlayer != null) {
            stopPlaying();
        }
        // A non-zero id means backDownload created a download task; it is paused so its listener
        // does not run after the screen is gone.
        if (voiceDownloadId != 0) {
            FileDownloader.getImpl().pause(voiceDownloadId);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // mMapView stays null until initMap runs, so events without GIS info skip the map
        // lifecycle calls.
        if (mMapView != null) {
            mMapView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    /**
     * Overwritten from the detail's GIS string just before initMap reads them.
     */
    private double latitude = 39.127899880515784;//事件位置纬度
    private double longitude = 117.21806241701809;//事件位置经度
    private LocationClient mLocClient;

    boolean isFirstLoc = true;// 是否首次定位

    @Override
    public void OnBannerClick(int position) {

    }

    /**
     * Picture paths fed to the banner, replaced by a new list on each initBanner call.
     */
    private List<String> list;

    /**
     * login_bg serves as both the placeholder and the error image, and only the decoded resource
     * is kept in Glide's disk cache.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            //这里必须进行非空及Activity是否存在的判断，不然很容易引起crash
            if (imageView == null) {
                return;
            }
            Context canContext = imageView.getContext();

            // The view's context goes to Glide whether or not it is an Activity; only an Activity
            // context gets the finishing check.
            if (canContext != null && canContext instanceof Activity) {
                Activity activity = (Activity) canContext;
                if (activity.isFinishing()) {
                    return;
                }
            }
            RequestOptions requestOptions = new RequestOptions()
                    .error(R.mipmap.login_bg)
                    .placeholder(R.mipmap.login_bg)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(canContext)
                    .load(path)
                    .apply(requestOptions)
                    .into(imageView);
        }
    }

    /**
     * Collects each picture's picPath in order. With no pictures the banner is hidden but still
     * started with an empty list.
     */
    private void initBanner(EventDetailItem data) {
        bannerPager = (Banner) findViewById(R.id.aedd_banner);
        list = new ArrayList<>();
        if (data.getEventPics() != null && data.getEventPics().size() > 0) {
            for (EventDetailItem.EventPicsBean bean : data.getEventPics()) {
                list.add(bean.getPicPath());
            }
            bannerPager.setVisibility(View.VISIBLE);
        } else {
            bannerPager.setVisibility(View.GONE);
        }
        //set image loader
        bannerPager.setImageLoader(new GlideImageLoader())
                .setImages(list)
                .setOnBannerListener(this)
                .start();
    }

    /**
     * Local target of the voice download, and the data source for every player created afterwards.
     */
    private String voiceLocalPath = "";
    /**
     * Set only by dealVoice; it gates whether a tap on the voice row plays anything.
     */
    private boolean hasVoiceFile;
    private int voiceDownloadId;

    @Override
    public void showLoading(String msg) {
        dialog.setMsg(msg);
        dialog.show();
    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {
        // Re-enables the action button that onClick disables while a supervise request is in
        // flight.
        dialog.dismiss();
        showToast(msg);
        dealEventTV.setEnabled(true);
    }

    @Override
    public void queryAllEventsSuccess(EventDetailItem data) {
        dialog.dismiss();
        if (data != null) {
            String address, desc, status, gridPath, reportTime, dalei, bianhao, zhonglei;
            address = data.getAddress();
            desc = data.getEventContent();
            status = data.getEventBusiStatusName();
            //网格地址拼接
            StringBuffer buffer = new StringBuffer();
            if (!TextUtils.isEmpty(data.getAreaName())) {
                buffer.append(data.getAreaName());
            }
            if (!TextUtils.isEmpty(data.getFirstGridName())) {
                if (!TextUtils.isEmpty(data.getAreaName())) {
                    buffer.append(" - " + data.getFirstGridName());
                } else {
                    buffer.append(data.getFirstGridName());
                }
            }
            if (!TextUtils.isEmpty(data.getSecondGridName())) {
                if (TextUtils.isEmpty(data.getAreaName()) && TextUtils.isEmpty(data.getFirstGridName())) {
                    buffer.append(data.getSecondGridName());
                } else {
                    buffer.append(" - " + data.getSecondGridName());
                }
            }
            if (!TextUtils.isEmpty(data.getGridName())) {
                if (TextUtils.isEmpty(data.getAreaName()) && TextUtils.isEmpty(data.getFirstGridName()) && TextUtils.isEmpty(data.getSecondGridName())) {
                    buffer.append(data.getGridName());
                } else {
                    buffer.append(" - " + data.getGridName());
                }
            }
            gridPath = buffer.toString();
            reportTime = data.getReportTime();
            bianhao = String.valueOf(data.getGridId());
            dalei = data.getEventTypeName();
            zhonglei = data.getEventName();
            eventId = data.getEventId();
            addressTV.setText(address);
            descTV.setText(desc);
            statusTV.setText(status);
            // The grid-path row is hidden when every part is empty.
            if (TextUtils.isEmpty(gridPath)) {
                wanggeaddressTV.setVisibility(View.GONE);
            } else {
                wanggeaddressTV.setVisibility(View.VISIBLE);
            }
            wanggeaddressTV.setText(gridPath);
            reportTimeTV.setText(reportTime);
            daleiTV.setText(dalei);
            bianhaoTV.setText(data.getEventUniqueCode());
            zileiTV.setText(zhonglei);
            // "Y" means supervised: the flag shows 是 and the supervisor and time rows appear with
            // their divider; any other value shows 否 and hides them.
            dubanTV.setText(data.getIsSupervise().equals("Y") ? "是" : "否");
            dubanrenTV.setText("".equals(data.getSupervisedStaffName()) ? "" : data.getSupervisedStaffName());
            dubanshijianTV.setText("".equals(data.getSupDate()) ? "" : data.getSupDate());
            if (data.getIsSupervise().equals("Y")) {
                findViewById(R.id.view_line).setVisibility(View.VISIBLE);
                ll_tv_dubanren.setVisibility(View.VISIBLE);
                ll_tv_dubanshijian.setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.view_line).setVisibility(View.GONE);
                ll_tv_dubanren.setVisibility(View.GONE);
                ll_tv_dubanshijian.setVisibility(View.GONE);
            }
            deadLineTV.setText(data.getEventDeadLine());
            // 初始化地图
            if (data.getEnventGisInfo() != null) {
                // The GIS string is comma-separated with longitude first, then latitude:
                // "10.5,20.25" sets longitude 10.5 and latitude 20.25. The map is built only when
                // the string is present.
                latitude = Double.parseDouble(data.getEnventGisInfo().split(",")[1]);
                longitude = Double.parseDouble(data.getEnventGisInfo().split(",")[0]);
                initMap();
            }
            initBanner(data);

            // Must run before showBottomBtn, because it sets leaderShowDealWith from the
            // EVENT_PROCESS action.
            initRightPopAction(data);

            // These three are assigned before showBottomBtn and initProgressRecycleView, which
            // both read them.
            eventProcessEvent = data.getEventProcessEvent();
            eventBusiStatus = data.getEventBusiStatus();
            isSupervise = "Y".equals(data.getIsSupervise());
            //初始化底部按钮
            showBottomBtn();
            initProgressRecycleView();


            //涉及对象
            if (data.getEventMois() != null && data.getEventMois().size() > 0) {
                eventMoisItems.clear();
                eventMoisItems.addAll(data.getEventMois());
                if (objAdapter != null) {
                    objAdapter.notifyDataSetChanged();
                }
            }
            //流程
            if (data.getEventProcessDetails() != null && data.getEventProcessDetails().size() > 0) {
                eventProcessItems.clear();
                // Reverses the detail's own list in place, then copies it, so the progress list
                // shows the server's entries in opposite order; pgAdapter here is the one
                // initProgressRecycleView just built.
                Collections.reverse(data.getEventProcessDetails());
                eventProcessItems.addAll(data.getEventProcessDetails());
                pgAdapter.notifyDataSetChanged();
            }
            // Only the first audio entry is used; storage permission is requested first because
            // the clip is written to external storage.
            if (data.getEventAudios() != null && data.getEventAudios().size() > 0) {
                //请求权限
                rxPermissions
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                if (!aBoolean) {
                                    showToast("权限被拒绝,需要相应的权限");
                                } else {
                                    backDownload(data.getEventAudios().get(0).getAudioPath());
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
    }

    /**
     * These flags are only ever set to true, from the server's action list, and decide whether the
     * title-bar menu and each of its items appear.
     */
    private boolean hasEventSendBack;//回退
    private boolean hasEventRotate;//转派

    //设置右侧弹出框事件
    private void initRightPopAction(EventDetailItem data) {
        // Scans the server's process actions: EVENT_ARCHIVE_ROTATE enables rotate and records
        // needNextStaff, EVENT_SEND_BACK enables send back, and EVENT_PROCESS enables the handle
        // button; any other action is ignored.
        if (data != null) {
            if (data.getProcessEventActions() != null && data.getProcessEventActions().size() > 0) {
                for (ProcessEventActionsBean bean : data.getProcessEventActions()) {
                    if ("EVENT_ARCHIVE_ROTATE".equals(bean.getEventAction())) {
                        hasEventRotate = true;
                        needNextStaff = bean.getNeedNextStaff() == 1;
                    }
                    if ("EVENT_SEND_BACK".equals(bean.getEventAction())) {
                        hasEventSendBack = true;
                    }
                    if ("EVENT_PROCESS".equals(bean.getEventAction())) {
                        leaderShowDealWith = true;
                    }
                }
            }
            // The list button is added only if rotate or send back is allowed. Each tap inflates a
            // fresh popup view and stores the new window in mCustomPopWindow so the item handlers
            // can dismiss it.
            if (hasEventRotate || hasEventSendBack) {
                titleBar.addActionBarToRight(R.mipmap.eventdetails_btn_list, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View view = LayoutInflater.from(mContext).inflate(R.layout.event_detail_pop, null);
                        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(mContext)
                                .enableBackgroundDark(true)
                                .setView(view)
                                .create()
                                .showAsDropDown(v, 0, 0);
                        //转派
                        view.findViewById(R.id.zhuanpai).setVisibility(hasEventRotate ? View.VISIBLE : View.GONE);
                        view.findViewById(R.id.zhuanpai).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mCustomPopWindow != null)
                                    mCustomPopWindow.dissmiss();
                                // With needNextStaff, the picker screen receives the event id and
                                // the user's area id; otherwise the rotate request goes straight
                                // to the presenter and eventRotateSuccess handles the reply.
                                if (needNextStaff) {
                                    Intent intent = new Intent(mContext, EventZhuanpaiPersonActivity.class);
                                    intent.putExtra("eventId", eventId);
                                    intent.putExtra("areaId", userInfoItem.getAreaId());
                                    startActivity(intent);
                                } else {
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("eventId", eventId);
                                    mPresenter.eventRotate(params);
                                }
                            }
                        });
                        //回退
                        view.findViewById(R.id.huitui).setVisibility(hasEventSendBack ? View.VISIBLE : View.GONE);
                        view.findViewById(R.id.huitui).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mCustomPopWindow != null)
                                    mCustomPopWindow.dissmiss();
                                // Send back needs a reason, which senbackDialog collects before
                                // the request is sent.
                                senbackDialog();
                            }
                        });

                    }
                });
            }
        }
    }

    /**
     * @param mp3 语音地址，后缀.mp3或.mp4
     */
    public void backDownload(String mp3) {
        final String TAG_FILE_DOWNLOAD = TAG + "_filedown";
        // Only URLs ending in .mp3 or .mp4 are fetched; anything else, or an empty URL, is just
        // logged and dealVoice never runs.
        if (!TextUtils.isEmpty(mp3) && (mp3.endsWith(".mp3") || mp3.endsWith(".mp4"))) {
            String filepath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "GridSoundRecorder" + File.separator;
            // The local name is the part after the last '/', so "dir/rec1.mp3" becomes rec1.mp3
            // inside GridSoundRecorder under external storage; clips with the same file name share
            // one local file.
            voiceLocalPath = filepath + mp3.substring(mp3.lastIndexOf('/') + 1);
            // An existing file is reused without downloading, and voiceDownloadId then stays 0.
            if (new File(voiceLocalPath).exists()) {
                Log.i(TAG, "当前事件语音文件已经存在，不用重复下载");
                dealVoice();
                return;
            }
            // The task id is kept so onDestroy can pause the download; only completed leads on to
            // dealVoice, and the other callbacks just log.
            voiceDownloadId = FileDownloader.getImpl().create(mp3)
                    .setPath(voiceLocalPath)
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            Log.i(TAG_FILE_DOWNLOAD, "0000000000 pending");
                        }

                        @Override
                        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                            Log.i(TAG_FILE_DOWNLOAD, "0000000000 connected");
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            Log.i(TAG_FILE_DOWNLOAD, "0000000000 progress" + " - " + soFarBytes / totalBytes);
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            Log.i(TAG_FILE_DOWNLOAD, "语音下载完成" + " - completed");
                            dealVoice();
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            Log.i(TAG_FILE_DOWNLOAD, "0000000000 paused");
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            // Nothing is retried on error and hasVoiceFile stays false, so taps on
                            // the voice row only log.
                            Log.i(TAG_FILE_DOWNLOAD, "0000000000 error" + e.getMessage());
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {
                            Log.i(TAG_FILE_DOWNLOAD, "0000000000 warn");
                        }
                    }).start();
        } else {
            Log.i(TAG, "语音url为空或者非语音文件");
        }
    }


    @Override
    public void superviseSuccess(String data) {
        dialog.dismiss();
        showToast("督办成功");
        // Broadcasts EventAddSuccess(true) on the default EventBus, then closes the screen 500 ms
        // later through mHandler.
        EventBus.getDefault().post(new EventAddSuccess(true));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    @Override
    public void eventSendBackSuccess(String data) {
        showToast("回退成功");
        // Same ending as superviseSuccess: toast, broadcast, then finish after 500 ms.
        EventBus.getDefault().post(new EventAddSuccess(true));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    @Override
    public void eventRotateSuccess(String data) {
        // The progress dialog is dismissed only if it is showing, since the direct rotate request
        // may arrive without it.
        if (dialog.isShowing()) dialog.dismiss();
        showToast("转派成功");
        EventBus.getDefault().post(new EventAddSuccess(true));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aedd_tv_deal:
                // The action follows the label that showBottomBtn set; the button is disabled
                // during a supervise request and re-enabled by showErrorTip on failure.
                if (dealEventTV.getText().toString().trim().equals("督办")) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("eventId", eventId);
                    mPresenter.supervise(params);
                    dealEventTV.setEnabled(false);
                } else if (dealEventTV.getText().toString().trim().equals("处理")) {
                    // Handling opens EventDealAndCheckActy with the event id and a boolean extra
                    // marking that it came from this detail button.
                    Intent intent = new Intent(mContext, EventDealAndCheckActy.class);
                    intent.putExtra("is详情页处理按钮", true);
                    intent.putExtra("eventId", eventId);
                    startActivity(intent);
                }
                break;
            case R.id.aedd_voice_line:
                if (hasVoiceFile) {
                    // onPlay receives the state from before the tap, and isPlaying is flipped
                    // afterwards: false starts or resumes, true pauses. If startPlaying fails it
                    // flips isPlaying itself, so the flip here returns the state to false and the
                    // next tap tries again.
                    onPlay(isPlaying);
                    isPlaying = !isPlaying;
                } else {
                    Log.i(TAG, "，没有语音文件,是否已下载？");
                }
                break;
        }
    }

    /**
     * Null whenever no clip is loaded; dealVoice and stopPlaying both release it and set it back
     * to null, so the first tap after either goes through startPlaying.
     */
    private MediaPlayer mMediaPlayer = null;

    private boolean isPlaying = false;

    private void onPlay(boolean start) {
        if (!start) {
            // A null player means nothing is loaded, so a new one is prepared; otherwise the
            // paused player continues from its position.
            if (mMediaPlayer == null) {
                startPlaying();
            } else {
                resumePlaying();
            }
        } else {
            pausePlaying();
        }
    }

    /**
     * Prepares synchronously from voiceLocalPath and keeps the screen on until stopPlaying clears
     * the flag; on IOException the player is released and nulled.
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
            Log.e(TAG, "prepare() failed");
            mMediaPlayer.release();
            mMediaPlayer = null;
            isPlaying = !isPlaying;
            return;
        }
        // When playback ends, stopPlaying releases the player and flips isPlaying from true to
        // false, so the next tap starts from the beginning.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.i(TAG, "播放结束");
                stopPlaying();
            }
        });
        // 屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Expects mMediaPlayer to be non-null; its callers are the completion listener and onDestroy's
     * null-checked branch. The icon is reset to frame 0 before its animation stops, so it rests on
     * its first frame.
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
        isPlaying = !isPlaying;
        // 取消屏幕常亮
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void resumePlaying() {
        // Continues a paused player from its current position and restarts the icon animation if
        // it is not running.
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            if (!mAnimationDrawable.isRunning()) {
                mAnimationDrawable.start();
            }
        }
    }

    /**
     * Keeps the prepared player and its position; only the icon returns to frame 0.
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

    private void senbackDialog() {
        // A local dialog, separate from the progress-dialog field, that back presses and outside
        // taps cannot dismiss; only cancel or a valid submit closes it.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(null);
        // The custom layout is set on the window after show, replacing the AlertDialog's own
        // content.
        window.setContentView(R.layout.event_detail_sendback_dialog);
        TextView cancleTV = (TextView) window.findViewById(R.id.tv_cancle);
        TextView sureTV = (TextView) window.findViewById(R.id.tv_sure);
        final EditText desc = (EditText) window.findViewById(R.id.et_desc);
        sureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only text keeps the dialog open with a prompt; otherwise the
                // trimmed text is sent as processContent along with the event id.
                if (TextUtils.isEmpty(desc.getText().toString().trim())) {
                    showToast("请输入回退信息");
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("eventId", eventId);
                    params.put("processContent", desc.getText().toString().trim());
                    mPresenter.eventSendBack(params);
                    dialog.dismiss();
                }
            }
        });
        cancleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in this AlertDialog bring up the soft
        // keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Marks the clip as available, shows the voice row and reads the clip's length with a
     * temporary player that is released right away, leaving mMediaPlayer null for startPlaying.
     */
    private void dealVoice() {
        hasVoiceFile = true;
        voiceLine.setVisibility(View.VISIBLE);
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        try {
            mMediaPlayer.setDataSource(voiceLocalPath);
            mMediaPlayer.prepare();
            // Example: a 125000 ms clip gives minute 2 and sec 125 - 120 = 5, shown as 02'05.
            long minute = TimeUnit.MILLISECONDS.toMinutes(mMediaPlayer.getDuration());
            long sec = TimeUnit.MILLISECONDS.toSeconds(mMediaPlayer.getDuration()) - TimeUnit.MINUTES.toSeconds(minute);
            voiceTimeTV.setText(String.format("%02d'%02d", minute, sec));
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        } catch (IOException e) {
            Log.e(TAG, "prepare() failed");
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
