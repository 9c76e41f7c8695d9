/*
 * Lets the user file a field event report. The user picks a three-level event category and a
 * receiving department, writes a description, sets an address on either a Baidu map or an ArcGIS
 * map built from TianDiMapUtils tiles, and attaches up to nine photos or videos, one voice
 * recording and related objects. Each attachment is uploaded through the presenter as soon as it
 * is added, and the done button will not submit while any upload is still counted in
 * currUpAttachBum. Submitting creates the task, createTaskSuccess binds every uploaded server path
 * to the new task id, and the screen closes once the bind counter reaches zero. Failed binds are
 * kept so that resubmitting unchanged content rebinds only those to LastSucTaskId instead of
 * creating another task. Category, department, upload and bind results come back through the
 * TaskReportContract.View callbacks, and picked places and related objects arrive over EventBus.
 */
package com.sydetia.gridproject_android.app.acty.events;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ZoomControls;

import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.acty.PortraitVideoShowActivity;
import com.sydetia.gridproject_android.app.acty.VideoRecordActivity;
import com.sydetia.gridproject_android.app.acty.events.viewbigimage.ViewBigImageActivity;
import com.sydetia.gridproject_android.app.contract.events.TaskReportContract;
import com.sydetia.gridproject_android.app.event.EventAddObjMoisBean;
import com.sydetia.gridproject_android.app.event.EventAddSuccess;
import com.sydetia.gridproject_android.app.event.MapSearchBean;
import com.sydetia.gridproject_android.app.model.events.TaskReportModel;
import com.sydetia.gridproject_android.app.presenter.events.TaskReportPresenter;
import com.sydetia.gridproject_android.app.services.ProtectService;
import com.sydetia.gridproject_android.app.services.RecordingService;
import com.sydetia.gridproject_android.base.adapter.EventAddObjAdapter;
import com.sydetia.gridproject_android.base.adapter.EventImageAdapter;
import com.sydetia.gridproject_android.base.adapter.SpaceItemDecoration;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.gisUtils.gisutils.TianDiMapUtils;
import com.sydetia.gridproject_android.base.im.utils.FileUtil;
import com.sydetia.gridproject_android.base.item.BindItem;
import com.sydetia.gridproject_android.base.item.UserInfoItem;
import com.sydetia.gridproject_android.base.item.events.EventsDictItem;
import com.sydetia.gridproject_android.base.item.events.TasksDeptsItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.sydetia.gridproject_android.base.utils.PointConvertUtils;
import com.sydetia.gridproject_android.base.utils.SaveImageUtils;
import com.sydetia.gridproject_android.base.utils.getPathUtil;
import com.sydetia.gridproject_android.base.views.WrapGridView;
import com.sydetia.gridproject_android.base.widget.AlertDialog;
import com.sydetia.gridproject_android.base.widget.ListDialog;
import com.sydetia.gridproject_android.base.widget.ProgressDialog;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.layers.WebTiledLayer;
import com.esri.arcgisruntime.location.LocationDataSource;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.LocationDisplay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.mapping.view.ViewpointChangedEvent;
import com.esri.arcgisruntime.mapping.view.ViewpointChangedListener;
import com.iceteck.silicompressorr.SiliCompressor;
import com.zalritra.common.base.BaseActivity;
import com.zalritra.common.util.ListUtil;
import com.zalritra.common.util.TimeUtils;
import com.zalritra.common.util.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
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
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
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
 * 事件上报
 */
public class TaskReportActy extends BaseActivity<TaskReportPresenter, TaskReportModel> implements TaskReportContract.View, View.OnClickListener, BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener {

    private WrapGridView gridviewPics;
    private EditText addressTV;
    private TextView bumenTV;
    private TitleBar titleBar;
    private EventImageAdapter imgAdapter;
    /**
     * Null in ArcGIS mode. onDestroy also sets it to null, and MyLocationListenner checks that
     * before it uses a location update.
     */
    private TextureMapView mMapView = null;//百度
    /**
     * Assigned only by initArcMap, which initView calls when R.bool.is_use_arcmap is true.
     */
    private MapView mArcMapView;//天地图
    private LocationDisplay locationDisplay;
    private BaiduMap mBaiduMap;
    /**
     * One GeoCoder feeds onGetReverseGeoCodeResult in both map modes. initArcMap creates it at
     * once. The Baidu path creates it on the first location update, so until then it is null and
     * onMapStatusChangeFinish skips geocoding.
     */
    private GeoCoder geoCoder;
    private LocationDisplay.LocationChangedListener locationChangedListener;
    public MyLocationListenner myListener = new MyLocationListenner();
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private MyLocationData locData;
    private float mCurrentAccracy;
    private SensorManager mSensorManager;
    private Double lastX = 0.0;
    /**
     * Passed as the direction of MyLocationData. Nothing in this class changes it from 0.
     */
    private int mCurrentDirection = 0;
    /**
     * Position sent as gisInfo. In Baidu mode it is the latest location update; in ArcGIS mode it
     * is the projected map centre. The done handler refuses to submit while either value is
     * exactly 0.0.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    /**
     * Zoom used for the first-update animation and by setNewLatLngZoom.
     */
    private float mapZoom = 18;
    private ImageView takePhoto;
    private ImageView duixiangAdd;
    private ImageView albumPhoto;
    private ImageView voiceIMG;
    private ImageView aerImgRound;//录音开点
    private ImageView recorderCancel;//录音取消
    private ImageView recorderDone;//录音完成
    private ImageView voiceImgAnim;//播放动画
    private AutoRelativeLayout aerRecorderLine;//录音栏
    private AutoRelativeLayout aerVoiceLine;//语音播放栏
    private AutoRelativeLayout sunzileiLayout;
    private View sunzileiLine;
    private TextView voicetimeTV;
    private ImageView videoIMG;

    private RxPermissions rxPermissions;

    private EditText miaoshuET;
    private Switch xianchangbanjie;

    private int areaId;
    private ProgressDialog dialog;

    /***
     * 第几步选择
     */
    private int step = 0;

    /**
     * Display strings for the four list dialogs. Each is kept index-aligned with its item list
     * (listLevel with bumenItemList, listDalei with daLeiItemList, and so on), because every
     * dialog callback uses the clicked position to index the item list.
     */
    private List<String> listLevel = new ArrayList<>();
    private List<String> listDalei = new ArrayList<>();
    private List<String> listZilei = new ArrayList<>();
    private List<String> listSunZilei = new ArrayList<>();

    private TextView daleiTV;
    private TextView zileiTV;
    private TextView sunzileiTV;

    private ListDialog listDialog1;
    private ListDialog listDialog2;
    private ListDialog listDialog3;
    private ListDialog listDialog4;
    private ListDialog changePickDialog;

    private List<TasksDeptsItem> bumenItemList = new ArrayList<>();
    private List<EventsDictItem> daLeiItemList = new ArrayList<>();
    private List<EventsDictItem> ziLeiItemList = new ArrayList<>();
    private List<EventsDictItem> sunziLeiItemList = new ArrayList<>();

    /**
     * Codes of the chosen first, second and third level categories. They are sent as taskType,
     * taskSubType and taskThreeType, and the first two also serve as parentCode for the next
     * level's query.
     */
    private String eventParentType;
    private String eventType;
    private String eventSunZiType;
    /**
     * 1 when the on-site switch is checked, else 0; sent as closeOnCreate.
     */
    private int isFinishedOnSite = 0;
    /**
     * Grid items for photos and videos, kept index-aligned with imgPaths. Every add appends one
     * BindItem and one path, and every removal drops the same index from both lists.
     */
    private List<BindItem> lists = new ArrayList<>();
    /**
     * Local paths used by the full-size viewer and by the resubmit comparison. For a video item
     * this is the thumbnail file.
     */
    private List<String> imgPaths = new ArrayList<>();
    /**
     * Cap on photos and videos together. The camera and album branches apply the same limit with
     * the literal 9.
     */
    private final int maxPicCount = 9;
    private static final int ALBUM_CODE_CHOOSE = 23;
    private static final int TAKE_REQUEST_CODE = 66;
    private static final int ALBUM_VIDEO_REQUEST_CODE = 67;
    /**
     * Output file for the camera intent. It is saved across activity recreation so the
     * TAKE_REQUEST_CODE result can still find the picture.
     */
    private File photoFile;
    private AnimationDrawable mAnimationDrawable;
    private Uri photoUri;
    /**
     * Type tags for delPicsOrVoiceDialog. PICTURE is never assigned, so it holds the int default
     * 0; the three tags only need to differ from one another.
     */
    private static int PICTURE;
    private static int VOICE = 1118481;
    private static int VIDEO = 1118480;

    /**
     * True while idle and false while RecordingService records. Starting, cancelling and finishing
     * a recording each flip it.
     */
    private boolean mStartRecording = true;
    private MediaPlayer mMediaPlayer = null;
    /**
     * Read by onPlay before each tap on the voice bar flips it. stopPlaying also flips it when
     * playback completes, so the next tap after completion starts from the beginning.
     */
    private boolean isPlaying = false;
    /**
     * Server path of the uploaded recording. uploadSuccess sets it, and deleting the voice bar
     * resets it. createTaskSuccess binds it only when it has been replaced by an upload result.
     */
    private String AUDIO_PATH = "";
    /**
     * Number of bind requests still waiting for bindAttachmentSuccess. createTaskSuccess or
     * bindErrAttachment sets it at the start of each bind round.
     */
    private int count = 0;
    private int currUpAttachBum = 0;

    private long mElapsedMillis;
    private long mStartingTimeMillis;
    /**
     * Snapshot of the last submitted content, written by setLastContent before each create.
     * uploadEvent compares against it to tell a resubmit from new content. Deleting a photo or
     * video clears it.
     */
    private List<String> LastImgPaths = new ArrayList<>();
    private String LastTaskDetail;
    private String LastTaskType;
    private String LastTaskSubType;
    /**
     * Id of the task created by the last successful create. When it is set, a resubmit of
     * unchanged content only rebinds attachments whose bind failed.
     */
    private String LastSucTaskId;
    /**
     * Server paths whose bind failed. bindAttachmentFail fills it and bindErrAttachment drains it.
     */
    private List<String> FailImgPath = new ArrayList<>();
    private String FailAudioPath;
    /**
     * 20 × 1024 × 1024 = 20971520 bytes. uploadVideo rejects a compressed video larger than this.
     */
    private int MAX_LENGTH = 20971520;//限制20M
    //当前移动的位置
    private double mMovedCurrentLat;
    /**
     * Together with mMovedCurrentLat, the last reverse-geocoded or searched point, sent as
     * taskGis. If both are 0.0 at submit time, uploadEvent copies the current position into them.
     */
    private double mMovedCurrentLon;

    boolean isUseArcMap = false;
    /**
     * Request code for VideoRecordActivity, whose result can be either a video or a photo.
     */
    private static int REQUEST_CODE_CAMERA = 1001;


    @Override
    public void initPresenter() {
        // Hands this view and mModel to the presenter. Every mPresenter request below reports back
        // through this view's callbacks.
        mPresenter.setVM(this, mModel);
    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_events_report;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers for EventBus; onDestroy unregisters. It then restores the camera target that
        // onSaveInstanceState stored, so a photo taken while the activity was recreated still
        // reaches go2Image.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the camera file and its Uri only while a capture target exists. onCreate reads
        // both back under the same keys.
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
            outState.putParcelable("photoUri", photoUri);
        }
    }

    /**
     * Directory for camera captures. The camera branch creates it with mkdir, which only creates
     * the last path level.
     */
    private String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator;

    @Override
    public void initView() {
        // Builds the progress dialog, reads the stored user info for areaId, binds the views and
        // listeners, then sets up the photo grid, title bar, category dialogs, one of the two maps
        // and the related-object list.
        dialog = new ProgressDialog(mContext);
        currUpAttachBum = 0;
        String userInfo = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", null);
        UserInfoItem userInfoItem = GsonUtil.getInstance().fromJson(userInfo, UserInfoItem.class);
        // A missing or unparsable stored profile gives areaId 0, which is still sent with the
        // task.
        areaId = userInfoItem == null ? 0 : userInfoItem.getAreaId();
        rxPermissions = new RxPermissions(this);

        gridviewPics = (WrapGridView) findViewById(R.id.aer_gridview);
        addressTV = (EditText) findViewById(R.id.aer_tv_address);
        miaoshuET = (EditText) findViewById(R.id.aer_et_miaoshu);
        duixiangAdd = (ImageView) findViewById(R.id.duixiang_add);
        takePhoto = (ImageView) findViewById(R.id.aer_img_camera);
        albumPhoto = (ImageView) findViewById(R.id.aer_img_photo);
        voiceIMG = (ImageView) findViewById(R.id.aer_img_voice);
        videoIMG = (ImageView) findViewById(R.id.aer_img_video);
        aerRecorderLine = (AutoRelativeLayout) findViewById(R.id.aer_recorder_line);
        aerVoiceLine = (AutoRelativeLayout) findViewById(R.id.aer_voice_line);

        // The video button is shown only when the package name contains this literal; in every
        // other build it stays hidden.
        if (getApplicationInfo().packageName.contains("com.sydetia.gridproject_android_dlh")) {
            videoIMG.setVisibility(View.VISIBLE);
        } else {
            videoIMG.setVisibility(View.GONE);
        }

        voiceImgAnim = (ImageView) findViewById(R.id.aedd_img_voice);
        // The cast assumes the layout gives this ImageView an AnimationDrawable. Playback starts
        // the animation and resets it to frame 0 when it stops.
        mAnimationDrawable = (AnimationDrawable) voiceImgAnim.getDrawable();

        aerImgRound = (ImageView) findViewById(R.id.aer_img_round);
        recorderCancel = (ImageView) findViewById(R.id.aer_img_cancel);
        recorderDone = (ImageView) findViewById(R.id.aer_img_done);
        xianchangbanjie = (Switch) findViewById(R.id.xianchangbanjie_switcher);

        sunzileiLayout = (AutoRelativeLayout) findViewById(R.id.aer_et_shijiansunzilei);
        sunzileiLine = findViewById(R.id.sunzilei_line);
        bumenTV = (TextView) findViewById(R.id.aer_tv_right_bumen);
        daleiTV = (TextView) findViewById(R.id.aer_tv_right_dalei);
        zileiTV = (TextView) findViewById(R.id.aer_tv_right_zilei);
        sunzileiTV = (TextView) findViewById(R.id.aer_tv_right_sunzilei);
        voicetimeTV = (TextView) findViewById(R.id.aedd_tv_voicetime);

        findViewById(R.id.aer_tv_right_jieshoubumen).setOnClickListener(this);
        findViewById(R.id.aer_tv_right_shijiandalei).setOnClickListener(this);
        findViewById(R.id.aer_tv_right_shijianzilei).setOnClickListener(this);
        findViewById(R.id.aer_tv_right_shijiansunzilei).setOnClickListener(this);
        addressTV.setOnClickListener(this);

        // The switch only mirrors its state into isFinishedOnSite; nothing else reads the switch.
        xianchangbanjie.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isFinishedOnSite = 1;
                } else {
                    isFinishedOnSite = 0;
                }
            }
        });

        //相关语音点击播放
        aerVoiceLine.setOnClickListener(this);
        // A long press offers to delete the recording. VOICE is passed as the position too, but
        // the VOICE branch of the dialog never reads the position.
        aerVoiceLine.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.e(TAG, "长按");
                delPicsOrVoiceDialog(VOICE, VOICE);
                return true;
            }
        });

        //录音开始点击
        aerImgRound.setOnClickListener(this);
        //录音取消
        recorderCancel.setOnClickListener(this);
        //录音保存
        recorderDone.setOnClickListener(this);

        //添加关联对象
        duixiangAdd.setOnClickListener(this);
        //拍照
        takePhoto.setOnClickListener(this);
        //相册
        albumPhoto.setOnClickListener(this);
        //录音
        voiceIMG.setOnClickListener(this);
        videoIMG.setOnClickListener(this);

        // Loads the recording indicator as an animated GIF into the start-recording image, caching
        // the decoded resource on disk.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        Glide.with(this)
                .asGif()
                .load(R.mipmap.eventreport_icon_recording)
                .apply(options)
                .into(aerImgRound);
        count = 0;
        initPics();
        initTitleBar();
        initShijianDaZiLei();
        // Only one map view is made visible and initialised. The views and location objects of the
        // mode not chosen (mMapView, mBaiduMap and mLocClient, or mArcMapView and locationDisplay)
        // stay null, which the lifecycle methods check.
        if (getResources().getBoolean(R.bool.is_use_arcmap)) {
            findViewById(R.id.gis_map).setVisibility(View.VISIBLE);
            findViewById(R.id.aer_mv_map).setVisibility(View.GONE);
            initArcMap();
        } else {
            findViewById(R.id.gis_map).setVisibility(View.GONE);
            findViewById(R.id.aer_mv_map).setVisibility(View.VISIBLE);
            initMap();
        }

        initObjRecycleView();

    }

    /**
     * Requests event categories of type event_catg. Step 0 sends no parentCode, which asks for the
     * top level; 1 sends the chosen first-level code and 2 the chosen second-level code. The field
     * step tells queryEventCatgsSuccess which list to fill. For 0 the field is not written, so it
     * relies on its initial value 0.
     */
    private void queryEventCatgs(int step) {
        Log.e("默认查询大类", "");
        Map<String, String> map = new HashMap<>();
        map.put("type", "event_catg");
        if (step == 1) {
            this.step = 1;
            map.put("parentCode", eventParentType);
        }
        if (step == 2) {
            this.step = 2;
            map.put("parentCode", eventType);
        }
        mPresenter.queryEventCatgs(map);
    }

    /**
     * Requests departments at the given level; listDeptsByLevelSuccess receives the answer.
     */
    private void querylistDeptsByLevel(int level) {
        Log.e("默认部门级别", "");
        Map<String, Integer> map = new HashMap<>();
        map.put("level", level);
        mPresenter.listDeptsByLevel(map);
    }

    private void initPics() {
        // The adapter shares the lists instance, so every change to lists below needs
        // notifyDataSetChanged to reach the grid.
        imgAdapter = new EventImageAdapter(this, lists);
        gridviewPics.setAdapter(imgAdapter);
        gridviewPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (lists.get(position).isVideo()) {
                    //查看视频
                    String path = lists.get(position).getVideoPath();
                    File file = new File(path);
                    Intent intent = new Intent(TaskReportActy.this, PortraitVideoShowActivity.class);
                    intent.putExtra("videoUrl", "http://" + ConfigSPF.getInstance().getConfigSPF("ip_config").getString("ip_config", "") + ":" + ConfigSPF.getInstance().getConfigSPF("port_config").getString("port_config", "") + file.getAbsolutePath());
                    intent.putExtra("title", "");
                    startActivity(intent);
                } else {
                    // Opens the full-size viewer over imgPaths at the tapped position. This works
                    // only because imgPaths stays index-aligned with lists.
                    ViewBigImageActivity.startImageList(TaskReportActy.this, position, (ArrayList<String>) imgPaths, null);
                }

            }
        });
        gridviewPics.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Picks the type tag that delPicsOrVoiceDialog uses for its wording. Both tags
                // remove the same index from lists and imgPaths.
                if (lists.get(position).isVideo()) {
                    delPicsOrVoiceDialog(VIDEO, position);
                } else {
                    delPicsOrVoiceDialog(PICTURE, position);
                }

                return true;
            }
        });
    }

    /**
     * Shared by the three category labels, the description and the address. It only swaps the done
     * icon between the enabled and disabled images; the done handler runs its own checks and does
     * not rely on this.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.e("========", "size" + sunziLeiItemList.size() + "===" + !TextUtils.isEmpty(eventSunZiType));

            // '>' binds tighter than '==', so the first term reads (third-level list non-empty) ==
            // (third level chosen). Example: no third-level items and eventSunZiType null gives
            // false == false, which is true. Items present but none chosen gives true == false,
            // which is false and shows the disabled icon.
            if (sunziLeiItemList.size() > 0 == !TextUtils.isEmpty(eventSunZiType)
                    && miaoshuET.getText().toString().length() > 0
                    && addressTV.getText().toString().length() > 0
                    && !TextUtils.isEmpty(eventParentType)
                    && !TextUtils.isEmpty(eventType)) {
                titleBar.getActionBarToRightImage().setImageResource(R.mipmap.btn_done_normal);
            } else {
                titleBar.getActionBarToRightImage().setImageResource(R.mipmap.btn_done_disabled);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Starts the top-level category query and the level-0 department query, then builds the four
     * selection dialogs. The first two dialogs each reset the third level and query the next level
     * down. The third-level dialog and the department dialog only record the choice.
     */
    private void initShijianDaZiLei() {
        queryEventCatgs(0);
        listDialog1 = new ListDialog(this);
        listDialog1.setNewData(listDalei);
        listDialog1.setCancelable(true);
        listDialog1.setCanceledOnTouchOutside(true);

        listDialog1.setOnItemSelectedListener(new ListDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String text) {
                // Dropping the old third-level list and choice here stops a stale third-level
                // answer from passing validation under a new first-level parent.
                sunziLeiItemList.clear();
                eventSunZiType = null;

                daleiTV.setText(daLeiItemList.get(position).getValue());
                eventParentType = daLeiItemList.get(position).getCode();
                queryEventCatgs(1);
            }
        });

        listDialog2 = new ListDialog(this);
        listDialog2.setNewData(listZilei);
        listDialog2.setCancelable(true);
        listDialog2.setCanceledOnTouchOutside(true);

        listDialog2.setOnItemSelectedListener(new ListDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String text) {
                // Same reset for a new second-level choice. The step-2 query that follows either
                // refills the list or leaves it empty, in which case no third level is required.
                sunziLeiItemList.clear();
                eventSunZiType = null;

                zileiTV.setText(ziLeiItemList.get(position).getValue());
                eventType = ziLeiItemList.get(position).getCode();
                queryEventCatgs(2);
            }
        });

        listDialog4 = new ListDialog(this);
        listDialog4.setNewData(listSunZilei);
        listDialog4.setCancelable(true);
        listDialog4.setCanceledOnTouchOutside(true);

        listDialog4.setOnItemSelectedListener(new ListDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String text) {
                // Guards clicks made while the item list is empty, for example after a new parent
                // was picked and before the next answer refilled it.
                if (sunziLeiItemList.size() > 0) {
                    eventSunZiType = sunziLeiItemList.get(position).getCode();
                    sunzileiTV.setText(sunziLeiItemList.get(position).getValue());
                }

            }
        });


        querylistDeptsByLevel(0);
        listDialog3 = new ListDialog(this);
        listDialog3.setNewData(listLevel);
        listDialog3.setCancelable(true);
        listDialog3.setCanceledOnTouchOutside(true);
        listDialog3.setOnItemSelectedListener(new ListDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String text) {
                // Only the department name is kept. uploadEvent sends this label's text as
                // receiver, not an id.
                bumenTV.setText(bumenItemList.get(position).getDeptName());
            }
        });

    }

    private void initTitleBar() {
        // Back closes the screen. The done action disables itself first so a double tap cannot
        // send two creates, and every early return re-enables it. After uploadEvent, showErrorTip
        // re-enables it when a request fails.
        titleBar = (TitleBar) findViewById(R.id.aer_tb_title);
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
                titleBar.getActionBarToRightImage().setEnabled(false);

                // One photo or video is required. The count covers lists only; a recording alone
                // does not satisfy it.
                if (lists.size() == 0) {
                    showToast("至少上传一张现场图片");
                    titleBar.getActionBarToRightImage().setEnabled(true);
                    return;
                }
                if (TextUtils.isEmpty(eventParentType)) {
                    showToast("请选择一级分类");
                    titleBar.getActionBarToRightImage().setEnabled(true);
                    return;
                }
                if (TextUtils.isEmpty(eventType)) {
                    showToast("请选择二级分类");
                    titleBar.getActionBarToRightImage().setEnabled(true);
                    return;
                }
                if ((sunziLeiItemList.size() > 0 && TextUtils.isEmpty(eventSunZiType))) {
                    showToast("请选择三级分类");
                    titleBar.getActionBarToRightImage().setEnabled(true);
                    return;
                }
                if (TextUtils.isEmpty(miaoshuET.getText().toString().trim())) {
                    showToast("请输入事件描述");
                    titleBar.getActionBarToRightImage().setEnabled(true);
                    return;
                }
                if (TextUtils.isEmpty(addressTV.getText().toString().trim())) {
                    showToast("请输入事件发生地址");
                    titleBar.getActionBarToRightImage().setEnabled(true);
                    return;
                }
                // The address text is built as getAddress() + " " + getSematicDescription(), so
                // null parts show up as the word "null". Example: both parts null give "null
                // null", which strips to "" and is refused. A zero latitude or longitude means no
                // location update or map centre has been stored yet.
                String address = addressTV.getText().toString().replace("null", "").replace(" ", "");
                if (address == null || TextUtils.isEmpty(address) || mCurrentLat == 0.0 || mCurrentLon == 0.0) {
                    showToast("获取位置信息失败，请手动调整");
                    titleBar.getActionBarToRightImage().setEnabled(true);
                    return;
                }

                // currUpAttachBum counts uploads still in flight. It goes up when an image's
                // compression starts or at each other uploadFile call, and down in uploadSuccess
                // or OnUploadFail. Submitting waits for zero,
                // because createTaskSuccess binds each item's path and that path is only the
                // server path once its upload has succeeded.
                if (currUpAttachBum != 0) {
                    showToast("附件上传中，请稍后");
                    titleBar.getActionBarToRightImage().setEnabled(true);
                    return;
                }
                uploadEvent();
            }
        });
        // These registrations make the done icon follow every change to the category labels, the
        // description and the address.
        daleiTV.addTextChangedListener(textWatcher);
        zileiTV.addTextChangedListener(textWatcher);
        sunzileiTV.addTextChangedListener(textWatcher);
        miaoshuET.addTextChangedListener(textWatcher);
        addressTV.addTextChangedListener(textWatcher);


    }

    private void delPicsOrVoiceDialog(final int type, final int picPosition) {
        // Confirms, then deletes the recording, a photo or a video according to the type tag.
        // Deleting a photo or video drops that index from lists and imgPaths and clears the Last*
        // snapshot, so the next submit counts as new content and creates a task. Deleting the
        // recording hides its bar and forgets AUDIO_PATH but keeps the file on disk.
        AlertDialog dialog = new AlertDialog(this);
        String typeTips = "";
        if (type == VOICE) {
            typeTips = "删除这条语音";
        } else if (type == PICTURE) {
            typeTips = "删除这张照片";
        } else if (type == VIDEO) {
            typeTips = "删除这个视频";
        }
        dialog.builder().setMsg(typeTips).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == VOICE) {
                    aerVoiceLine.setVisibility(View.GONE);
                    AUDIO_PATH = "";
                } else if (type == PICTURE) {
                    lists.remove(picPosition);
                    imgPaths.remove(picPosition);
                    LastImgPaths.clear();
                    LastTaskDetail = null;
                    LastTaskSubType = null;
                    LastTaskType = null;

                    imgAdapter.notifyDataSetChanged();
                } else if (type == VIDEO) {
                    lists.remove(picPosition);
                    imgPaths.remove(picPosition);
                    LastImgPaths.clear();
                    LastTaskDetail = null;
                    LastTaskSubType = null;
                    LastTaskType = null;
                    imgAdapter.notifyDataSetChanged();
                }
                // The grid is hidden again once it holds no items; go2Image and setVideoIMG make
                // it visible again.
                if (lists.size() <= 0) {
                    gridviewPics.setVisibility(View.GONE);
                }

            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).setCancelable(false).show();
    }


    @Override
    protected void doBeforeSetcontentView() {
        super.doBeforeSetcontentView();
        // Initialises the map SDK with the application context. The layout's TextureMapView and
        // the GeoCoder used in both modes depend on it.
        SDKInitializer.initialize(getApplicationContext());
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops location, releases the Baidu map view, geocoder and suggestion search, stops an
        // active recording and any playback, and unregisters from EventBus. mMapView is set to
        // null so that a location update arriving after this point is dropped by
        // MyLocationListenner.
        if (mLocClient != null) {
            // 停止定位
            mLocClient.stop();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }

        if (locationDisplay != null) {
            locationDisplay.stop();
            locationDisplay.removeLocationChangedListener(locationChangedListener);
        }

        if (mArcMapView != null) {
            mArcMapView = null;
        }

        if (geoCoder != null)
            geoCoder.destroy();

        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
        }

        // mStartRecording false means RecordingService is still recording, so it is stopped rather
        // than left running after the screen closes.
        if (!mStartRecording) {
            stopService(new Intent(this, RecordingService.class));

        }
        EventBus.getDefault().unregister(this);

        // A non-null player means playback was started and not completed, so it is released here.
        if (mMediaPlayer != null) {
            stopPlaying();
        }

        if (!mStartRecording) {
            stopService(new Intent(this, RecordingService.class));
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Forwards the lifecycle call to the TextureMapView, which is null in ArcGIS mode.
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
     * Created only after location permission is granted in Baidu mode, and null otherwise;
     * onDestroy checks for that.
     */
    LocationClient mLocClient;

    private void initArcMap() {
        // Builds an ArcGIS map from two TianDiMapUtils tile layers, centres it on ProtectService's
        // last position, and keeps the Baidu GeoCoder for address lookups. From then on the map
        // centre, not the device position, is the report position.
        isUseArcMap = true;
        mArcMapView = findViewById(R.id.gis_map);
        SpatialReference spatialReference = SpatialReference.create(102100);
        ArcGISMap map = new ArcGISMap(spatialReference);
        // The result of bdToWGS84 is read as [latitude, longitude], while Point takes x =
        // longitude and y = latitude in wkid 4326 (WGS84); hence the swapped indices.
        final double[] WGSLatLng = PointConvertUtils.bdToWGS84(ProtectService.getLatitude(),ProtectService.getLongitude());
        final Point mapPoint = new Point(WGSLatLng[1], WGSLatLng[0], SpatialReference.create(4326));
        final WebTiledLayer baseLayer = TianDiMapUtils.getTianDiMap(TianDiMapUtils.MapType.URL_CN_VECTORBASEMAP);
        final WebTiledLayer annotationLayer = TianDiMapUtils.getTianDiMap(TianDiMapUtils.MapType.URL_CN_VECTORBASEMAP_ANNOTATION);
        final List<WebTiledLayer> list = new ArrayList<>();
        list.add(baseLayer);
        list.add(annotationLayer);

        // Zoom is limited to entries 8 to 18 of the TianDiMapUtils scale table, and the view opens
        // at entry 16.
        map.setMaxScale(TianDiMapUtils.getSCALES()[18]);
        map.setMinScale(TianDiMapUtils.getSCALES()[8]);
        mArcMapView.setMap(map);

        map.getOperationalLayers().addAll(list);
        baseLayer.loadAsync();
        annotationLayer.loadAsync();

        mArcMapView.setViewpointCenterAsync(mapPoint, TianDiMapUtils.getSCALES()[16]);
        mArcMapView.setAttributionTextVisible(false);

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        // Every viewpoint change projects the view centre to wkid 4326, converts it with WGS84ToBd
        // to the coordinates the GeoCoder uses, stores it as mCurrentLat and mCurrentLon, and
        // reverse-geocodes it. The result order is again [latitude, longitude].
        mArcMapView.addViewpointChangedListener(new ViewpointChangedListener() {
            @Override
            public void viewpointChanged(ViewpointChangedEvent viewpointChangedEvent) {
                final Geometry geometry = viewpointChangedEvent.getSource().getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE).getTargetGeometry();

                if (geometry != null) {
                    final Point point = GeometryEngine.project(geometry, SpatialReference.create(4326)).getExtent().getCenter();
                    final double[] BDLatLng = PointConvertUtils.WGS84ToBd(point.getY(), point.getX());
                    final LatLng latLng = new LatLng(BDLatLng[0], BDLatLng[1]);
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
                    mCurrentLat = BDLatLng[0];
                    mCurrentLon = BDLatLng[1];
                }
            }
        });
        // Scrolling the form takes focus away from the description field.
        final NestedScrollView mScrollView = findViewById(R.id.aer_sv);
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (miaoshuET.hasFocus()) miaoshuET.clearFocus();
            }
        });
        // Touching the map hides the keyboard and clears the description focus. The outer scroll
        // view is blocked from intercepting until ACTION_UP so a pan moves the map, not the page.
        // super.onTouch still performs the map gestures.
        mArcMapView.setOnTouchListener(new DefaultMapViewOnTouchListener(this, mArcMapView) {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                closeBoard();
                if (miaoshuET.hasFocus()) miaoshuET.clearFocus();
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    mScrollView.requestDisallowInterceptTouchEvent(true);
                }
                return super.onTouch(view, motionEvent);
            }
        });

        // RECENTER auto-pan keeps the device position in view. The listener only logs positions
        // after the first one.
        locationDisplay = mArcMapView.getLocationDisplay();
        locationDisplay.setAutoPanMode(LocationDisplay.AutoPanMode.RECENTER);
        locationDisplay.startAsync();
        locationDisplay.addLocationChangedListener(locationChangedListener = new LocationDisplay.LocationChangedListener() {
            @Override
            public void onLocationChanged(final LocationDisplay.LocationChangedEvent locationChangedEvent) {
                final LocationDataSource.Location location = locationChangedEvent.getLocation();
                // isFirstLoc is shared with the Baidu listener. Only the first position recenters
                // the map, 500 ms later on the main-thread handler, at scale entry 16.
                if (isFirstLoc) {
                    isFirstLoc = false;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mArcMapView.setViewpointCenterAsync(location.getPosition(), TianDiMapUtils.getSCALES()[16]);
                        }
                    }, 500);

                }
                Log.e("mArcMapView", "onLocationChanged: " + location.getPosition().toString());
            }
        });
    }

    boolean isFirstLoc = true; // 是否首次定位
    private void initMap() {
        // Sets up the Baidu map with all gestures off until location permission is granted. On
        // grant it enables pan and zoom (compass, tilt and rotate stay off), turns on the location
        // layer, listens for map status changes and starts a LocationClient. If permission is
        // refused, the map stays static, mCurrentLat and mCurrentLon stay 0.0, and the done
        // handler refuses to submit.
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mMapView = (TextureMapView) findViewById(R.id.aer_mv_map);
        // The map view's second child is hidden when it is an ImageView or ZoomControls, on top of
        // the built-in scale and zoom controls being turned off.
        View zoomView = mMapView.getChildAt(1);
        if (zoomView != null && (zoomView instanceof ImageView || zoomView instanceof ZoomControls)) {
            zoomView.setVisibility(View.INVISIBLE);
        }
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        final UiSettings mUiSettings = mBaiduMap.getUiSettings();//通过设置enable为false或true禁止或打开缩放功能
        mUiSettings.setAllGesturesEnabled(false);
        rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (!aBoolean) {
                            showToast("权限被拒绝,需要相应的权限");
                            mUiSettings.setAllGesturesEnabled(false);
                            return;
                        }
                        mUiSettings.setAllGesturesEnabled(true);
                        mUiSettings.setCompassEnabled(false);
                        mUiSettings.setOverlookingGesturesEnabled(false);
                        mUiSettings.setRotateGesturesEnabled(false);
                        mBaiduMap.setMyLocationEnabled(true);
                        mBaiduMap.setOnMapStatusChangeListener(TaskReportActy.this);

                        // 定位初始化
                        mLocClient = new LocationClient(getApplicationContext());
                        mLocClient.registerLocationListener(myListener);
                        LocationClientOption option = new LocationClientOption();
                        option.setIsNeedAddress(true);
                        option.setIsNeedLocationDescribe(true);
                        option.setIsNeedLocationPoiList(true);
                        option.setOpenGps(true); // 打开gps
                        option.setCoorType("bd09ll"); // 设置坐标类型
                        // Requests a location update every 1000 ms in bd09ll coordinates, with
                        // address, description and nearby points included. Each update goes to
                        // myListener.
                        option.setScanSpan(1000);
                        mLocClient.setLocOption(option);
                        mLocClient.start();
                        // Map taps and point-of-interest taps are consumed without effect, so only
                        // panning moves the report point.
                        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                            @Override
                            public void onMapClick(LatLng latLng) {
                            }

                            @Override
                            public boolean onMapPoiClick(MapPoi mapPoi) {
                                return false;
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        final NestedScrollView mScrollView = findViewById(R.id.aer_sv);
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (miaoshuET.hasFocus()) miaoshuET.clearFocus();
            }
        });
        // Same touch handling as in ArcGIS mode, attached to the map's first child. It returns
        // false so the map still receives the gesture.
        mMapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeBoard();
                if (miaoshuET.hasFocus()) miaoshuET.clearFocus();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    mScrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;//返回未消费，这样可以传递
            }
        });

    }

    /*
     * 生成照片文件名
     */
    private String getPhotoFileName() {
        // Builds a name without extension: path, then "/IMG_", then the current time formatted as
        // yyyyMMdd_HHmmss. The camera branch appends ".jpg". Two captures within the same second
        // get the same name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return path + "/IMG_" + dateFormat.format(date);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens SearchMoiActivity. A chosen object comes back as an EventAddObjMoisBean
            // through addRelatedObjMobis.
            case R.id.duixiang_add:
                closeBoard();
                if (miaoshuET.hasFocus()) miaoshuET.clearFocus();
                startActivity(new Intent(mContext, SearchMoiActivity.class));
                break;
            case R.id.aer_img_camera:
                // Photos and videos share the nine-item cap because both live in lists.
                if (lists.size() < 9) {
                    rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Observer<Boolean>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onNext(Boolean aBoolean) {
                                    if (!aBoolean) {
                                        showToast("权限被拒绝,需要相应的权限");
                                        return;
                                    }
                                    // If external storage is not mounted, the tap does nothing.
                                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                                        File directory = new File(path);
                                        if (!directory.exists())
                                            directory.mkdir();

                                        String fileName = getPhotoFileName() + ".jpg";
                                        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        photoFile = new File(fileName);
                                        // Content Uri for the camera app to write into; the
                                        // authority is the package name plus ".fileprovider".
                                        // photoFile keeps the path that go2Image later compresses.
                                        photoUri = FileProvider.getUriForFile(TaskReportActy.this,
                                                getApplicationContext().getPackageName() + ".fileprovider", photoFile);

                                        takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                        startActivityForResult(takePhotoIntent, TAKE_REQUEST_CODE);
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
                    showToast("最多添加9张图片");
                }


                break;
            case R.id.aer_img_video:
                //选择视频
                rxPermissions.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                if (aBoolean) {
                                    // The cap is checked after the permission dialog, because
                                    // lists can change while it is open.
                                    if (lists.size() >= maxPicCount) {
                                        showToast("最多添加9张图片或视频");
                                        return;
                                    }

                                    showChangePickDialog();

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
            case R.id.aer_img_photo:
                takePic();
                break;
            case R.id.aer_img_voice://录音
                rxPermissions.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                if (!aBoolean) {
                                    showToast("权限被拒绝,需要相应的权限");
                                    return;
                                }
                                // Ignored while a recording is already in progress; only a tap
                                // while idle starts RecordingService and shows the recorder bar.
                                if (mStartRecording) {

                                    // Start time for the duration shown when the recording is
                                    // finished.
                                    mStartingTimeMillis = System.currentTimeMillis();
                                    onRecord(mStartRecording);
                                    mStartRecording = !mStartRecording;

                                    aerRecorderLine.setVisibility(View.VISIBLE);
                                    findViewById(R.id.aer_view_bottom_padding).setVisibility(View.VISIBLE);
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
            case R.id.aer_img_cancel:
                // Stops the service without uploading anything. The recorder bar hides 500 ms
                // later, and AUDIO_PATH keeps any earlier recording's server path.
                if (!mStartRecording) {
                    stopService(new Intent(this, RecordingService.class));
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    mStartRecording = !mStartRecording;
                    ToastUtil.showShort(this, "取消录音");
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            aerRecorderLine.setVisibility(View.GONE);
                            findViewById(R.id.aer_view_bottom_padding).setVisibility(View.GONE);
                        }
                    }, 500);

                }

                break;
            case R.id.aer_img_done:
                //录音完成
                if (!mStartRecording) {
                    onRecord(mStartRecording);
                    mStartRecording = !mStartRecording;
                    mElapsedMillis = (System.currentTimeMillis() - mStartingTimeMillis);
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(mElapsedMillis);
                    // Whole seconds left after the whole minutes. Example: 75,000 ms gives minutes
                    // 1 and seconds 75 − 60 = 15, shown as 01'15.
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(mElapsedMillis)
                            - TimeUnit.MINUTES.toSeconds(minutes);
                    voicetimeTV.setText(String.format("%02d'%02d", minutes, seconds));
                    ToastUtil.showShort(this, "录音完成");
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            aerRecorderLine.setVisibility(View.GONE);
                            findViewById(R.id.aer_view_bottom_padding).setVisibility(View.GONE);
                            aerVoiceLine.setVisibility(View.VISIBLE);
                            ArrayList<MultipartBody.Part> parts = new ArrayList<>();
                            // Uploads the fixed file GridSoundRecorder/gridvoice.mp3 under
                            // external storage, the same path startPlaying reads. Each new
                            // recording is uploaded under that same name.
                            parts.add(MultipartBody.Part.createFormData("file", "gridvoice" + ".mp3", RequestBody.create(MultipartBody.FORM,
                                    new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/GridSoundRecorder/gridvoice.mp3"))));
                            // The AUDIO branches of uploadSuccess and OnUploadFail do not read
                            // this Uri. The counter is raised right after the call.
                            mPresenter.uploadFile(0, parts, Uri.fromFile(new File("")), "AUDIO");
                            currUpAttachBum++;
                        }
                    }, 500);

                }

                break;
            case R.id.aer_voice_line:
                //点击播放按钮
                Log.e(TAG, "点击");
                // onPlay sees the state before the tap, and the toggle then records the state
                // after it.
                onPlay(isPlaying);
                isPlaying = !isPlaying;
                break;
            case R.id.aer_tv_right_jieshoubumen:
                //接收部门
                listDialog3.show();
                break;
            case R.id.aer_tv_right_shijiandalei:
                //事件大类别
                listDialog1.show();
                break;
            case R.id.aer_tv_right_shijiansunzilei:
                //事件孙子类别
                if (!TextUtils.isEmpty(eventType)) {
                    listDialog4.show();
                } else {
                    showToast("请选择二级分类");
                }


                break;
            case R.id.aer_tv_right_shijianzilei:
                //事件子类别
                if (!TextUtils.isEmpty(eventParentType)) {
                    listDialog2.show();
                } else {
                    showToast("请选择一级分类");
                }

                break;
            case R.id.aer_tv_address:
                // The chosen place comes back as a MapSearchBean through searchMap.
                startActivity(new Intent(mContext, MapSearchActivity.class));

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

    // 地图状态发生改变完成
    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // When a pan or zoom ends, the new centre is reverse-geocoded. Before the first location
        // update creates geoCoder, the call is skipped.
        LatLng latLng = status.target;

        if (geoCoder != null) {
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        }

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    /**
     * Handles results of every reverse geocode: location updates, Baidu pans, ArcGIS viewpoint
     * changes and searched places all end here.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
        if (arg0 != null) {
            if (arg0.error == SearchResult.ERRORNO.NO_ERROR) {
            }
        }
        try {

            // The address field is filled only once mMovedCurrentLat is non-zero. The first result
            // after startup, with nothing stored yet, only records its location. Example: the
            // first update geocodes and leaves the field untouched while setting mMoved*; the next
            // update or pan shows the address plus the semantic description.
            if (mMovedCurrentLat != 0.0) {
                addressTV.setText(arg0.getAddress() + " " + arg0.getSematicDescription());
            }
            // Each result overwrites mMoved*, so taskGis follows the most recent geocode. In Baidu
            // mode that includes the geocode sent on every location update.
            mMovedCurrentLat = arg0.getLocation().latitude;
            mMovedCurrentLon = arg0.getLocation().longitude;
            Log.i(TAG, "移动后经纬度:" + mMovedCurrentLat + "," + mMovedCurrentLon);
        } catch (Exception ex) {
            mMovedCurrentLat = mCurrentLat;
            mMovedCurrentLon = mCurrentLon;
            ex.printStackTrace();
        }
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {


        /**
         * Stores each location update as the current position, draws it on the location layer,
         * centres on the first update at mapZoom, records the city, and reverse-geocodes the
         * update.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            mCurrentAccracy = location.getRadius();
            // Accuracy is the update's radius. Direction is always mCurrentDirection, which stays
            // 0.
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentDirection).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            // Only the first update moves the camera, so later updates do not pull the map away
            // from where the user panned.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(latLng).zoom(mapZoom);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }

            city = location.getCity();

            // Each fix reverse-geocodes the fix with one GeoCoder, created on the first fix.
            if (geoCoder == null) {
                geoCoder = GeoCoder.newInstance();
                geoCoder.setOnGetGeoCodeResultListener(TaskReportActy.this);
            }
            ReverseGeoCodeOption option = new ReverseGeoCodeOption();
            option.location(new LatLng(location.getLatitude(), location.getLongitude()));
            geoCoder.reverseGeoCode(option);
        }

        public void onReceivePoi(BDLocation location) {
        }
    }

    /**
     * Animates the Baidu map to p at mapZoom. It needs mBaiduMap, which only initMap assigns.
     */
    private void setNewLatLngZoom(LatLng p) {
        //以动画方式更新地图状态
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(p, mapZoom));
    }

    private String city; // 当前城市
    private boolean isShouDong = false;
    private List<SuggestionResult.SuggestionInfo> ssList = new ArrayList<>();
    public SuggestionSearch mSuggestionSearch;

    public void initSearch() {
        // Creates a suggestion search whose results replace ssList, keeping only suggestions that
        // have both a point and a district. A null result, or one with no suggestion list, leaves
        // ssList as it was.
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(res -> {
            if (res == null || res.getAllSuggestions() == null) {
                return;
            }
            ssList.clear();
            ssList.addAll(res.getAllSuggestions());

            for (Iterator it = ssList.iterator(); it.hasNext(); ) {
                SuggestionResult.SuggestionInfo si = (SuggestionResult.SuggestionInfo) it.next();
                if (si.pt == null || TextUtils.isEmpty(si.district)) {
                    it.remove();
                }
            }
        });
    }

    public void initComponent() {
        // Adds a second watcher to the address field. After each edit whose trimmed text is not
        // empty, it asks mSuggestionSearch for suggestions in a fixed city. initSearch must have
        // created mSuggestionSearch first.
        TextWatcher textWatcher1 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = addressTV.getText().toString().trim();
                if (!TextUtils.isEmpty(key)) {
                    mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(key).city("天津和平区"));
                }
            }
        };
        addressTV.addTextChangedListener(textWatcher1);

    }

    @Override
    public void showLoading(String title) {
        // The progress dialog stays up until a later callback closes it: showErrorTip,
        // bindAttachmentFail, a finished bind round, or the video paths.
        dialog.setMsg(title);
        dialog.show();

    }

    /**
     * Leaves the progress dialog open; the callbacks listed at showLoading close it.
     */
    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {
        // Also called locally when a category query returns nothing. The done button is re-enabled
        // 500 ms later so the report can be submitted again.
        showToast(msg);
        dialog.cancel();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleBar.getActionBarToRightImage().setEnabled(true);
            }
        }, 500);
    }

    private void showChangePickDialog() {

        // Built once and then reused. Position 0 records with VideoRecordActivity, which can
        // return a video or a photo; position 1 picks any video through ACTION_GET_CONTENT.
        if (changePickDialog == null) {
            changePickDialog = new ListDialog(mContext);
            changePickDialog.addData(Arrays.asList("拍摄视频", "从相册选取"));
            changePickDialog.setOnItemSelectedListener(new ListDialog.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position, String text) {
                    if (position == 0) {
                        startActivityForResult(new Intent(TaskReportActy.this, VideoRecordActivity.class), REQUEST_CODE_CAMERA);
                    } else {
                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.setType("video/*"); //选择视频
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        startActivityForResult(i, ALBUM_VIDEO_REQUEST_CODE);
                    }
                }
            });
        }

        changePickDialog.show();
    }

    /**
     * Runs SiliCompressor on a new thread, writing into the public Pictures directory, and
     * continues into uploadVideo on that same thread; UI work is posted to mHandler. An empty
     * result or URISyntaxException closes the dialog without adding an item or touching
     * currUpAttachBum.
     */
    private void compressVideo(final String filePath) {
        dialog.setMsg("视频上传中，请稍后..");
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String temp = SiliCompressor.with(TaskReportActy.this).compressVideo(filePath, Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES).getPath());
                    if (!TextUtils.isEmpty(temp)) {
                        uploadVideo(temp);
                    } else {
                        mHandler.post(() -> {
                            dialog.dismiss();
                            showToast("文件压缩失败！");
                        });
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    mHandler.post(() -> dialog.dismiss());
                }
            }
        }.start();
    }

    //上传视频
    private void uploadVideo(String videoPath) {
        // Runs on compressVideo's worker thread. If the size lookup fails, videoSize stays 0 and
        // the video is accepted. A video over MAX_LENGTH stops here before anything is counted.
        // Otherwise a micro thumbnail is saved to the gallery and the rest happens on the main
        // thread 500 ms later.
        long videoSize = 0;
        try {
            videoSize = FileUtil.getFileSize(new File(videoPath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("TaskReportActy", "videoPath== " + videoPath + " videoSize== " + videoSize);
        if (videoSize > MAX_LENGTH) {
            mHandler.post(() -> {
                dialog.dismiss();
                showToast("大小超出限制，最大20MB");
            });
            return;
        }

        Bitmap videoThumbnail = null;
        videoThumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MICRO_KIND);
        File file_image = null;
        file_image = SaveImageUtils.saveImageToGallerys(this, videoThumbnail);

        final File finalFile_image = file_image;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                ArrayList<MultipartBody.Part> parts = new ArrayList<>();
                File files = new File(videoPath);
                parts.add(MultipartBody.Part.createFormData("file", files.getName(), RequestBody.create(MultipartBody.FORM, files)));
                mPresenter.uploadFile(0, parts, Uri.fromFile(files), "IMAGE");
                currUpAttachBum++;
                List<Uri> uris = new ArrayList<>();
                List<String> pathList = new ArrayList<>();
                // The grid item shows the thumbnail through a FileProvider Uri, and imgPaths gets
                // the thumbnail path, so the index alignment with lists holds.
                uris.add(FileProvider.getUriForFile(TaskReportActy.this, getApplicationContext().getPackageName() + ".fileprovider", finalFile_image));
                pathList.add(finalFile_image.getAbsolutePath());
                setVideoIMG(uris, pathList, false, files.getAbsolutePath());
            }
        }, 500);

    }


    private void compressImgs(ArrayList<File> files, final List<Uri> uris) {
        // The counter rises by the whole batch before compression, so the done button refuses to
        // submit while Luban works on the io scheduler. With zero files it does not move.
        currUpAttachBum += files.size();
        Flowable.fromIterable(files)
                .map(new Function<File, File>() {
                    @Override
                    public File apply(File file) throws Exception {
                        // map keeps the input order, so after toList the compressed files line up
                        // with uris by index, as uploadImg expects.
                        return Luban.with(mContext).load(file).get();
                    }
                })
                .toList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<File>>() {
                    @Override
                    public void accept(List<File> files) throws Exception {
                        uploadImg(files, uris);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure of any single file sends every Uri in the batch to
                        // OnUploadFail. That removes each matching item and lowers the counter
                        // once per Uri, balancing the batch increment.
                        for (int i = 0; i < uris.size(); i++) {
                            OnUploadFail(i, uris.get(i), "IMAGE");
                        }
                    }
                });

    }

    //上报事件
    private void uploadEvent() {
        // Builds the task map and related-object JSON. It then either creates a new task, or, when
        // the content matches the last submission and that submission created a task, only rebinds
        // the attachments whose bind failed.
        titleBar.getActionBarToRightImage().setEnabled(false);
        List<Map<String, String>> moiMapList = new ArrayList<>();
        // Each related object becomes a flat string map; attrId is sent as a string.
        for (EventAddObjMoisBean mois : eventMoisItems) {
            Map<String, String> moiMap = new HashMap<>();
            moiMap.put("attrType", mois.attrType);
            moiMap.put("moiName", mois.moiName);
            moiMap.put("address", mois.address);
            moiMap.put("attrId", String.valueOf(mois.attrId));
            moiMapList.add(moiMap);
        }
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> task = new HashMap<>();
        task.put("areaId", String.valueOf(areaId));
        task.put("taskAddress", addressTV.getText().toString().trim());
        task.put("taskDetail", miaoshuET.getText().toString().trim());
        task.put("taskDate", TimeUtils.date2String(new Date()));
        task.put("taskThreeType", eventSunZiType);
        task.put("taskSubType", eventType);
        task.put("taskType", eventParentType);
        task.put("closeOnCreate", isFinishedOnSite);
        task.put("taskBase", "0");
        task.put("additionalId", "-1");
        task.put("urgency", "一般");
        // Order is "longitude,latitude". Example: mCurrentLon 120.5 and mCurrentLat 30.25 give
        // "120.5,30.25". taskGis below uses the same order.
        task.put("gisInfo", mCurrentLon + "," + mCurrentLat);
        //如果当前无移动到位置，默认使用当前位置
        if (mMovedCurrentLon == 0.0 && mMovedCurrentLat == 0.0) {
            mMovedCurrentLon = mCurrentLon;
            mMovedCurrentLat = mCurrentLat;
        }
        task.put("taskGis", mMovedCurrentLon + "," + mMovedCurrentLat);
        // The moi key is sent only when at least one related object was added.
        if (moiMapList.size() > 0) {
            String json = GsonUtil.getInstance().toJson(moiMapList);
            params.put("moi", json);
        }
        params.put("task", task);
        // An empty department label falls back to a fixed department name, which is also written
        // back into the label.
        if (bumenTV.getText().toString().isEmpty()) {
            bumenTV.setText("和平区政府");
        }
        params.put("receiver", bumenTV.getText().toString());
        boolean isRetry = false;
        // Content counts as unchanged when every current photo path is in the snapshot
        // (containsAll is a subset test) and the description and the first and second level codes
        // are equal. eventType and eventParentType are non-empty here because the done handler
        // returned earlier otherwise. Example: snapshot [a, b] and current [a] still count as
        // unchanged.
        if (LastImgPaths.containsAll(imgPaths) && miaoshuET.getText().toString().trim().equals(LastTaskDetail) && eventType.equals(LastTaskSubType) && eventParentType.equals(LastTaskType)) {
            isRetry = true;
        }

        if (isRetry) {


            // A task already exists for this content, so no second create is sent; the attachments
            // are tied to LastSucTaskId instead.
            if (LastSucTaskId != null) {
                boolean isImgBindFinished = true, isVoiceBindFinished = true;

                // The rebind below is skipped only when no failed audio path and no failed image
                // paths are pending. In every other case it runs.
                if (FailAudioPath != null || FailImgPath.size() > 0) {
                } else {
                    isVoiceBindFinished = false;
                }

                if (isVoiceBindFinished && isImgBindFinished) {
                    bindErrAttachment(LastSucTaskId);
                }
            } else {

                // The snapshot is taken before the create, so a later failure is compared against
                // exactly what was sent.
                setLastContent();
                mPresenter.create(params);
            }
        } else {
            setLastContent();
            mPresenter.create(params);
        }


    }

    private void bindErrAttachment(String taskId) {
        // Restarts count for this rebind round, with one request per failed image path plus the
        // failed audio path. Both records are then cleared, so bindAttachmentFail during this
        // round records only new failures.
        count = 0;
        for (int i = 0; i < FailImgPath.size(); i++) {
            Map<String, String> maps = new HashMap<>();
            maps.put("taskId", String.valueOf(taskId));
            maps.put("picType", "IMAGE");
            maps.put("picPath", FailImgPath.get(i));
            mPresenter.bindAttachment(maps);
            count++;
        }
        if (FailAudioPath != null) {
            Map<String, String> maps = new HashMap<>();
            maps.put("taskId", String.valueOf(taskId));
            maps.put("picType", "AUDIO");
            maps.put("picPath", FailAudioPath);
            maps.put("picName", "音频1");
            mPresenter.bindAttachment(maps);
            count++;
        }
        FailImgPath.clear();
        FailAudioPath = null;

    }

    private void setLastContent() {
        // Copies the description, both category codes and the photo paths that uploadEvent
        // compares on the next submit.
        LastTaskDetail = miaoshuET.getText().toString().trim();
        LastTaskSubType = eventType;
        LastTaskType = eventParentType;
        LastImgPaths.clear();
        LastImgPaths.addAll(imgPaths);

    }

    private RequestBody textToRequestBody(String text) {
        // Wraps plain text as a text/plain request body.
        return RequestBody.create(MediaType.parse("text/plain"), text);
    }

    /**
     * Records the server path for a finished upload and lowers the in-flight counter for both
     * types.
     */
    @Override
    public void uploadSuccess(String fileType, Uri uri, String path) {


        switch (fileType) {
            case "IMAGE":
                String realPath = uri.toString().replace("file:///", "/");
                for (BindItem ima : lists) {
                    if (ima.isVideo()) {
                        if (ima.getVideoPath().equals(realPath)) {
                            ima.setVideoPath(path);
                        }
                    } else {
                        Uri img_uri = ima.getUri();
                        if (img_uri.toString().equals(realPath)) {
                            ima.setPath(path);
                        }
                    }
                }

                break;
            case "AUDIO":
                AUDIO_PATH = path;
                break;
        }
        currUpAttachBum--;
    }

    /**
     * Undoes a failed upload 500 ms later on the handler. A failed recording hides its bar; a
     * failed photo or video removes its grid item. The counter is lowered in both cases.
     */
    @Override
    public void OnUploadFail(int id, Uri uri, final String fileType) {

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fileType.equals("AUDIO")) {
                    aerVoiceLine.setVisibility(View.GONE);
                } else {
                    // Removes only the first item whose Uri matches, or the first video whose path
                    // matches the stripped Uri, from lists and imgPaths together.
                    for (int i = 0; i < lists.size(); i++) {
                        if (lists.get(i).getUri().toString().equals(uri.toString())
                                || (lists.get(i).isVideo() && uri.toString().replace("file:///", "/").equals(lists.get(i).getVideoPath()))) {
                            lists.remove(i);
                            imgPaths.remove(i);
                            break;
                        }
                    }
                    imgAdapter.notifyDataSetChanged();
                }
                currUpAttachBum--;
            }
        }, 500);
    }

    @Override
    public void createTaskSuccess(String taskId) {
        LastSucTaskId = String.valueOf(taskId);
        count = 0;
        for (int i = 0; i < lists.size(); i++) {

            Map<String, String> maps = new HashMap<>();
            maps.put("taskId", String.valueOf(taskId));
            maps.put("picType", "IMAGE");
            if (lists.get(i).isVideo()) {
                maps.put("picPath", lists.get(i).getVideoPath());
                Log.d("path---", lists.get(i).getVideoPath() + "-");
            } else {
                maps.put("picPath", lists.get(i).getPath());
                Log.d("path---", lists.get(i).getPath() + "-");
            }
            mPresenter.bindAttachment(maps);
            count++;
        }

        // Bound only when AUDIO_PATH was replaced by an upload result and not reset by deleting
        // the voice bar.
        if (AUDIO_PATH != "") {
            Map<String, String> maps = new HashMap<>();
            maps.put("taskId", String.valueOf(taskId));
            maps.put("picType", "AUDIO");
            maps.put("picPath", AUDIO_PATH);
            maps.put("picName", "音频1");
            mPresenter.bindAttachment(maps);
            count++;
        }

        // With nothing to bind, the screen closes at once; otherwise bindAttachmentSuccess closes
        // it when count reaches zero.
        if (count == 0) {
            EventBus.getDefault().post(new EventAddSuccess(true));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.cancel();
                    finish();
                    showToast("上报成功");
                }
            }, 500);

        }
    }

    @Override
    public void queryEventCatgsSuccess(List<EventsDictItem> items) {
        // Drops entries with this fixed label before they are stored. eventsDictItemToString drops
        // the same label, so dialog positions still index the item lists correctly.
        if (items != null) items.removeIf(item -> "其它问题".equals(item.getValue()));
        switch (step) {

            // Top level. An empty answer only shows an error and leaves the first-level lists as
            // they were.
            case 0://大类
                if (ListUtil.isEmpty(items)) {
                    showErrorTip("暂无事件类型数据");
                } else {
                    daLeiItemList.clear();
                    sunziLeiItemList.clear();
                    daLeiItemList.addAll(items);
                    listDalei.clear();
                    listDalei.addAll(eventsDictItemToString(items));
                    listDialog1.setNewData(listDalei);
                }
                break;
            case 1://子类
                // A new second-level list invalidates the chosen second and third levels, so both
                // codes and labels are cleared. Clearing the labels also updates the done icon
                // through the watcher.
                eventType = null;
                zileiTV.setText("");

                eventSunZiType = null;
                sunzileiTV.setText("");
                if (ListUtil.isEmpty(items)) {
                    showErrorTip("暂无事件类型数据");
                } else {
                    ziLeiItemList.clear();
                    sunziLeiItemList.clear();
                    ziLeiItemList.addAll(items);
                    listZilei.clear();
                    listZilei.addAll(eventsDictItemToString(items));
                    listDialog2.setNewData(listZilei);
                }
                break;
            case 2://孙子类
                eventSunZiType = null;
                sunzileiTV.setText("");

                if (ListUtil.isEmpty(items)) {
                    // With no third level under this second-level code, the row is hidden.
                    // sunziLeiItemList was already cleared when the second level was picked, so
                    // validation no longer asks for a third level.
                    sunzileiLayout.setVisibility(View.GONE);
                    sunzileiLine.setVisibility(View.GONE);
                } else {
                    sunzileiLine.setVisibility(View.VISIBLE);
                    sunzileiLayout.setVisibility(View.VISIBLE);
                    sunziLeiItemList.clear();
                    sunziLeiItemList.addAll(items);
                    listSunZilei.clear();
                    listSunZilei.addAll(eventsDictItemToString(items));
                    listDialog4.setNewData(listSunZilei);
                    // Setting the same text fires the shared watcher, so the done icon is
                    // recomputed now that a third level is required.
                    zileiTV.setText(zileiTV.getText());
                }
                break;
        }
    }

    @Override
    public void listDeptsByLevelSuccess(List<TasksDeptsItem> items) {
        // Keeps the display names aligned with bumenItemList and preselects the first department
        // when the list is not empty.
        bumenItemList.clear();
        bumenItemList.addAll(items);
        listLevel.clear();
        listLevel.addAll(tasksDeptsItemToString(items));
        listDialog3.setNewData(listLevel);

        if (bumenItemList.size() > 0) {
            bumenTV.setText(bumenItemList.get(0).getDeptName());
        }
    }

    @Override
    public void bindAttachmentSuccess(String result) {
        // Closes the screen once every pending bind has answered. The '<=' also closes it if more
        // successes arrive than requests were counted.
        count--;

        if (count <= 0) {
            EventBus.getDefault().post(new EventAddSuccess(true));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.cancel();
                    finish();
                    showToast("上报成功");
                }
            }, 500);
        }
    }

    @Override
    public void Fail() {
        // Closes the screen 500 ms after the presenter reports a failure. The retry state is lost
        // with the activity.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                showToast("上报失败");
            }
        }, 500);
    }


    @Override
    public void bindAttachmentFail(String fileType, String path) {
        // 绑定失败的 路径 类型
        showToast("附件绑定失败，请重新上报");
        dialog.cancel();
        switch (fileType) {
            case "IMAGE":
                FailImgPath.add(path);
                break;
            case "AUDIO":
                FailAudioPath = path;
                break;


        }
    }

    private List<String> eventsDictItemToString(List<EventsDictItem> items) {
        // Filters the same fixed label that queryEventCatgsSuccess removes, keeping display
        // strings and items aligned.
        List<String> items_s = new ArrayList<>();
        for (EventsDictItem item : items) {
            if(!item.getValue().equals("其它问题"))
            items_s.add(item.getValue());
        }
        return items_s;
    }

    private List<String> tasksDeptsItemToString(List<TasksDeptsItem> items) {
        List<String> items_s = new ArrayList<>();
        for (TasksDeptsItem item : items) {
            items_s.add(item.getDeptName());
        }
        return items_s;
    }

    /**
     * Opens the album picker for JPEG and PNG, limited to the free slots. Example: with 4 items
     * already in lists, at most 5 more can be selected.
     */
    private void takePic() {

        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (!aBoolean) {
                    showToast("权限被拒绝,需要相应的权限");
                    return;
                }
                int picturesNums = lists.size();
                if (picturesNums >= 9) {
                    showToast("最多添加9张图片");
                    return;
                }
                int maxCount = 9 - picturesNums;
                Matisse.from(TaskReportActy.this)
                        .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                        .theme(R.style.Matisse_Zhihu)
                        .countable(true)
                        .capture(false)
                        .captureStrategy(
                                new CaptureStrategy(true, getApplicationContext().getPackageName() + ".fileprovider"))
                        .maxSelectable(maxCount)
                        .imageEngine(new PicassoEngine())
                        .forResult(ALBUM_CODE_CHOOSE);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> path = new ArrayList<>();
        if (requestCode == ALBUM_CODE_CHOOSE && resultCode == RESULT_OK) {

            for (Uri uri : Matisse.obtainResult(data)) {
                // One resolved file path per Uri, so the two lists passed to go2Image have the
                // same length.
                path.add(getPathUtil.getRealPathFromURI(this, uri));
            }
            go2Image(Matisse.obtainResult(data), path, false);


        }
        if (requestCode == TAKE_REQUEST_CODE && resultCode == RESULT_OK) {
            List<Uri> uris = new ArrayList<>();
            uris.add(photoUri);
            // photoFile is the capture target set before the camera launched, or the one onCreate
            // restored after recreation.
            if (photoFile.getAbsolutePath() != null) {
                go2Image(uris, Arrays.asList(photoFile.getAbsolutePath()), false);
            }
        }
        if (requestCode == ALBUM_VIDEO_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                compressVideo(FileUtil.getPath(this, data.getData()));
            }
        }
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            String path1 = data.getStringExtra("path");
            String imagePath = data.getStringExtra("imagePath");
            data.getStringExtra("fileName");
            // 0 is a video, 1 a photo. A missing extra gives -1, which falls through both branches
            // and adds nothing.
            int type = data.getIntExtra("type", -1);
            if (type == 0) {//视频
                compressVideo(path1);
            } else if (type == 1) {//图片
                List<Uri> uris = new ArrayList<>();
                File file = new File(imagePath);
                Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", file);
                uris.add(uri);
                if (file.getAbsolutePath() != null) {
                    go2Image(uris, Arrays.asList(file.getAbsolutePath()), false);
                }
            }
        }

    }

    /**
     * Adds a non-video grid item per Uri, appends the paths, then compresses and uploads the
     * files. isSave true would skip the grid update; every call here passes false. With no paths
     * the compression batch is empty and the counter does not move.
     */
    private void go2Image(List<Uri> uris, List<String> path, boolean isSave) {

        if (uris.size() > 0) {
            if (!isSave) {
                for (Uri uri : uris) {
                    lists.add(new BindItem(uri, false, null));
                }
                imgPaths.addAll(path);
                gridviewPics.setVisibility(View.VISIBLE);
                imgAdapter.notifyDataSetChanged();
            }

        }
        ArrayList<File> files = new ArrayList<>();
        if (path != null && path.size() > 0) {
            for (int i = 0; i < path.size(); i++) {
                File file = new File(path.get(i));
                files.add(file);
            }
        }
        compressImgs(files, uris);
    }

    /**
     * Adds a video grid item per thumbnail Uri, with the local video path, and appends the
     * thumbnail paths. The upload itself was already started by uploadVideo.
     */
    private void setVideoIMG(List<Uri> uris, List<String> path, boolean isSave, String videoPath) {

        if (uris.size() > 0) {
            if (!isSave) {
                for (Uri uri : uris) {
                    lists.add(new BindItem(uri, true, videoPath));
                }
                imgPaths.addAll(path);
                gridviewPics.setVisibility(View.VISIBLE);
                imgAdapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * Sends one multipart upload per compressed file, tagged with its batch index and paired with
     * uris[i]. The counter was already raised by compressImgs. An empty list uploads nothing.
     */
    public void uploadImg(List<File> files, List<Uri> uris) {
        if (files != null && files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                ArrayList<MultipartBody.Part> parts = new ArrayList<>();
                File file = files.get(i);
                parts.add(MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MultipartBody.FORM, file)));
                mPresenter.uploadFile(i, parts, uris.get(i), "IMAGE");
            }

        }
    }

    // Recording controls
    private void onRecord(boolean start) {
        // Starts or stops RecordingService and keeps the screen on only while recording. The
        // GridSoundRecorder folder is created first when it is missing.
        Intent intent = new Intent(this, RecordingService.class);
        if (start) {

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

    // Play controls

    private void onPlay(boolean isPlaying) {
        // Called with the state before the tap. When not playing, it resumes an existing paused
        // player or creates a new one; when playing, it pauses.
        if (!isPlaying) {
            // currently MediaPlayer is not playing audio
            if (mMediaPlayer == null) {
                startPlaying(); // start from beginning
            } else {
                resumePlaying(); // resume the currently paused MediaPlayer
            }

        } else {
            // pause the MediaPlayer
            pausePlaying();
        }


    }

    /**
     * Plays the same fixed file the done handler uploaded, preparing it synchronously. On an
     * IOException the player is released and mMediaPlayer stays null, so the next tap tries again.
     */
    private void startPlaying() {
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(Environment.getExternalStorageDirectory().getAbsolutePath() + "/GridSoundRecorder/gridvoice.mp3");
            mMediaPlayer.prepare();
            mMediaPlayer.setOnPreparedListener(mp -> {
                mMediaPlayer.start();

                if (!mAnimationDrawable.isRunning())
                    mAnimationDrawable.start();


            });
        } catch (IOException e) {
            Log.e(TAG, "prepare() failed");
            mMediaPlayer.release();
            mMediaPlayer = null;
            // onClick toggles isPlaying after this returns, so it ends up false again.
            isPlaying = !isPlaying;
            return;
        }


        // When playback ends, stopPlaying releases the player, so the next tap goes through
        // startPlaying again.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Log.i(TAG, "播放结束");
                stopPlaying();
            }
        });

        //keep screen on while playing audio
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Returns the animation to its first frame, releases the player and flips isPlaying so the
     * following tap starts over. onDestroy also calls it.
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
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Continues the paused player and its animation; does nothing when no player exists.
     */
    private void resumePlaying() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            if (!mAnimationDrawable.isRunning())
                mAnimationDrawable.start();
        }
    }

    /**
     * Pauses and freezes the animation on frame 0. The player is kept, so the next tap resumes
     * instead of restarting.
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

    // 关联对象
    private RecyclerView objajRecyclerView;
    /**
     * Adapter over eventMoisItems, the related objects that uploadEvent sends as the moi JSON.
     */
    private EventAddObjAdapter objAdapter;
    private List<EventAddObjMoisBean> eventMoisItems = new ArrayList<>();

    /**
     * Lists related objects under the form without its own nested scrolling. A child-view click in
     * a row removes that object.
     */
    private void initObjRecycleView() {
        objajRecyclerView = (RecyclerView) findViewById(R.id.aer_rv_duixiang);
        objajRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        objajRecyclerView.addItemDecoration(new SpaceItemDecoration(30));
        objajRecyclerView.setNestedScrollingEnabled(false);
        objAdapter = new EventAddObjAdapter(eventMoisItems);
        objajRecyclerView.setAdapter(objAdapter);
        objAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                eventMoisItems.remove(position);
                objAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Receives objects picked in SearchMoiActivity on the main thread and appends them. Nothing
     * prevents the same object from being added twice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addRelatedObjMobis(EventAddObjMoisBean eventAddObjMoisBean) {
        closeBoard();
        if (miaoshuET.hasFocus()) miaoshuET.clearFocus();
        Log.i(TAG, eventAddObjMoisBean.toString());
        eventMoisItems.add(eventAddObjMoisBean);
        objAdapter.notifyDataSetChanged();
    }

    /**
     * Receives a place chosen in MapSearchActivity. Storing the point in mMoved* first makes it
     * the taskGis, and makes the following geocode result overwrite the address field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchMap(MapSearchBean mapSearchBean) {
        closeBoard();
        if (miaoshuET.hasFocus()) miaoshuET.clearFocus();
        double lat = mapSearchBean.latitude;
        double lng = mapSearchBean.longitude;
        mMovedCurrentLat = lat;
        mMovedCurrentLon = lng;
        searchStr(mapSearchBean.address, lng, lat);
    }

    public void searchStr(String address, double lng, double lat) {
        // Only points with positive longitude and latitude are applied; zero or negative values
        // leave the form unchanged. The typed address is shown until the reverse geocode result
        // replaces it.
        if (lng > 0 && lat > 0) {
            addressTV.setText(address);
            // 形成地址
            LatLng p = setLatLng(lat, lng);
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(p));
            setNewLatLngZoom(p);
        }
    }

    private LatLng setLatLng(double lat, double lng) {
        return new LatLng(lat, lng);
    }
}
