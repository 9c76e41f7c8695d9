/*
 * Builds the screen for reporting an event and sends the report to the presenter. The screen shows
 * a map centred on the device's location, which is reverse geocoded into an address. It also
 * offers a parent and child event category picker, a description field, up to nine photos from the
 * camera or the album, an optional voice clip recorded by RecordingService, and a list of related
 * objects that arrives over EventBus. Category lookups go through the presenter, and the shared
 * step field decides which list each result fills. On submit, selected images are compressed with
 * Luban off the main thread. Then uploadEvent builds multipart form fields plus file parts and
 * calls addNewEventV2. The photo lists lists and imgPaths are kept index-aligned, and the flags
 * mStartRecording and isPlaying are flipped after each recording or playback action.
 */
package com.sydetia.gridproject_android.app.acty.events;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.acty.events.viewbigimage.ViewBigImageActivity;
import com.sydetia.gridproject_android.app.contract.events.EventReportContract;
import com.sydetia.gridproject_android.app.event.EventAddObjMoisBean;
import com.sydetia.gridproject_android.app.event.EventAddSuccess;
import com.sydetia.gridproject_android.app.event.MapSearchBean;
import com.sydetia.gridproject_android.app.model.events.EventReportModel;
import com.sydetia.gridproject_android.app.presenter.events.EventReportPresenter;
import com.sydetia.gridproject_android.app.services.RecordingService;
import com.sydetia.gridproject_android.base.adapter.EventAddObjAdapter;
import com.sydetia.gridproject_android.base.adapter.EventImageAdapter;
import com.sydetia.gridproject_android.base.adapter.SpaceItemDecoration;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.BindItem;
import com.sydetia.gridproject_android.base.item.UserInfoItem;
import com.sydetia.gridproject_android.base.item.events.EventsDictItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.sydetia.gridproject_android.base.views.WrapGridView;
import com.sydetia.gridproject_android.base.widget.ListDialog;
import com.sydetia.gridproject_android.base.widget.ProgressDialog;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalritra.common.base.BaseActivity;
import com.zalritra.common.util.TimeUtils;
import com.zalritra.common.util.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhy.autolayout.AutoRelativeLayout;

import io.reactivex.Flowable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;

/**
 * Acts as the contract View for presenter callbacks, as the click handler for every button, as the
 * map status listener that reverse geocodes the map centre after a pan, and as the receiver of
 * geocoder results.
 */
public class EventsReportActy extends BaseActivity<EventReportPresenter, EventReportModel>
implements EventReportContract.View, View.OnClickListener, BaiduMap.OnMapStatusChangeListener,OnGetGeoCoderResultListener {
    /** 事件地图 */
    private TextureMapView mMapView;
    /**
     * Taken from mMapView in initMap; onDestroy checks it for null before disabling the location
     * layer.
     */
    private BaiduMap mBaiduMap;
    // 定位相关
    private TextView addressTV;
    private ImageView duixiangAdd;
    private EditText miaoshuET;
    private TitleBar titleBar;
    private ImageView takePhoto;
    private ImageView albumPhoto;
    private ImageView voiceIMG;
    private AutoRelativeLayout recorderLine;
    private AutoRelativeLayout voiceLine;
    private ImageView voiceImgAnim;
    private ImageView aerImgRound;
    private ImageView recorderCancel;
    private ImageView recorderDone;
    private TextView voicetimeTV;
    private WrapGridView gridviewPics;
    /**
     * Renders the BindItem entries in lists, so it must be notified after any change to that list.
     */
    private EventImageAdapter imgAdapter;
    private RecyclerView objRecyclerView;
    /**
     * Backed by eventMoisItems, the same list uploadEvent turns into the moi JSON field.
     */
    private EventAddObjAdapter objAdapter;
    private Switch xianchangbanjie;
    /**
     * Sent as is in the isFinishedOnSite form field; the switch listener keeps it at exactly "Y"
     * or "N".
     */
    private String isFinishedOnSite = "N";
    /**
     * Registered with the location client only after the location permission is granted in
     * initMap.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Created on the first location fix; until then map pans and searches skip reverse geocoding
     * because they check it for null.
     */
    private GeoCoder geoCoder;
    private String city;
    private SensorManager mSensorManager;
    private Double lastX = 0.0;

    /**
     * Overwritten by every location fix and sent as gisInfo in "lon,lat" form; stays 0.0 if no fix
     * arrived before submit.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    private float mCurrentAccracy;
    /**
     * Zoom level used both when centring on the first fix and when jumping to a searched point.
     */
    private float mapZoom = 18f;
    /**
     * Never changed in this class, so every location data built here carries direction 0.
     */
    private int mCurrentDirection = 0;

    // 修改地图位置后自定义获取的坐标
    private double mMovedCurrentLat;
    /**
     * Together with mMovedCurrentLat, this is the event's own position, sent as eventGisInfo;
     * written by reverse geocode results and by searchMap, and 0.0 until one of them runs.
     */
    private double mMovedCurrentLon;

    /**
     * Null when the location permission was refused, which is why onDestroy checks it before
     * stopping.
     */
    LocationClient mLocClient;
    private MyLocationData locData;

    private ProgressDialog dialog;
    private TextView daleiTV;
    private TextView zileiTV;
    // 定位图标设定
    private MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * True until the first fix; that fix alone animates the map to the device position and fills
     * addressTV.
     */
    boolean isFirstLoc = true;// 是否首次定位

    /**
     * Request codes for the album picker and camera results; onActivityResult tells them apart by
     * these values.
     */
    private final static int ALBUM_CODE_CHOOSE = 23;
    private final static int TAKE_REQUEST_CODE = 66;
    /**
     * Routes queryEventCatgsSuccess results: 0 fills the parent list, 1 the child list. Only
     * queryEventCatgs(1) writes it, so after the first parent choice every later result goes to
     * the child list.
     */
    private int step = 0;
    /**
     * listDalei and daLeiItemList are filled from the same items in the same order, so a dialog
     * position is also a valid index into the item list; the same pairing holds for listZilei and
     * ziLeiItemList.
     */
    private List<String> listDalei = new ArrayList<>();
    private List<String> listZilei = new ArrayList<>();
    private List<EventsDictItem> daLeiItemList = new ArrayList<>();
    private List<EventsDictItem> ziLeiItemList = new ArrayList<>();
    private ListDialog listDialog1;
    private ListDialog listDialog2;
    /**
     * Codes of the chosen parent and child category; submit is refused while either is empty.
     */
    private String eventParentType;
    private String eventType;

    private RxPermissions rxPermissions;
    /**
     * One BindItem per chosen image, kept index-aligned with imgPaths; its size is what the
     * nine-image limit is checked against.
     */
    private List<BindItem> lists = new ArrayList<>();
    /**
     * Target file and content URI for a camera capture, saved in onSaveInstanceState so
     * onActivityResult can still find them if the activity is recreated while the camera app is
     * open.
     */
    private File photoFile;
    private Uri photoUri;
    private List<String> imgPaths = new ArrayList<>();
    /**
     * Upper bound on images; takePic subtracts the current count from it to limit the picker.
     */
    private final int maxPicCount = 9;

    /**录音参数**/
    private long mElapsedMillis, mStartingTimeMillis;
    /**
     * Never assigned, so it holds 0; delPicsOrVoiceDialog uses it and VOICE only as tags to tell a
     * photo delete from a voice delete.
     */
    private static int PICTURE;
    private static  int VOICE = 0x111111;
    /**
     * True while idle and false while RecordingService is recording; the start, done and cancel
     * handlers flip it.
     */
    private boolean mStartRecording = true;
    /**
     * Null whenever no playback session exists; onPlay uses that to choose between starting a new
     * player and resuming.
     */
    private MediaPlayer mMediaPlayer = null;
    /**
     * Passed to onPlay before being flipped, so false means the next tap starts or resumes and
     * true means it pauses.
     */
    private boolean isPlaying = false;
    /**
     * Cast from voiceImgAnim's drawable in initView, so that image must hold an AnimationDrawable.
     */
    private AnimationDrawable mAnimationDrawable;
    /**
     * Sent as the areaId form field; 0 when no stored user info could be parsed.
     */
    private int areaId;

    /**
     * Passes this activity as the contract View, together with the model, to the presenter.
     */
    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the addRelatedObjMobis and searchMap subscribers; paired with the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
        // Restores the camera target only when a path was saved, so a fresh start leaves photoFile
        // null.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
    }

    /**
     * Saves the camera target only while one exists; onCreate reads back the same two keys.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
            outState.putParcelable("photoUri", photoUri);
        }
    }

    /**
     * Reads the user's area, binds views and listeners, then sets up the image grid, title bar,
     * categories, map and object list. initTitleBar needs daleiTV, zileiTV and miaoshuET already
     * bound for its text watchers, and initMap needs rxPermissions created first.
     */
    @Override
    public void initView() {
        dialog = new ProgressDialog(mContext);
        /** 获取用户区域ID*/
        String userInfoStr = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", null);
        UserInfoItem userInfoItem = GsonUtil.getInstance().fromJson(userInfoStr, UserInfoItem.class);
        areaId = userInfoItem==null? 0: userInfoItem.getAreaId();
        rxPermissions = new RxPermissions(this);
        gridviewPics = findViewById(R.id.aer_gridview);
        addressTV = findViewById(R.id.aer_tv_address);
        miaoshuET = findViewById(R.id.aer_et_miaoshu);
        duixiangAdd = findViewById(R.id.duixiang_add);
        takePhoto = findViewById(R.id.aer_img_camera);
        albumPhoto = findViewById(R.id.aer_img_photo);
        voiceIMG = findViewById(R.id.aer_img_voice);
        recorderLine = findViewById(R.id.aer_recorder_line);
        voiceLine = findViewById(R.id.aer_voice_line);
        voiceImgAnim = findViewById(R.id.aedd_img_voice);
        // The cast throws unless the drawable on this image is an AnimationDrawable; playback
        // later starts and stops this animation.
        mAnimationDrawable = (AnimationDrawable) voiceImgAnim.getDrawable();
        aerImgRound = findViewById(R.id.aer_img_round);
        recorderCancel = findViewById(R.id.aer_img_cancel);
        recorderDone = findViewById(R.id.aer_img_done);
        xianchangbanjie = findViewById(R.id.xianchangbanjie_switcher);
        daleiTV = findViewById(R.id.aer_tv_right_dalei);
        zileiTV = findViewById(R.id.aer_tv_right_zilei);
        voicetimeTV = findViewById(R.id.aedd_tv_voicetime);
        findViewById(R.id.aer_tv_address).setOnClickListener(this);
        findViewById(R.id.aer_tv_right_shijiandalei).setOnClickListener(this);
        findViewById(R.id.aer_tv_right_shijianzilei).setOnClickListener(this);

        // Keeps isFinishedOnSite in step with the switch; the string, not the boolean, is what
        // gets uploaded.
        xianchangbanjie.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isFinishedOnSite = "Y";
                } else {
                    isFinishedOnSite = "N";
                }
            }
        });
        voiceLine.setOnClickListener(this);
        // Long press on the recorded clip opens the delete dialog; for the voice tag the second
        // argument is never read, because only the photo branch uses the position.
        voiceLine.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.e(TAG, "长按");
                delPicsOrVoiceDialog(VOICE, VOICE);
                return true;
            }
        });
        aerImgRound.setOnClickListener(this);
        recorderCancel.setOnClickListener(this);
        recorderDone.setOnClickListener(this);
        duixiangAdd.setOnClickListener(this);
        takePhoto.setOnClickListener(this);
        albumPhoto.setOnClickListener(this);
        voiceIMG.setOnClickListener(this);
        // Loads the animated recording indicator into the round button shown while recording.
        Glide.with(this).asGif()
                .load(R.mipmap.eventreport_icon_recording)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(aerImgRound);
        // 初始化图片列表
        initPics();
        // 初始化titlebar
        initTitleBar();
        // 大小类型
        initShijianDaZiLei();
        // 初始化地图
        initMap();
        // 初始化关联对象
        initObjRecycleView();

    }

    /**
     * Builds the query as type=event_catg; for step 1 it also sets this.step and adds parentCode
     * so the result fills the child list. Step 0 does not reset this.step.
     */
    private void queryEventCatgs(int step){
        Log.e("默认查询大类", "");
        Map<String,String> map = new HashMap<>();
        map.put("type","event_catg");
        if(step ==1){
            this.step = 1;
            map.put("parentCode",eventParentType);
        }
        mPresenter.queryEventCatgs(map);
    }

    /**
     * Binds the image grid to lists. A tap opens the full-size viewer at that position over
     * imgPaths, and a long press asks to delete that image.
     */
    private void initPics(){
        imgAdapter = new EventImageAdapter( EventsReportActy.this, lists);
        gridviewPics.setAdapter(imgAdapter);
        gridviewPics.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast succeeds because imgPaths is created as an ArrayList.
                ViewBigImageActivity.startImageList(EventsReportActy.this,  position, (ArrayList<String>) imgPaths, null);
            }
        });
        // 长按删除图片
        gridviewPics.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                delPicsOrVoiceDialog(PICTURE,  position);
                return true;
            }
        });
    }

    /**
     * Starts the parent category query, then builds both pick dialogs over listDalei and
     * listZilei, which queryEventCatgsSuccess later refills and re-sets.
     */
    private void initShijianDaZiLei(){
        queryEventCatgs(0);
        listDialog1 = new ListDialog(this);
        listDialog1.setNewData(listDalei);
        listDialog1.setCancelable(true);
        listDialog1.setCanceledOnTouchOutside(true);
        listDialog1.setOnItemSelectedListener(new ListDialog.OnItemSelectedListener(){
            @Override
            public void onItemSelected(int position, String text) {
                // The position indexes daLeiItemList directly because listDalei was built from the
                // same items in the same order.
                daleiTV.setText(daLeiItemList.get(position).getValue());
                eventParentType = daLeiItemList.get(position).getCode();
                // Choosing a parent fetches its children; when they arrive, the first child is
                // selected automatically in queryEventCatgsSuccess.
                queryEventCatgs(1);
            }
        });

        listDialog2 = new ListDialog(this);
        listDialog2.setNewData(listZilei);
        listDialog2.setCancelable(true);
        listDialog2.setCanceledOnTouchOutside(true);
        listDialog2.setOnItemSelectedListener(new ListDialog.OnItemSelectedListener(){
            @Override
            public void onItemSelected(int position, String text) {
                // Only the code is kept for upload; the shown text is the display value of the
                // same item.
                zileiTV.setText(ziLeiItemList.get(position).getValue());
                eventType = ziLeiItemList.get(position).getCode();
            }
        });
    }

    /**
     * Left action closes the screen; the right action validates and submits. The text watchers
     * added at the end refresh the right icon.
     */
    private void initTitleBar() {
        titleBar = findViewById(R.id.aer_tb_title);
        titleBar.titleTV.setText("事件上报");
        titleBar.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.addActionBarToRight(R.mipmap.btn_done_disabled, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The non-short-circuit | evaluates both checks; submission stops if either
                // category code is empty.
                if (TextUtils.isEmpty(eventParentType)|TextUtils.isEmpty(eventType)) {
                    showToast("请选择事件类型");
                    return;
                }

                // A description of only whitespace counts as empty because it is trimmed first.
                if(TextUtils.isEmpty(miaoshuET.getText().toString().trim())){
                    showToast("请输入事件描述");
                    return;
                }

                // With images, upload waits for compressImgs to finish and is started from its
                // success callback. Without images, uploadEvent runs at once with an empty list.
                ArrayList<File> filesPic = new ArrayList<>();
                if(imgPaths.size() >0){
                    if (imgPaths == null || imgPaths.size() <= 0) {
                        filesPic = new ArrayList<>();
                    }else {
                        for (int i =0; i < imgPaths.size(); i++){
                            filesPic.add(new File(imgPaths.get(i)));
                        }
                    }
                    compressImgs(filesPic);
                }else {
                    uploadEvent(new ArrayList<File>());
                }
            }
        });

        daleiTV.addTextChangedListener(textWatcher);
        zileiTV.addTextChangedListener(textWatcher);
        miaoshuET.addTextChangedListener(textWatcher);
    }

    /**
     * Shows the enabled done icon only when the description has text and both category codes are
     * set, otherwise the disabled one. It reads the code fields at the moment the text changes, so
     * the order in which code and text are assigned matters. It only changes the icon; the submit
     * handler validates again.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (miaoshuET.getText().toString().length() > 0 && !TextUtils.isEmpty(eventParentType) && !TextUtils.isEmpty(eventType)) {
                titleBar.getActionBarToRightImage().setImageResource(R.mipmap.btn_done_normal);
            } else {
                titleBar.getActionBarToRightImage().setImageResource(R.mipmap.btn_done_disabled);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Shows a confirm dialog for deleting the voice clip or one photo. The layout is set on the
     * window after show(), so it replaces the dialog's own content. Confirming a photo removes the
     * same index from lists and imgPaths to keep them aligned. Confirming the voice clip hides its
     * row, and that visibility is what uploadEvent checks before attaching the clip.
     */
    private void delPicsOrVoiceDialog( final int type, final int picPosition ){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(null);
        window.setContentView(R.layout.event_voice_delete_dialog);
        TextView message = window.findViewById(R.id.tv_message);
        TextView cancle = window.findViewById(R.id.tv_cancle);
        TextView sure = window.findViewById(R.id.tv_sure);
        if(type == VOICE){
            message.setText("删除这条语音");
        }else if(type == PICTURE){
            message.setText("删除这张照片");
        }
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type == VOICE){
                    voiceLine.setVisibility(View.GONE);
                }else if(type == PICTURE){
                    lists.remove(picPosition);
                    imgPaths.remove(picPosition);
                    imgAdapter.notifyDataSetChanged();
                }
                // Runs for both types, so removing the voice clip also hides the grid when no
                // photos remain.
                if(lists.size()<=0){
                    gridviewPics.setVisibility(View.GONE);
                }
                dialog.dismiss();
            }
        });
        cancle.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();}
        });
    }

    @Override
    protected void doBeforeSetcontentView() {
        super.doBeforeSetcontentView();
        // Runs before the layout is set, which holds the map view, so the map SDK is initialised
        // before that view is created.
        SDKInitializer.initialize(getApplicationContext());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Stops the location client before destroying the map, then nulls mMapView so a late fix
     * returns early in onReceiveLocation. A recording still in progress (mStartRecording false)
     * has its service stopped, and an existing player is released through stopPlaying.
     */
    @Override
    protected void onDestroy() {
        if( mLocClient != null){
            mLocClient.stop();
        }
        if (mMapView != null){
            mMapView.onDestroy();
            mMapView = null;
        }
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }

        if(geoCoder !=null){
            geoCoder.destroy();
        }

        if (!mStartRecording) {
            // stop recording service
            Intent intent = new Intent(EventsReportActy.this, RecordingService.class);
            stopService(intent);
        }
        EventBus.getDefault().unregister(this);
        if(mMediaPlayer!=null){
            stopPlaying();
        }

        if (!mStartRecording) {
            // stop recording service
            Intent intent = new Intent(EventsReportActy.this, RecordingService.class);
            stopService(intent);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Forwards the lifecycle to the map view; mMapView is set in initMap, which initView runs.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    // 初始化地图
    private void initMap(){
        // All map gestures stay off until the location permission is granted, so a user who
        // refuses cannot pan the map away from its start.
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mMapView = (TextureMapView) findViewById(R.id.aer_mv_map);
        // Hides the map view's second child when it is an image or zoom control, in addition to
        // the scale and zoom controls turned off below.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)){
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        final UiSettings mUiSettings = mBaiduMap.getUiSettings();

        mUiSettings.setAllGesturesEnabled(false);
        // GPS权限申请
        rxPermissions.request( Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION).subscribe( new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }
            @Override
            public void onNext(Boolean aBoolean) {
                // Granted: enables panning but not compass, tilt or rotation, turns on the
                // location layer, listens for map moves and starts periodic fixes.
                if(aBoolean){
                    //配置地图的全局属性
                    mUiSettings.setAllGesturesEnabled(true);
                    mUiSettings.setCompassEnabled(false);
                    mUiSettings.setOverlookingGesturesEnabled(false);//设定地图是否允许俯视手势
                    mUiSettings.setRotateGesturesEnabled(false);//设定地图手势是否允许用户通过触摸和转动来旋转
                    //开启定位图层
                    mBaiduMap.setMyLocationEnabled(true);
                    mBaiduMap.setOnMapStatusChangeListener(EventsReportActy.this);
                    //定位初始化
                    mLocClient = new LocationClient(getApplicationContext());
                    // Fixes go to myListener, which updates the coordinates and on the first fix
                    // creates the GeoCoder.
                    mLocClient.registerLocationListener(myListener);
                    LocationClientOption option = new LocationClientOption();
                    option.setIsNeedAddress(true);
                    option.setIsNeedLocationDescribe(true);
                    option.setIsNeedLocationPoiList(true);
                    option.setOpenGps(true);
                    // bd09ll coordinates are requested so fixes can be placed directly on this map
                    // and geocoder without conversion.
                    option.setCoorType("bd09ll"); // 设置坐标类型
                    // Asks for a new fix every 1000 ms for as long as the client runs; onDestroy
                    // stops it.
                    option.setScanSpan(1000);
                    mLocClient.setLocOption(option);
                    mLocClient.start();
                    // 添加地图点击事件
                    mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                        // Taps on the map and on its points of interest do nothing; returning
                        // false leaves point clicks unhandled.
                        @Override
                        public void onMapClick(LatLng latLng) {
                        }
                        @Override
                        public boolean onMapPoiClick(MapPoi mapPoi) {
                            return false;
                        }
                    });
                }else {
                    // Refused: gestures stay off and no location client is created, so mLocClient
                    // and geoCoder stay null.
                    showToast("权限被拒绝,需要相应的权限");
                    mUiSettings.setAllGesturesEnabled(false);
                }

            }
            @Override
            public void onError(Throwable e) {

            }
            @Override
            public void onComplete() {

            }
        } );
        // Scrolling the outer view drops focus from the description field.
        final NestedScrollView mScrollView = (NestedScrollView) findViewById(R.id.aer_sv);
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if(miaoshuET.hasFocus()){
                    miaoshuET.clearFocus();
                }
            }

        });
        // While a finger is on the map surface, the outer scroll view is told not to intercept, so
        // drags pan the map instead of scrolling the page; ACTION_UP gives scrolling back.
        // Returning false lets the map still handle every event.
        mMapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeBoard();
                if(miaoshuET.hasFocus()){
                    miaoshuET.clearFocus();
                }
                if(event.getAction() == MotionEvent.ACTION_UP){
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                }else {
                    mScrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
    }

    /** 事件图片文件存储路径*/
    private String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator;
    /** 事件图片文件存储名称*/
    private String getPhotoFileName() {
        // Names photos by the current time to the second, pattern yyyyMMdd_HHmmss after an IMG_
        // prefix, so two captures in the same second get the same name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return path + "/IMG_" + dateFormat.format(date);
}
    /**
     * Dispatches every click registered in initView by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.aer_img_camera :
                // The nine-image limit is checked before asking for permissions; the album path
                // checks it again after permission in takePic.
                if(lists.size()<9){
                    rxPermissions.request(Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }
                        @Override
                        public void onNext(Boolean aBoolean) {
                            if(aBoolean){
                                String state = Environment.getExternalStorageState();
                                // Does nothing when external storage is not mounted, so no camera
                                // is opened and no message is shown.
                                if(state.equals(Environment.MEDIA_MOUNTED)){
                                    File outDir=new File(path);
                                    if(!outDir.exists()){
                                        // mkdir creates only the last directory of path.
                                        outDir.mkdir();
                                    }
                                    String fileName= getPhotoFileName() + ".jpg";
                                    Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    photoFile=new File(fileName);
                                    // The authority is the package name plus ".fileprovider";
                                    // FileProvider needs a provider declared with this same
                                    // authority, and takePic uses the same string for the picker.
                                    photoUri = FileProvider.getUriForFile(EventsReportActy.this, getApplicationContext().getPackageName() + ".fileprovider", photoFile);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                    // The result comes back in onActivityResult under
                                    // TAKE_REQUEST_CODE and reads photoFile and photoUri set here.
                                    startActivityForResult(intent, TAKE_REQUEST_CODE);
                                }
                            }else {
                                showToast("权限被拒绝,需要相应的权限");
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    } );
                }else {
                    showToast("最多添加9张图片");
                }
                break;
            // Only acts while recording. It stops the service without showing the voice row, so
            // the recorded file is not attached on upload. The panel is hidden after 500 ms.
            case R.id.aer_img_cancel :
                if (!mStartRecording) {
                    Intent intentService = new Intent(EventsReportActy.this, RecordingService.class);
                    stopService(intentService);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    mStartRecording = !mStartRecording;
                    ToastUtil.showShort(this,"取消录音");
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recorderLine.setVisibility(View.GONE);
                            findViewById(R.id.aer_view_bottom_padding).setVisibility(View.GONE);
                        }
                    }, 500L);
                }
                break;
            // Only acts while recording. onRecord(false) stops the service, then the elapsed time
            // is shown as minutes'seconds. For example, 75000 ms gives minutes 1 and seconds 75 -
            // 60 = 15, displayed as 01'15.
            case R.id.aer_img_done :
                if (!mStartRecording) {
                    onRecord(mStartRecording);
                    mStartRecording = !mStartRecording;
                    mElapsedMillis = (System.currentTimeMillis() - mStartingTimeMillis);
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(mElapsedMillis) ;
                    long secondes = TimeUnit.MILLISECONDS.toSeconds(mElapsedMillis)
                            - TimeUnit.MINUTES.toSeconds(minutes);
                    String timeRecord =String.format("%02d'%02d", minutes, secondes);
                    voicetimeTV.setText(timeRecord);
                    ToastUtil.showShort(this, "录音完成");
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recorderLine.setVisibility(View.GONE);
                            findViewById(R.id.aer_view_bottom_padding).setVisibility(View.GONE);
                            // Making this row visible is what makes uploadEvent attach the
                            // recording and lets a tap play it.
                            voiceLine.setVisibility(View.VISIBLE);
                        }
                    }, 500L);
                }
                    break;
            case R.id.aer_img_photo :
                takePic();
                break;
            // After permission, recording starts only when none is running, and the start time is
            // stored for the duration shown by the done handler.
            case R.id.aer_img_voice:
                rxPermissions.request(Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            if (mStartRecording) {
                                mStartingTimeMillis = System.currentTimeMillis();
                                onRecord(mStartRecording);
                                mStartRecording = !mStartRecording;
                                recorderLine.setVisibility(View.VISIBLE);
                                findViewById(R.id.aer_view_bottom_padding).setVisibility(View.VISIBLE);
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
                break;
            // The chosen place comes back as a MapSearchBean through EventBus and is handled in
            // searchMap.
            case R.id.aer_tv_address :
                startActivity(new Intent(mContext, MapSearchActivity.class));
                break;
            case R.id.aer_tv_right_shijiandalei :
                // 事件大类
                listDialog1.show();
                break;
            case R.id.aer_tv_right_shijianzilei :
                // 事件子类
                if(!TextUtils.isEmpty(eventParentType)) {
                    listDialog2.show();
                }else{
                    showToast("请选择事件大类");
                }
                break;
            case R.id.aer_voice_line:
                Log.e(TAG, "点击");
                // Passes the state before the tap: false starts or resumes playback, true pauses
                // it.
                onPlay(isPlaying);
                isPlaying = !isPlaying;
                break;
            // The chosen object comes back as an EventAddObjMoisBean through EventBus and is added
            // in addRelatedObjMobis.
            case R.id.duixiang_add:
                closeBoard();
                if(miaoshuET.hasFocus()){
                    miaoshuET.clearFocus();
                }
                startActivity(new Intent(mContext,SearchMoiActivity.class));
                break;
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    /**
     * After each pan or zoom ends, the new map centre is reverse geocoded; the result updates
     * addressTV and the event coordinates in onGetReverseGeoCodeResult. Before the first fix
     * geoCoder is null and nothing happens.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        LatLng center = mapStatus.target;
        if(geoCoder!=null){
            geoCoder.reverseGeoCode((new ReverseGeoCodeOption())
                    .location(center));
        }
    }

    /**
     * A null result or a missing location throws and falls into the catch. If only getLocation
     * fails, addressTV has already been updated before the coordinates fall back.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // 结果无效时回退到当前定位坐标
        try {
            addressTV.setText(reverseGeoCodeResult.getAddress()+ " "+reverseGeoCodeResult.getSematicDescription());
            mMovedCurrentLat = reverseGeoCodeResult.getLocation().latitude;
            mMovedCurrentLon = reverseGeoCodeResult.getLocation().longitude;
        }catch (Exception e){
            mMovedCurrentLat = mCurrentLat;
            mMovedCurrentLon = mCurrentLon;
            e.printStackTrace();
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    /**
     * The same progress dialog is closed by showErrorTip and addSuccess, not by stopLoading, which
     * does nothing.
     */
    @Override
    public void showLoading(String title) {
        dialog.setMsg(title);
        dialog.show();
    }
    @Override
    public void stopLoading() {

    }
    @Override
    public void showErrorTip(String msg) {
        showToast(msg);
        dialog.cancel();
    }

    /**
     * Posts EventAddSuccess so subscribers elsewhere can refresh, closes the progress dialog, and
     * finishes 500 ms later so the message is shown first.
     */
    @Override
    public void addSuccess(String msg) {
        // 事件添加成功，更新事件列表状态
        EventBus.getDefault().post(new EventAddSuccess(true));
        dialog.cancel();
        showToast(msg);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500L);

    }

    /**
     * Compresses each file with Luban on an io thread, collects the results in input order, and
     * calls uploadEvent on the main thread. A failure on any file shows a message and nothing is
     * uploaded.
     */
    private void compressImgs(ArrayList<File> list) {
        Flowable.fromIterable(list)
                .map(new Function<File, File>() {
                    @Override
                    public File apply(File file) throws Exception {
                        return Luban.with(mContext).load(file).get();
                    }
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<File>>() {
                    @Override
                    public void accept(List<File> files) throws Exception {
                        uploadEvent(files);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast("图片压缩失败");
                    }
                });
    }

    /**
     * Shared by objAdapter for display and by uploadEvent; filled by addRelatedObjMobis and shrunk
     * by child clicks in the adapter.
     */
    private List<EventAddObjMoisBean> eventMoisItems = new ArrayList<>();
    /**
     * Sends every image and the optional voice clip as parts all named "files", plus text fields.
     * The moi field holds a JSON array of related objects and is added only when there is at least
     * one. Coordinates go out as longitude then latitude.
     */
    private void uploadEvent(List<File> files){
        List<MultipartBody.Part> filePartList = new ArrayList<>();
        if(files!=null && files.size()>0){
            for(File file : files){
                // The file body uses the multipart form media type; the part name "files" is
                // shared by all images and the voice clip.
                RequestBody requestBody = RequestBody.create(MultipartBody.FORM,file);
                //这里的files,需要和后台接口参数一致
                filePartList.add(MultipartBody.Part.createFormData("files",file.getName(),requestBody));
            }
        }
        // 判断是否有语音
        if(voiceLine.getVisibility() == View.VISIBLE){
            // Attaches the clip from the same fixed path that startPlaying reads, and only while
            // the voice row is visible.
            RequestBody requestBody = RequestBody.create(MultipartBody.FORM, new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/GridSoundRecorder/gridvoice.mp3"));
            filePartList.add(MultipartBody.Part.createFormData("files","gridvoice.mp3", requestBody));
        }
        // 构建关联对象数据
        List<Map<String ,String>> eventMoisItemList = new ArrayList<>();
        for (EventAddObjMoisBean eventAddObjMoisBean:eventMoisItems){
            Map<String ,String >  eventMois = new HashMap<>();
            eventMois.put("attrType",eventAddObjMoisBean.attrType);
            eventMois.put("moiName",eventAddObjMoisBean.moiName);
            eventMois.put("address",eventAddObjMoisBean.address);
            eventMois.put("attrId",String.valueOf(eventAddObjMoisBean.attrId));
            eventMoisItemList.add(eventMois);

        }
        Map<String ,RequestBody>  paramsMap = new HashMap<>();
        paramsMap.put("areaId", textToRequestBody(String.valueOf(areaId)));
        paramsMap.put("address", textToRequestBody(addressTV.getText().toString().trim()));
        paramsMap.put("eventContent", textToRequestBody(miaoshuET.getText().toString().trim()));
        // The happen time is the moment of submission, not when the form was opened.
        paramsMap.put("eventHappenTime",textToRequestBody(TimeUtils.date2String(new Date())));
        paramsMap.put("eventType", textToRequestBody(eventType));
        paramsMap.put("eventParentType",textToRequestBody(eventParentType));
        paramsMap.put("isFinishedOnSite",textToRequestBody(isFinishedOnSite));
        // Built as longitude, comma, latitude: a fix at lat 30.25, lon 120.5 becomes
        // "120.5,30.25".
        paramsMap.put("gisInfo",textToRequestBody(mCurrentLon +","+ mCurrentLat ));
        // Without any reverse geocode result or search, this sends "0.0,0.0".
        paramsMap.put("eventGisInfo",textToRequestBody(mMovedCurrentLon +","+ mMovedCurrentLat));
        if(eventMoisItemList.size()>0){
            paramsMap.put("moi",textToRequestBody(GsonUtil.getInstance().toJson(eventMoisItemList)));
        }
        mPresenter.addNewEventV2(paramsMap,filePartList);
    }
    /**
     * Wraps a text value as a text/plain body for the multipart field map.
     */
    private RequestBody textToRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * Uses step, not the content of items, to decide whether the result is the parent or the child
     * list; each list is replaced, not appended to.
     */
    @Override
    public void queryEventCatgsSuccess(List<EventsDictItem> items) {
        switch (step){
            case 0:
                daLeiItemList.clear();
                daLeiItemList.addAll(items);
                listDalei.clear();
                listDalei.addAll(eventsDictItemToString(items));
                // 更新事件大类
                listDialog1.setNewData(listDalei);
                break;
            case 1:
                ziLeiItemList.clear();
                ziLeiItemList.addAll(items);
                listZilei.clear();
                listZilei.addAll(eventsDictItemToString(items));
                // 更新事件子类
                listDialog2.setNewData(listZilei);
                // Auto-selects the first child. eventType is assigned before zileiTV's text so the
                // text watcher already sees the new code. An empty result leaves eventType and
                // zileiTV as they were.
                if (!ziLeiItemList.isEmpty()) {
                    eventType  =  ziLeiItemList.get(0).getCode();
                    zileiTV.setText( ziLeiItemList.get(0).getValue());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the input order, which the dialogs rely on to map a position back to an item.
     */
    private List<String> eventsDictItemToString(List<EventsDictItem> dictItems){
        List<String > strList = new ArrayList<>();
        for (EventsDictItem dictItem:dictItems) {
            strList.add(dictItem.getValue());
        }
        return strList;
    }

    /**
     * After permission, opens the album picker for JPEG and PNG with its camera option off. It
     * limits the selection to the remaining slots: with 6 images already chosen, maxSelectable is
     * 9 - 6 = 3.
     */
    private void takePic() {
        rxPermissions.request(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }
            @Override
            public void onNext(Boolean aBoolean) {
                if(aBoolean){
                    if (lists.size() >= maxPicCount) {
                        showToast("最多添加9张图片");
                        return;
                    }
                    int maxCount = maxPicCount - lists.size();
                    // 选取图片
                    Matisse.from(EventsReportActy.this)
                            .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                            .theme(R.style.Matisse_Zhihu)
                            .countable(true)
                            .capture(false)
                            .captureStrategy(new CaptureStrategy(true, getApplicationContext().getPackageName() + ".fileprovider"))
                            .maxSelectable(maxCount)
                            .imageEngine(new GlideEngine())
                            .forResult(ALBUM_CODE_CHOOSE);
                }else {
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
    }

    /**
     * Album results carry their own URIs and paths; a camera result uses photoUri and photoFile
     * stored before the capture. Any result other than RESULT_OK adds nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == ALBUM_CODE_CHOOSE && resultCode == RESULT_OK){
            go2Image(Matisse.obtainResult(data),Matisse.obtainPathResult(data),false);
        }
        if(requestCode == TAKE_REQUEST_CODE && resultCode == RESULT_OK){
            List<Uri> uris = new ArrayList<>();
            uris.add(photoUri);
            if(photoFile.getAbsolutePath() !=null){
                go2Image(uris, Arrays.asList(photoFile.getAbsolutePath()),false);
            }
        }
    }
    /**
     * Appends to lists and imgPaths together so their indexes stay aligned, then shows and
     * refreshes the grid. Nothing is added when uris is empty or isCompress is true; both callers
     * here pass false.
     */
    @SuppressLint("SdCardPath")
    private void go2Image(List<Uri> uris,  List<String> paths,boolean isCompress){
            if(uris.size() >0 && !isCompress){
                for (Uri uri : uris) lists.add(new BindItem(uri, false, null));
                imgPaths.addAll(paths);
                gridviewPics.setVisibility(View.VISIBLE);
                imgAdapter.notifyDataSetChanged();
            }
    }

    /**
     * Starting creates the GridSoundRecorder folder when missing, starts RecordingService and
     * keeps the screen on; stopping reverses both. Callers flip mStartRecording afterwards.
     */
    private void onRecord(boolean start) {
        Intent intent = new Intent(EventsReportActy.this, RecordingService.class);
        if (start) {
            // start recording
            File folder = new File(Environment.getExternalStorageDirectory() + "/GridSoundRecorder");
            if (!folder.exists()) {
                //folder /GridSoundRecorder doesn't exist, create the folder
                folder.mkdir();
            }

            startService(intent);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            stopService(intent);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /****************** 播放录音  ***********************/
    private void onPlay(boolean start) {
        // start is the state before the tap: false starts a new player or resumes the paused one,
        // true pauses.
        if (!start) {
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
     * Plays the clip from the fixed path used by the upload. When the clip ends, stopPlaying
     * releases the player and flips isPlaying back, so the next tap creates a new player.
     */
    private void startPlaying() {
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(Environment.getExternalStorageDirectory().getAbsolutePath() + "/GridSoundRecorder/gridvoice.mp3");
            mMediaPlayer.prepare();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mMediaPlayer.start();
                    if(!mAnimationDrawable.isRunning()){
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

        //  使用setOnCompletionListener（）方法
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.i(TAG, "播放结束");
                stopPlaying();
            }
        });
        // Keeps the screen on during playback; stopPlaying clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Resets the animation to its first frame, then stops and releases the player and sets it to
     * null so onPlay creates a new one next time. Flipping isPlaying here matches the state to the
     * finished playback when called on completion.
     */
    private void stopPlaying() {
        if(mAnimationDrawable.isRunning()){
            mAnimationDrawable.selectDrawable(0);
            mAnimationDrawable.stop();
        }
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        mMediaPlayer.release();
        mMediaPlayer = null;
        isPlaying = !isPlaying;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Continues the existing player from where pausePlaying left it and restarts the animation.
     */
    private void resumePlaying() {
        if(mMediaPlayer!=null){
            mMediaPlayer.start();
            if(!mAnimationDrawable.isRunning()){
                mAnimationDrawable.start();
            }
        }
    }

    /**
     * Keeps the player so resumePlaying can continue from the same position; only the animation is
     * reset to frame 0.
     */
    private void pausePlaying() {
        if(mMediaPlayer!=null) {
            if(mAnimationDrawable.isRunning()){
                mAnimationDrawable.selectDrawable(0);
                mAnimationDrawable.stop();
            }
            mMediaPlayer.pause();
        }
    }


    /**定位SDK监听函数*/
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Runs about every 1000 ms once the client starts. Each fix updates the current
         * coordinates, sent as gisInfo, and the location layer. The first fix also creates the
         * GeoCoder and reverse geocodes the fix itself, and that result rewrites addressTV and the moved
         * coordinates in onGetReverseGeoCodeResult.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // MapView销毁后不在处理新接收的位置
            if (location == null || mMapView == null){
                return;
            }
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            Log.i("reportmCurrentLat",""+mCurrentLat);
            Log.i("reportmCurrentLon",""+mCurrentLon);
            mCurrentAccracy = location.getRadius();
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(mCurrentDirection)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            // Moves the location marker to each new fix.
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(mapZoom);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                String describe = location.getLocationDescribe();
                // Drops the first character of the location description, so "Xabc" shows as "abc";
                // a null or empty description adds nothing.
                addressTV.setText(location.getAddrStr()+" "+(TextUtils.isEmpty(describe) ? "" : describe.substring(1,describe.length())));
            }
            city = location.getCity();
            // 首次定位之后反向地理编码获取地址
            if (geoCoder == null) {
                geoCoder = GeoCoder.newInstance();
                ReverseGeoCodeOption op = new ReverseGeoCodeOption();
                op.location(new LatLng(location.getLatitude(), location.getLongitude()));
                geoCoder.reverseGeoCode(op)  ;
                // Registers this activity for the results of this and every later reverse geocode
                // through the same instance.
                geoCoder.setOnGetGeoCodeResultListener(EventsReportActy.this);
            }
        }
        /**
         * Not part of the overridden listener methods; nothing calls it here.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @Override
    public int getLayoutId() {
        // The layout must contain every id looked up in initView, initMap and initObjRecycleView.
        return R.layout.acty_events_report;
    }

    private void initObjRecycleView(){
        objRecyclerView = findViewById(R.id.aer_rv_duixiang);
        objRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Puts 30 units of spacing between related object rows; nested scrolling is off so the
        // list moves with the outer scroll view.
        SpaceItemDecoration spaceDecoration = new SpaceItemDecoration(30);
        objRecyclerView.addItemDecoration(spaceDecoration);
        objRecyclerView.setNestedScrollingEnabled(false);
        objAdapter = new EventAddObjAdapter(eventMoisItems);
        objRecyclerView.setAdapter(objAdapter);
        objAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A child click removes the row at that position from eventMoisItems, so it is
                // also left out of the upload.
                eventMoisItems.remove(position);
                objAdapter.notifyDataSetChanged();
            }
        });
    }


    // 添加新增加的关联对象
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addRelatedObjMobis(EventAddObjMoisBean moisItem) {
        // Runs on the main thread via EventBus; the object appended here is sent in the moi JSON
        // on submit.
        closeBoard();
        if(miaoshuET.hasFocus()){
            miaoshuET.clearFocus();
        }
        Log.i(TAG,moisItem.toString());
        eventMoisItems.add(moisItem);
        objAdapter.notifyDataSetChanged();
    }

    // 地图搜索坐标事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchMap(MapSearchBean mapSearchBean) {
        closeBoard();
        if(miaoshuET.hasFocus()){
            miaoshuET.clearFocus();
        }
        // The searched point becomes the event position right away; a reverse geocode started in
        // searchStr may overwrite it with the geocoder's own location.
        double lat = mapSearchBean.latitude;
        double lng = mapSearchBean.longitude;
        mMovedCurrentLat = lat;
        mMovedCurrentLon = lng;
        searchStr(mapSearchBean.address,lng,lat);
    }

    private void setNewLatLngZoom(LatLng lat){
        // Animates to the point at mapZoom; the resulting status change also ends in
        // onMapStatusChangeFinish, which reverse geocodes the centre again.
        MapStatusUpdate msu1 = MapStatusUpdateFactory.newLatLngZoom(lat,mapZoom);
        mBaiduMap.animateMapStatus(msu1);
    }

    /**
     * Acts only when both coordinates are positive, so a point with a negative latitude or
     * longitude is ignored entirely and the address and map stay unchanged. Otherwise it shows the
     * given address, reverse geocodes the point when geoCoder exists, and moves the map there.
     */
    public void searchStr(String address, double lon, double lat) {
        // 传入了经纬度优先查经纬度
        if (lon > 0 && lat > 0) {
            addressTV.setText(address);
            LatLng searchPoi = setLatLng(lat, lon);
            if (geoCoder != null) {
                geoCoder.reverseGeoCode((new ReverseGeoCodeOption())
                        .location(searchPoi));
            }
            setNewLatLngZoom(searchPoi);
        }
    }

    private LatLng setLatLng(double lat, double lon) {
        // Takes latitude first, matching the LatLng constructor.
        return new LatLng(lat, lon);
    }
}
