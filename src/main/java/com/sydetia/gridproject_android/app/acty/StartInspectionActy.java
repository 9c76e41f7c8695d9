/*
 * Shows an ongoing patrol on a Baidu map, optionally mirrored on an ArcGIS map built from TianDi
 * web tiles, and lets the user mark the current position. The presenter's route-template query
 * answers through queryTmpSuccess, which turns the template route or grid outline into an overlay.
 * coordinateMyData rebuilds the patrolled track from the point list stored under
 * "upload_gis_data". Baidu fixes every 2000 ms and ArcGIS location changes both write the shared
 * latitude and longitude fields, and each Baidu fix clears the Baidu map and redraws the marker,
 * template, track and flags. Marking a position posts to the server, appends the point to the
 * stored list on success and reloads the track, and all ArcGIS drawing converts Baidu coordinates
 * to WGS84 first.
 */
package com.sydetia.gridproject_android.app.acty;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.contract.RouteTemplateContract;
import com.sydetia.gridproject_android.app.model.RouteTemplateModel;
import com.sydetia.gridproject_android.app.presenter.RouteTemplatePresenter;
import com.sydetia.gridproject_android.app.services.ProtectService;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HostType;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.gisUtils.gisutils.ArcGisUtil;
import com.sydetia.gridproject_android.base.gisUtils.gisutils.TianDiMapUtils;
import com.sydetia.gridproject_android.base.item.GisInfoEntity;
import com.sydetia.gridproject_android.base.item.RouteTemplateInfoItem;
import com.sydetia.gridproject_android.base.item.UserInfoItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.sydetia.gridproject_android.base.utils.PointConvertUtils;
import com.sydetia.gridproject_android.base.widget.ProgressDialog;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.layers.WebTiledLayer;
import com.esri.arcgisruntime.location.LocationDataSource;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.LocationDisplay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.google.gson.reflect.TypeToken;
import com.zalritra.common.base.BaseActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Registers itself with EndOfInspectionActy in initView, so ending the patrol on that screen also
 * closes this one through OnFinishClick.
 */
public class StartInspectionActy extends BaseActivity<RouteTemplatePresenter, RouteTemplateModel> implements RouteTemplateContract.View, EndOfInspectionActy.OnFinishActyListener {

    private TextView tv_patrol_reserve,tv_start_intspection;

    /**
     * Non-cancelable progress dialog, shown only while a mark-position request is running.
     */
    private ProgressDialog dialog;
    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    private RxPermissions rxPermissions;

    private BDAbstractLocationListener listener;
    private LocationClient mLocClient;
    /**
     * Shared by the Baidu and ArcGIS listeners; whichever delivers the first fix clears it, so the
     * one-time zoom to the user runs once in total.
     */
    boolean isFirstLoc = true;
    /**
     * Template overlay: a filled polygon when isGridflag is set, otherwise a polyline; stays null
     * until the template has at least two points.
     */
    private OverlayOptions ooPolyline;
    /**
     * Polyline through mLatLngs, rebuilt on each Baidu fix once the stored track has a point.
     */
    private OverlayOptions mOoPolyline;
    /**
     * Points of the route template or grid outline in Baidu coordinates, filled by
     * queryTmpSuccess.
     */
    private List<LatLng> latLngs ;
    /**
     * Stored track points plus every live Baidu fix appended since the last reload;
     * coordinateMyData replaces the list, dropping that live tail.
     */
    private List<LatLng> mLatLngs ;
    /**
     * Stored track points only, used for the flag markers and the ArcGIS dashed line.
     */
    private List<LatLng> mFlagLatLngs ;
    private LatLng target;
    private BitmapDescriptor bitmap;
    /**
     * Latest position in Baidu coordinates, written by both map listeners; 0.0 until a fix
     * arrives, which doStartRequest treats as no position.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    /**
     * Counts valid Baidu fixes between reloads of the stored track.
     */
    private int refresh=0;
    /**
     * Set once the template arrives with a grid outline, switching drawing from a route line to a
     * filled area.
     */
    boolean isGridflag=false;

    /**
     * One map reused for every report body and cleared before each fill.
     */
    private Map postMap;

    private String lastData;
    private List<GisInfoEntity> gisInfoEntityList;


    private ArcGisUtil arcGisUtil;
    /**
     * The ArcGIS dashed track-line overlay, kept so the next addFlag(2) can remove it before
     * adding a new one.
     */
    private GraphicsOverlay graphicsOverlay;

    private LocationDisplay mLocationDisplay;
    /**
     * Set only by initArcMap; gates every ArcGIS drawing step, since mArcMapView and arcGisUtil
     * stay null without it.
     */
    boolean isUseArcMap = false;
    private MapView mArcMapView;


    @Override
    public int getLayoutId() {
        return R.layout.acty_start_inspection;
    }

    @Override
    public void initPresenter() {

        // Wires the presenter to this view and the model; this must happen before initMap calls
        // queryRouteTemplate.
        mPresenter.setVM(this, mModel);

    }

    @Override
    public void initView() {

        rxPermissions = new RxPermissions(this);
        // Hands this screen to EndOfInspectionActy as the listener it calls when the patrol ends.
        EndOfInspectionActy.setOnFinishActyListener(this);
        tv_start_intspection = findViewById(R.id.tv_start_intspection);
        tv_patrol_reserve = findViewById(R.id.tv_patrol_reserve);
        TitleBar title_bar = findViewById(R.id.title_bar);

        title_bar.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_bar.titleTV.setText("当前巡检");
        dialog = new ProgressDialog(mContext);
        dialog.setCancelable(false);

        // The start time lives in its own preference file under a key of the same name.
        // substring(11,16) needs at least 16 characters; for a value laid out as "yyyy-MM-dd
        // HH:mm:ss" it keeps "HH:mm". With nothing stored, the label keeps its layout text.
        SharedPreferences configSPF = ConfigSPF.getInstance().getConfigSPF("gis_start_time");
        String gis_start_time = configSPF.getString("gis_start_time", null);
        if (gis_start_time!=null) {
            tv_start_intspection.setText(getResources().getString(R.string.patrol_start_time)+"："+gis_start_time.substring(11,16));
        }

        findViewById(R.id.tv_end_task).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartInspectionActy.this, EndOfInspectionActy.class));
            }
        });

        findViewById(R.id.tv_mark_position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doStartRequest();
            }
        });


        // The reserve label gets the grid wording only when the running package has exactly this
        // name.
        if (getApplicationInfo().packageName.equals("com.sydetia.gridproject_android")) {
            tv_patrol_reserve.setText(getResources().getString(R.string.patrol_reserve_grid));
        }


        // The resource flag picks the map shown. initArcMap sets isUseArcMap, and initMap still
        // runs behind the ArcGIS view: it asks for the route template, loads the stored track, and
        // its drawing code mirrors them on the ArcGIS view.
        if (getResources().getBoolean(R.bool.is_use_arcmap)) {
            initArcMap();
            initMap();
            findViewById(R.id.aedd_mv_arcmap1).setVisibility(View.VISIBLE);
            findViewById(R.id.aedd_mv_map1).setVisibility(View.GONE);
        } else {
            initMap();
            findViewById(R.id.aedd_mv_arcmap1).setVisibility(View.GONE);
            findViewById(R.id.aedd_mv_map1).setVisibility(View.VISIBLE);
        }
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Checks the current position, then posts a report built by generatePostMap on the io thread
     * and handles the reply on the main thread. The dialog is shown first and cancelled on every
     * exit: bad position, success or error. The server receives ProtectService's gisInfo string,
     * while the stored track point is built from this screen's latitude and longitude.
     */
    private void doStartRequest() {
        dialog.show();
        // A 0.0 coordinate means neither listener has delivered a fix yet; Double.MIN_VALUE is
        // refused as well.
        if (getLongitude() == 0.0 || getLatitude() == 0.0|| getLatitude() == Double.MIN_VALUE|| getLongitude() == Double.MIN_VALUE) {
            Toast.makeText(StartInspectionActy.this, "标记位置失败", Toast.LENGTH_SHORT).show();
            dialog.cancel();
            Log.e(TAG, "主动上报位置start，经纬度位置获取错误");
            return;
        }
        Log.e(TAG, "主动上报位置start，经度为" + ProtectService.getInstantGisInfo());
        Api.getDefault(HostType.TYPE_APP).reportGridMemberGisInfo(generatePostMap())
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        // Only the raw body text is read, and it is never inspected; any reply
                        // that does not raise an error counts as success.
                        return responseBody.string();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        Toast.makeText(StartInspectionActy.this, "标记位置成功", Toast.LENGTH_SHORT).show();
                        // Re-reads the stored list instead of reusing the fields, so the new point
                        // is appended to whatever is saved at this moment.
                        lastData = ConfigSPF.getInstance().getConfigSPF("upload_gis_data").getString("upload_gis_data", null);
                        if (lastData != null) {
                            gisInfoEntityList = GsonUtil.getInstance().fromJson(lastData, new TypeToken<List<GisInfoEntity>>() {
                            }.getType());
                        } else {
                            gisInfoEntityList = new ArrayList<>();
                        }
                        // Example: stored [A, B] becomes [A, B, C], with C at the current
                        // position, and is written back as JSON under the same key.
                        gisInfoEntityList.add(new GisInfoEntity(getLatitude(), getLongitude()));
                        ConfigSPF.getInstance().getConfigSPF("upload_gis_data").edit().putString("upload_gis_data", JSON.toJSONString(gisInfoEntityList)).apply();
                        // Rebuilds mLatLngs and mFlagLatLngs so the next Baidu fix draws the new
                        // flag.
                        coordinateMyData();
                        dialog.cancel();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(StartInspectionActy.this, "标记位置失败", Toast.LENGTH_SHORT).show();
                        dialog.cancel();
                    }
                });
    }

    /**
     * Fills the reused postMap with the staff id, the service's current gisInfo and isInspection
     * 0. Every call returns the same instance, so a caller holding it sees it change on the next
     * call.
     */
    private Map generatePostMap() {
        if (postMap == null) {
            postMap = new HashMap<String, Object>();
        }
        postMap.clear();
        postMap.put("staffId", getStaffId());
        postMap.put("gisInfo", ProtectService.getInstantGisInfo());
        postMap.put("isInspection", 0);

        return postMap;
    }

    /**
     * Parses the user record stored as JSON under "userInfo" and returns its staff id; a user
     * record must already be saved before a mark is sent.
     */
    private int getStaffId() {
        String userInfo = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", null);
        UserInfoItem userinfo = GsonUtil.getInstance().fromJson(userInfo, UserInfoItem.class);
        return userinfo.getStaffId();
    }

    @Override
    protected void doBeforeSetcontentView() {
        super.doBeforeSetcontentView();
        // The Baidu SDK is initialised before the content view is set, because inflating the
        // layout creates the TextureMapView, which needs the SDK ready.
        SDKInitializer.initialize(getApplicationContext());
    }


    /**
     * Sets up the Baidu map and its location feed. It starts the template query and loads the
     * stored track, then asks for location permission. Only after a grant does a LocationClient
     * start and register the listener that drives all Baidu drawing. On refusal only a toast
     * appears and no listener exists, which onDestroy checks for.
     */
    private void initMap() {
        //获取地图控件引用
        mMapView = (TextureMapView) findViewById(R.id.aedd_mv_map1);
        // Child index 1 of the map view is hidden when it is an image or zoom control, on top of
        // the scale and zoom switches below.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);//不显示缩放按钮
        }
        mMapView.showScaleControl(false);//不显示比例尺
        mMapView.showZoomControls(false);//不显示放大缩小按钮

        mBaiduMap = mMapView.getMap();
        //定位图层跟随模式
        MyLocationConfiguration myLocationConfiguration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null);
        mBaiduMap.setMyLocationConfiguration(myLocationConfiguration);

        // target starts at the current fields, which are 0.0 unless the ArcGIS listener has
        // already written them; coordinateMyData and queryTmpSuccess later replace it with a mean
        // point.
        target = new LatLng(latitude, longitude);
        bitmap = BitmapDescriptorFactory.fromResource((R.mipmap.map_icon_mylocation));
        // Results come back through queryTmpSuccess; until it has run, ooPolyline stays null and
        // only the track is drawn.
        mPresenter.queryRouteTemplate();
        coordinateMyData();

        rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (!aBoolean) {
                    showToast("权限被拒绝,需要相应的权限");
                } else {
                    mBaiduMap.setMyLocationEnabled(true);//开启地图的定位图层
                    mLocClient = new LocationClient(getApplicationContext());
                    LocationClientOption option = new LocationClientOption();
                    //可选，设置定位模式
                    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                    //可选，是否需要地址信息
                    option.setIsNeedAddress(true);
                    //可选，设置是否使用gps
                    option.setOpenGps(true);
                    //定位百度坐标系
                    option.setCoorType("bd09ll");
                    //定位间隔2000毫秒
                    option.setScanSpan(2000);
                    mLocClient.setLocOption(option);
                    mLocClient.start();
                    // The listener reads the client's last known location rather than its
                    // bdLocation argument.
                    mLocClient.registerLocationListener(listener = new BDAbstractLocationListener() {
                        @Override
                        public void onReceiveLocation(BDLocation bdLocation) {

                            longitude = mLocClient.getLastKnownLocation().getLongitude();
                            latitude = mLocClient.getLastKnownLocation().getLatitude();
                            // Both zero means no fix: nothing is redrawn and the refresh counter
                            // does not advance.
                            if (longitude == 0.00 && latitude == 0.00) {
                                //未获取到有效位置，不做处理
                            } else {
                                // The check runs before the increment. Starting at 0, the 32nd
                                // valid fix sees 31 and reloads; after that, every 31st fix
                                // reloads, about once a minute at the 2000 ms interval.
                                if (refresh > 30) {//定位超过30次更新一次
                                    refresh = 0;
                                    coordinateMyData();
                                }
                                refresh++;
                                // Live fixes extend the track only when the stored track has at
                                // least one point, so a fresh patrol shows no line until its first
                                // mark.
                                if (mLatLngs != null && mLatLngs.size() >= 1) {
                                    //按顺序添加点每到一个点即保存相应的轨迹点
                                    mLatLngs.add(new LatLng(latitude, longitude));
                                    mOoPolyline = new PolylineOptions().width(13).color(getResources().getColor(R.color.route_reserve)).points(mLatLngs);
                                }
                                //构造地图状态
                                LatLng pt = new LatLng(latitude, longitude);
                                // The first fix zooms Baidu to level 18. With ArcGIS in use, it
                                // also recenters that view after converting to WGS84, with
                                // longitude as x and latitude as y.
                                if (isFirstLoc) {
                                    isFirstLoc = false;
                                    MapStatus.Builder builder = new MapStatus.Builder();
                                    builder.target(pt).zoom(18.0f);
                                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                                    if (isUseArcMap) {
                                        double[] xpoints = PointConvertUtils.bdToWGS84(latitude, longitude);
                                        Point startLocationPoint = new Point(xpoints[1], xpoints[0], SpatialReference.create(4326));
                                        mArcMapView.setViewpointCenterAsync(startLocationPoint, TianDiMapUtils.getSCALES()[16]);
                                    }
                                }

                                // Everything is cleared and redrawn on each fix, so every overlay
                                // below must be re-added here to stay visible.
                                mMapView.getMap().clear();

                                MarkerOptions ooA = new MarkerOptions().position(pt).icon(bitmap);
                                //在地图上添加Marker，并显示
                                mBaiduMap.addOverlay(ooA);
                                if (ooPolyline != null) {
                                    // A grid outline is drawn as a plain filled polygon; a route
                                    // line also gets its start marker and waypoint flags.
                                    // addMarker always calls addFlag(2), so track flags and the
                                    // ArcGIS track line are redrawn from this branch too.
                                    if (isGridflag) {
                                        Polygon polygon = (Polygon) mBaiduMap.addOverlay(ooPolyline);
                                        polygon.setZIndex(3);
                                    } else {
                                        Polyline mPolyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
                                        mPolyline.setZIndex(3);
                                        addMarker(latLngs, false);
                                        addFlag(1);
                                    }
                                }
                                // The track gets its own start icon; with ArcGIS in use, addMarker
                                // also adds the start picture on that view.
                                if (mOoPolyline != null) {
                                    Polyline mPolyline = (Polyline) mBaiduMap.addOverlay(mOoPolyline);
                                    mPolyline.setZIndex(3);
                                    addMarker(mLatLngs, true);


                                }

                            }
                        }
                    });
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
     * Builds an empty Web Mercator (102100) ArcGIS map with TianDi vector base and annotation tile
     * layers. It limits zoom to scale-table entries 8 through 18 and centres on the service's last
     * position. Its location display recenters on the user and feeds each change, converted from
     * WGS84 to Baidu coordinates, into the shared latitude and longitude.
     */
    private void initArcMap() {
        {
            isUseArcMap = true;
            mArcMapView = (MapView) findViewById(R.id.aedd_mv_arcmap1);
            SpatialReference spatialReference = SpatialReference.create(102100); // 设置坐标参数数字
            ArcGISMap mArcGISMap = new ArcGISMap(spatialReference);//加载一个空的ArcGISMap,以此为基础添加天地图图层

            // bdToWGS84 takes latitude then longitude and returns them in that order, which is why
            // each Point uses index 1 as x and index 0 as y.
            double[] xpoints = PointConvertUtils.bdToWGS84(ProtectService.getLatitude(), ProtectService.getLongitude());
            Point startLocationPoint = new Point(xpoints[1], xpoints[0], SpatialReference.create(4326));//百度坐标转换为WGS84
            WebTiledLayer baseLayerCN = TianDiMapUtils.getTianDiMap(TianDiMapUtils.MapType.URL_CN_VECTORBASEMAP);//天地图矢量底图
            WebTiledLayer annotationLayerBaseLayerCN = TianDiMapUtils.getTianDiMap(TianDiMapUtils.MapType.URL_CN_VECTORBASEMAP_ANNOTATION);//天地图矢量标注
            List<WebTiledLayer> baseLayers = new ArrayList<WebTiledLayer>();//保存图层的容器
            baseLayers.add(baseLayerCN);
            baseLayers.add(annotationLayerBaseLayerCN);

            // Entries of TianDiMapUtils' scale table: 18 is the closest zoom allowed, 8 the
            // farthest, and 16 is used for every recenter.
            double maxScale = TianDiMapUtils.getSCALES()[18];//设置最大比例尺
            double minScale = TianDiMapUtils.getSCALES()[8];//设置最小比例尺
            mArcGISMap.setMaxScale(maxScale);
            mArcGISMap.setMinScale(minScale);
            mArcMapView.setAttributionTextVisible(false);//隐藏影像来源
            mArcMapView.setMap(mArcGISMap);//加载mArcGISMap
            // Both tile layers go into the operational layers in list order, so the annotation
            // layer draws over the base layer.
            mArcGISMap.getOperationalLayers().addAll(baseLayers);//在mArcGISMap中添加baseLayers的所有图层
            arcGisUtil = new ArcGisUtil(StartInspectionActy.this, mArcMapView);
            baseLayerCN.loadAsync();//加载CN地图
            annotationLayerBaseLayerCN.loadAsync();//加载CN地图标注
            mArcMapView.setViewpointCenterAsync(startLocationPoint, TianDiMapUtils.getSCALES()[16]);//设置中心点
            mLocationDisplay = mArcMapView.getLocationDisplay();
            mLocationDisplay.setAutoPanMode(LocationDisplay.AutoPanMode.RECENTER);
            mLocationDisplay.startAsync();
            mLocationDisplay.addLocationChangedListener(locationChangedListener = new LocationDisplay.LocationChangedListener() {
                @Override
                public void onLocationChanged(LocationDisplay.LocationChangedEvent locationChangedEvent) {
                    LocationDataSource.Location location = locationChangedEvent.getLocation();
                    // Only the first change recenters, delayed 500 ms through mHandler, and it
                    // clears the flag the Baidu listener also reads.
                    if (isFirstLoc) {
                        isFirstLoc = false;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mArcMapView.setViewpointCenterAsync(location.getPosition(), TianDiMapUtils.getSCALES()[16]);
                            }
                        }, 500);
                    }

                    // Converting back to Baidu coordinates keeps both sources writing the same
                    // system into latitude and longitude. arclatitude and arclongitude hold the
                    // ArcGIS-only copy that addFlag appends as the line's last point.
                    double[] xpoints = PointConvertUtils.WGS84ToBd(location.getPosition().getY(), location.getPosition().getX());
                    arclatitude = xpoints[0];
                    arclongitude = xpoints[1];
                    latitude = arclatitude;
                    longitude = arclongitude;
                    Log.e("mArcMapView", "onLocationChanged: " + location.getPosition().toString());
                }
            });
        }
    }

    /**
     * Rebuilds mLatLngs and mFlagLatLngs from the JSON list stored under "upload_gis_data",
     * skipping null entries and any with a zero coordinate, and sets target to the mean of the
     * kept points. Example: stored (30.0,120.0), (0,120.1), (30.2,120.2) keeps the first and last,
     * giving target (30.1,120.1). With nothing stored, both lists keep their previous contents.
     */
    private void coordinateMyData(){
        double surmLatitude=0.0,surmLongitude=0.0;
        String lastData=ConfigSPF.getInstance().getConfigSPF("upload_gis_data").getString("upload_gis_data",null);
        if(lastData!=null){
            List<GisInfoEntity>  gisInfoEntityList = GsonUtil.getInstance().fromJson(lastData,new TypeToken<List<GisInfoEntity>>() {}.getType());
            mLatLngs = new ArrayList<>();
            mFlagLatLngs = new ArrayList<>();
            for (int i =0; i<gisInfoEntityList.size();i++){//坐标去0处理
                GisInfoEntity gisinfo=gisInfoEntityList.get(i);
                if(gisinfo!=null && gisinfo.getLatitude()!=0.00 && gisinfo.getLongitude()!=0.00){
                    LatLng latLng=new LatLng(gisinfo.getLatitude(),gisinfo.getLongitude());
                    mLatLngs.add(latLng);
                    mFlagLatLngs.add(latLng);
                    surmLatitude+=latLng.latitude;
                    surmLongitude+=latLng.longitude;
                }
            }
            target = new LatLng(surmLatitude / mLatLngs.size(), surmLongitude / mLatLngs.size());
        }
    }

    /**
     * Puts the start icon on Baidu at the first point of the given list. Only for the track
     * (isOoPolyline) with ArcGIS in use does it also add a start picture on the ArcGIS view,
     * resized through changeSize with 70. It always ends with addFlag(2), and the list must hold
     * at least one point.
     */
    public void addMarker(List<LatLng> latLngs,boolean isOoPolyline) {
        //绘制开始点标记
        BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_start);
        MarkerOptions markerOptions = new MarkerOptions().position(latLngs.get(0)).icon(bdA);
        Marker m1 = (Marker) mBaiduMap.addOverlay(markerOptions);
        if (isUseArcMap&&isOoPolyline) {//绘制开始点标记
            double[] xpoints = PointConvertUtils.bdToWGS84(latLngs.get(0).latitude, latLngs.get(0).longitude);
            Point mPoint = new Point(xpoints[1], xpoints[0], SpatialReference.create(4326));
            GraphicsOverlay graphicsOverlay3 = arcGisUtil.addGraphicsOverlay();
            PictureMarkerSymbol pictureMarkerSymbol = null;
            BitmapDrawable bitmapDrawable = new BitmapDrawable(arcGisUtil.changeSize(getResources(), R.mipmap.map_icon_start, 70));
            pictureMarkerSymbol = new PictureMarkerSymbol(bitmapDrawable);
            graphicsOverlay3.getGraphics().add(new Graphic(mPoint, new HashMap<String, Object>(), pictureMarkerSymbol));
        }
        addFlag(2);
    }

    /**
     * A value of 1 draws template waypoint flags on Baidu. Any other value draws the track flags
     * and, with ArcGIS in use, the track as picture markers plus a dashed line. Both loops start
     * at index 1 because addMarker puts the start icon on index 0.
     */
    public void addFlag(int i){
        if(i==1){
            //绘制预设点标记
            BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.mipmap.presetline);
            List<OverlayOptions> options = new ArrayList<>();
            // Reached only once ooPolyline exists, so latLngs has already been filled by
            // queryTmpSuccess.
            for (int j=1;j<latLngs.size();j++){
                MarkerOptions mo = new MarkerOptions().position(latLngs.get(j)).icon(bdA);
                options.add(mo);
            }
            mBaiduMap.addOverlays(options);
        }else{
            //绘制实际巡检点标记
            BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.mipmap.actualline);
            List<OverlayOptions> options = new ArrayList<>();
            // mFlagLatLngs stays null until stored data has been read once, so Baidu flags are
            // skipped before that.
            if(mFlagLatLngs!=null){
                for (int j=1;j<mFlagLatLngs.size();j++){
                    MarkerOptions mo = new MarkerOptions().position(mFlagLatLngs.get(j)).icon(bdA);
                    options.add(mo);
                }
                mBaiduMap.addOverlays(options);
            }
            if (isUseArcMap) {
                PointCollection polylinePoints = new PointCollection(SpatialReference.create(4326));
                // Only the previous dashed line is removed; the line is rebuilt from scratch on
                // each call.
                if(graphicsOverlay!=null){
                    mArcMapView.getGraphicsOverlays().remove(graphicsOverlay);
                }

                // The line starts at the first stored point converted to WGS84 and runs through
                // each later stored point. Each of those points also gets its own flag picture,
                // resized through changeSize with 30, on an overlay from arcGisUtil.
                double[] xpoints = PointConvertUtils.bdToWGS84(mFlagLatLngs.get(0).latitude, mFlagLatLngs.get(0).longitude);
                polylinePoints.add(new Point(xpoints[1], xpoints[0], SpatialReference.create(4326)));

                for (int j=1;j<mFlagLatLngs.size();j++){
                    xpoints = PointConvertUtils.bdToWGS84(mFlagLatLngs.get(j).latitude, mFlagLatLngs.get(j).longitude);
                    Point mPoint = new Point(xpoints[1], xpoints[0], SpatialReference.create(4326));
                    GraphicsOverlay graphicsOverlay = arcGisUtil.addGraphicsOverlay();
                    PictureMarkerSymbol pictureMarkerSymbol = null;
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(arcGisUtil.changeSize(getResources(), R.mipmap.actualline, 30));
                    pictureMarkerSymbol = new PictureMarkerSymbol(bitmapDrawable);
                    graphicsOverlay.getGraphics().add(new Graphic(mPoint, new HashMap<String, Object>(), pictureMarkerSymbol));

                    polylinePoints.add(mPoint);
                }
                // Ends the line at the latest ArcGIS position when one is known, so the dashes
                // reach the user.
                if (arclatitude!=0.00&&arclatitude!=0.00){
                    xpoints = PointConvertUtils.bdToWGS84(arclatitude, arclongitude);
                    polylinePoints.add(new Point(xpoints[1], xpoints[0], SpatialReference.create(4326)));
                }
                // Dashed style, width 3, in the route_reserve colour.
                SimpleLineSymbol lineSymbol1 = new SimpleLineSymbol(SimpleLineSymbol.Style.DASH, getResources().getColor(R.color.route_reserve), 3);
                com.esri.arcgisruntime.geometry.Polyline polylineGeometry = new com.esri.arcgisruntime.geometry.Polyline(polylinePoints);
                Graphic polygonGraphic = new Graphic(polylineGeometry, lineSymbol1);
                graphicsOverlay = new GraphicsOverlay();
                graphicsOverlay.getGraphics().add(polygonGraphic);//动态画轨迹
                mArcMapView.getGraphicsOverlays().add(graphicsOverlay);
            }
        }
    }

    /**
     * Called by EndOfInspectionActy through the listener set in initView.
     */
    @Override
    public void OnFinishClick() {
        finish();
    }
    /**
     * Kept so onDestroy can remove the same listener instance it added.
     */
    private LocationDisplay.LocationChangedListener locationChangedListener;
    /**
     * Latest ArcGIS position in Baidu coordinates; 0.0 until the first location change.
     */
    private double arclatitude=0.0;
    private double arclongitude=0.0;

    @Override
    protected void onDestroy() {
        // The Baidu client is stopped only when a listener exists, which happens only after
        // permission was granted; the ArcGIS view is disposed and the field nulled.
        if (listener != null) {
            mLocClient.unRegisterLocationListener(listener);
            mLocClient.stop();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if(mArcMapView!=null){
            mArcMapView.dispose();
            mArcMapView=null;
        }
        if(mLocationDisplay!=null){
            mLocationDisplay.stop();
            mLocationDisplay.removeLocationChangedListener(locationChangedListener);
        }
        super.onDestroy();
    }

    /**
     * Presenter view callbacks are left empty, so loading, errors and route info show nothing on
     * this screen.
     */
    @Override
    public void showLoading(String message) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {

    }

    @Override
    public void queryInfoSuccess(RouteTemplateInfoItem item) {

    }

    /**
     * Parses template points from "lng,lat;lng,lat" text, longitude first. Example:
     * "120.0,30.0;120.2,30.2" gives LatLng(30.0,120.0) and LatLng(30.2,120.2), with target
     * (30.1,120.1). A grid location, when present, replaces those points, sets isGridflag and,
     * with ArcGIS in use, draws a filled polygon. The Baidu overlay is built only from two or more
     * points and appears on the next fix.
     */
    @Override
    public void queryTmpSuccess(RouteTemplateInfoItem item) {
        latLngs = new ArrayList<>();
        if (item.getGisInfo() != null) {
            String[] dataSet = item.getGisInfo().split(";");
            double surmLongitude = 0.0;
            double surmLatitude = 0.0;
            for (int m = 0; m < dataSet.length; m++) {
                String[] ld = dataSet[m].split(",");
                /**
                 *  经度：longitude 纬度：latitude
                 */
                LatLng latLng = new LatLng(Double.valueOf(ld[1]), Double.valueOf(ld[0]));
                latLngs.add(latLng);
                // Despite the names, the first sum gathers latitudes and the second gathers
                // longitudes, so target still comes out as (mean latitude, mean longitude).
                surmLongitude += latLng.latitude;
                surmLatitude += latLng.longitude;
            }
            target = new LatLng(surmLongitude / latLngs.size(), surmLatitude / latLngs.size());


        }
        if (item.getGridLocation() != null) {
            // A grid outline wins: the template route points are discarded.
            latLngs.clear();
            isGridflag = true;
            String[] dataSet = item.getGridLocation().split(";");
            double surmLongitude = 0.0;
            double surmLatitude = 0.0;
            for (int m = 0; m < dataSet.length; m++) {
                String[] ld = dataSet[m].split(",");
                LatLng latLng = new LatLng(Double.valueOf(ld[1]), Double.valueOf(ld[0]));
                latLngs.add(latLng);
                surmLatitude += latLng.latitude;
                surmLongitude += latLng.longitude;
            }
            target = new LatLng(surmLatitude / latLngs.size(), surmLongitude / latLngs.size());

            // The ArcGIS polygon is added once here rather than per fix, with a solid
            // route_actual_30 fill and no outline.
            if (isUseArcMap) {
                PointCollection polylinePoints = new PointCollection(SpatialReference.create(4326));
                for(int n = 0; n < latLngs.size(); n++) {
                    double[] xpoints = PointConvertUtils.bdToWGS84(latLngs.get(n).latitude, latLngs.get(n).longitude);
                    Point mPoint = new Point(xpoints[1], xpoints[0], SpatialReference.create(4326));
                    polylinePoints.add(mPoint);
                }
                SimpleFillSymbol fs = new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, getResources().getColor(R.color.route_actual_30), null);
                com.esri.arcgisruntime.geometry.Polygon polygon2 = new com.esri.arcgisruntime.geometry.Polygon(polylinePoints);
                Graphic polygonGraphic = new Graphic(polygon2, fs);
                GraphicsOverlay graphicsOverlay = new GraphicsOverlay();
                graphicsOverlay.getGraphics().add(polygonGraphic);
                mArcMapView.getGraphicsOverlays().add(graphicsOverlay);
            }
        }
        if (latLngs != null & latLngs.size() > 1) {
            if (isGridflag){
                ooPolyline = new PolygonOptions()
                        .fillColor(getResources().getColor(R.color.route_actual_30))
                        .points(latLngs);
            }else {
                ooPolyline = new PolylineOptions().width(13).color(getResources().getColor(R.color.route_actual)).points(latLngs);
            }

        }
    }

    /**
     * 判断点是否在多边形内
     *
     * @param px 经度
     * @param py 纬度
     * @param polygon 多边形的点
     * @return 点在多边形内返回true
     */
    private boolean IsPointInPoly(double px, double py, List<LatLng> polygon) {

        //传入经度 纬度以及多边形的点
        double p1_x, p1_y;
        double p2_x, p2_y;
        double x = px;
        double y = py;
        // Even-odd ray test: fewer than three vertices never enclose anything. Each edge,
        // including the closing edge from the last vertex back to the first, counts when it
        // crosses the point's latitude at a smaller longitude.
        if (polygon.size() < 3) {
            return false;
        }

        int intersectCount = 0;//与水平射线的交点个数
        int count = polygon.size();
        for (int i = 0; i < count; i++) {
            if (i == count - 1) {
                p1_x = polygon.get(i).longitude;
                p1_y = polygon.get(i).latitude;
                p2_x = polygon.get(0).longitude;
                p2_y = polygon.get(0).latitude;
            } else {
                p1_x = polygon.get(i).longitude;
                p1_y = polygon.get(i).latitude;
                p2_x = polygon.get(i + 1).longitude;
                p2_y = polygon.get(i + 1).latitude;
            }
            // Half-open range: an edge counts only if y is at or above one end and below the
            // other, so a vertex shared by two edges is counted once and horizontal edges never
            // count.
            if (!((y >= p1_y && y < p2_y) || (y >= p2_y && y < p1_y))) {
                continue;
            }
            double delta_y_total = p1_y - p2_y;
            if (Math.abs(delta_y_total) > 0) {
                // Longitude where the edge crosses latitude y. Example: corners (lng,lat)
                // (0,0),(2,0),(2,2),(0,2) and point (1,1): the east edge crosses at 2, not west of
                // 1, and the west edge crosses at 0, which is. That gives one crossing, which is
                // odd, so the point is inside.
                double x_intersect = p1_x - (p1_x - p2_x) * (p1_y - y) / delta_y_total;
                if (x_intersect < x) {
                    intersectCount++;
                }
            }
        }
        return intersectCount % 2 != 0;
    }
}
