/*
 * Shows the details of one patrol: its time window, labels and content, the planned route or
 * defence grid, and the track actually walked, drawn on both a Baidu map and an ArcGIS map with
 * Tianditu layers, of which a boolean resource makes one visible. initView sends two presenter
 * queries whose answers arrive in queryTmpSuccess (plan or grid) and queryInfoSuccess (actual
 * track). Each callback parses a "longitude,latitude;…" string into the shared lists latLngs or
 * mLatLngs and overwrites the shared centre target. Each then calls drawLines, which clears the
 * Baidu map and redraws every list already filled, so whichever answer comes last still leaves
 * both drawn there; ArcGIS graphics are only ever added.
 */
package com.sydetia.gridproject_android.app.acty;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import androidx.core.widget.NestedScrollView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.contract.RouteTemplateContract;
import com.sydetia.gridproject_android.app.model.RouteTemplateModel;
import com.sydetia.gridproject_android.app.presenter.RouteTemplatePresenter;
import com.sydetia.gridproject_android.base.config.AppDictionary;
import com.sydetia.gridproject_android.base.gisUtils.gisutils.ArcGisUtil;
import com.sydetia.gridproject_android.base.gisUtils.gisutils.TianDiMapUtils;
import com.sydetia.gridproject_android.base.item.RouteTemplateInfoItem;
import com.sydetia.gridproject_android.base.utils.PointConvertUtils;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.layers.WebTiledLayer;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.zalritra.common.base.BaseActivity;
import com.zalritra.common.util.TimeUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for one patrol, driven by the route-template presenter and model; the contract's success
 * callbacks feed the map drawing below.
 */
public class ScheduledRouteActy extends BaseActivity<RouteTemplatePresenter, RouteTemplateModel>
        implements RouteTemplateContract.View {

    private TextureMapView mMapView;
    BaiduMap mBaiduMap;
    boolean isFirstLoc = true;
    private LocationClient mLocClient;
    private RxPermissions rxPermissions;
    /**
     * Stays null until queryInfoSuccess receives a non-empty track; drawLines checks for null
     * before drawing it.
     */
    private List<LatLng> mLatLngs;//表示实际巡逻轨迹的集合
    /**
     * Arithmetic mean of the last list parsed, rewritten by each callback; drawLines animates the
     * Baidu map to it, so the callback that runs last decides the centre.
     */
    private LatLng target;
    /**
     * 预设路线或布防网格集合点
     */
    private List<LatLng> latLngs;
    /**
     * Set once a grid location arrives and never cleared; it makes drawLines fill a polygon
     * instead of drawing a dashed-marker polyline.
     */
    boolean isGridflag = false;
    /**
     * Set unconditionally in initArcMap, so the ArcGIS graphics are built even when the Baidu view
     * is the one on screen.
     */
    boolean isUseArcMap = false;
    private TextView tv_patrol_reserve, tv_route_start_time, tv_route_content, tv_start_, tv_end_, tv_label;
    /**
     * Raw time strings from the intent; characters 11 to 15 are read as hour and minute, so each
     * must be present and at least 16 characters long or initView throws.
     */
    private String StartTime, EndTime;

    @Override
    protected void doBeforeSetcontentView() {
        // The Baidu SDK is initialised with the application context here, before the layout that
        // holds the TextureMapView is inflated.
        super.doBeforeSetcontentView();
        //地图初始化
        SDKInitializer.initialize(getApplicationContext());
    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_schduled_route;
    }

    /**
     * Binds views, reads the intent, sends both presenter queries, then sets up both maps and
     * shows just one of them.
     */
    @Override
    public void initView() {
        rxPermissions = new RxPermissions(this);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScheduledRouteActy.this.finish();
            }
        });
        AutoLinearLayout layout = (AutoLinearLayout) findViewById(R.id.ll_patrol_detail);
        tv_patrol_reserve = (TextView) findViewById(R.id.tv_patrol_reserve);
        tv_route_start_time = (TextView) findViewById(R.id.tv_route_start_time);
        tv_route_content = (TextView) findViewById(R.id.tv_route_content);
        tv_start_ = (TextView) findViewById(R.id.tv_start_);
        tv_end_ = (TextView) findViewById(R.id.tv_end_);
        tv_label = (TextView) findViewById(R.id.tv_label);
        mMapView = (TextureMapView) findViewById(R.id.aedd_mv_map1);
        //判断哪个app是显示那种语言
        if (getApplicationInfo().packageName.equals("com.sydetia.gridproject_android")) {
            //是栅格就显示第二种文字
            tv_patrol_reserve.setText(getResources().getString(R.string.patrol_reserve_grid));
        }

        // The answer comes back in queryTmpSuccess.
        mPresenter.queryRouteTemplate();
        layout.setVisibility(View.VISIBLE);
        StartTime = getIntent().getStringExtra("StartTime");
        EndTime = getIntent().getStringExtra("EndTime");
        String Labels = getIntent().getStringExtra("Labels");
        titleBar.titleTV.setText("巡检详情");
        // Shows only the hour:minute part, taken from index 11 up to but not including 16.
        tv_start_.setText("开始时间：" + StartTime.substring(11, 16));
        tv_end_.setText("结束时间：" + EndTime.substring(11, 16));
        // Labels is a comma-separated list of dictionary keys; keys the dictionary does not know
        // are dropped, and each known label is followed by two spaces, so "a,x" with only "a"
        // known shows "A  ".
        if (Labels != null) {
            String tagStrings[] = Labels.split(",");
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < tagStrings.length; i++) {
                String label = (String) AppDictionary.getInstance().getLabel().get(tagStrings[i]);
                if (label != null) {
                    stringBuffer.append(label).append("  ");
                }
            }
            tv_label.setText(stringBuffer.toString());
        }
        // The same start and end strings are sent as sTime and eTime; the answer arrives in
        // queryInfoSuccess.
        Map<String, String> addTaskMap = new HashMap<>();
        addTaskMap.put("sTime", StartTime);
        addTaskMap.put("eTime", EndTime);
        mPresenter.queryRouteInfo(addTaskMap);
        //初始化百度的View
        initMap();
        //初始化ArcGis的View
        initArcMap();

        //根据当前版本使用地图
        if (getResources().getBoolean(R.bool.is_use_arcmap)) {
            // Both map views were initialised above; only their visibility depends on the resource
            // flag.
            findViewById(R.id.aedd_mv_arcmap1).setVisibility(View.VISIBLE);
            findViewById(R.id.aedd_mv_map1).setVisibility(View.GONE);
        } else {
            findViewById(R.id.aedd_mv_arcmap1).setVisibility(View.GONE);
            findViewById(R.id.aedd_mv_map1).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the Baidu logo, scale bar and zoom buttons, turns off the location layer and makes the
     * map share touch handling with the surrounding scroll view.
     */
    private void initMap() {
        //去掉左下角logo
        View child = mMapView.getChildAt(1);
        // The view at index 1 is hidden only if it is an image or zoom control; INVISIBLE keeps
        // its layout space.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        //去掉比例尺 和 zoom控件
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        final NestedScrollView mScrollView = (NestedScrollView) findViewById(R.id.aer_sv);
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

            }
        });
        // While a finger is down or moving on the map surface the scroll view is told not to
        // intercept, so dragging pans the map; on ACTION_UP scrolling is handed back.
        mMapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeBoard();
                //解决mapview和scrollview的滑动冲突
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //允许scrollview拦截点击事件，scrollView滚动
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                } else {//允许mapview处理
                    //不允许scrollview拦截点击事件
                    mScrollView.requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the event to the map's own gesture handling.
                return false;
            }
        });

    }


    private MapView mArcMapView;
    private ArcGisUtil arcGisUtil;

    /**
     * Builds an ArcGIS map in WKID 102100 (Web Mercator) with the Tianditu vector base and its
     * annotation layer, limited to the zoom range between scale table entries 8 and 18.
     */
    private void initArcMap() {
        isUseArcMap = true;
        mArcMapView = findViewById(R.id.aedd_mv_arcmap1);
        SpatialReference WKT_3857 = SpatialReference.create(102100);
        ArcGISMap arcGISMap = new ArcGISMap(WKT_3857);
        Point point = new Point(117.17916077172377, 39.129661760927476, SpatialReference.create(4326));
        WebTiledLayer baseLayer = TianDiMapUtils.getTianDiMap(TianDiMapUtils.MapType.URL_CN_VECTORBASEMAP);
        WebTiledLayer coverLayer = TianDiMapUtils.getTianDiMap(TianDiMapUtils.MapType.URL_CN_VECTORBASEMAP_ANNOTATION);

        List<Layer> layerList = new ArrayList<>();
        layerList.add(baseLayer);
        layerList.add(coverLayer);
        // Max scale is the most zoomed-in limit (entry 18); min scale is the most zoomed-out limit
        // (entry 8).
        arcGISMap.setMaxScale(TianDiMapUtils.getSCALES()[18]);
        arcGISMap.setMinScale(TianDiMapUtils.getSCALES()[8]);
        mArcMapView.setMap(arcGISMap);
        // The base layer is added before the annotation layer so the labels draw on top.
        arcGISMap.getOperationalLayers().addAll(layerList);
        //调用ArcGisUtil类实例化对象
        arcGisUtil = new ArcGisUtil(this, mArcMapView);
        mArcMapView.setAttributionTextVisible(false);
        baseLayer.loadAsync();
        coverLayer.loadAsync();

        final NestedScrollView mScrollView = (NestedScrollView) findViewById(R.id.aer_sv);
        // Same scroll-view hand-off as the Baidu map; calling super keeps the ArcGIS pan and zoom
        // gestures working.
        mArcMapView.setOnTouchListener(new DefaultMapViewOnTouchListener(this, mArcMapView) {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //解决mapview和scrollview的滑动冲突
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //允许scrollview拦截点击事件，scrollView滚动
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                } else {//允许mapview处理
                    //不允许scrollview拦截点击事件
                    mScrollView.requestDisallowInterceptTouchEvent(true);
                }
                return super.onTouch(v, event);
            }
        });
    }

    //在地图上添加 终点和起点 的坐标
    public void addMarker(List<LatLng> mData) {
        // 表示起点 起点的坐标
        LatLng point1 = mData.get(0);
        // The start icon goes on the first point and the terminal icon on the last, both at zIndex
        // 2 so the lines at zIndex 3 draw above them; a one-point list stacks both on the same
        // spot, and an empty list throws.
        BitmapDescriptor bitmap1 = BitmapDescriptorFactory
                .fromResource(R.mipmap.map_icon_start);
        OverlayOptions option1 = new MarkerOptions().position(point1)
                .icon(bitmap1).zIndex(2);
        // 在地图上添加Marker，并显示
        Marker marker1 = (Marker) mBaiduMap.addOverlay(option1);


        // 表示终点 终点的坐标
        LatLng point4 = mData.get(mData.size() - 1);
        BitmapDescriptor bitmap4 = BitmapDescriptorFactory
                .fromResource(R.mipmap.map_icon_terminal);
        OverlayOptions option4 = new MarkerOptions().position(point4)
                .icon(bitmap4).zIndex(2);
        // 在地图上添加Marker，并显示
        Marker marker4 = (Marker) mBaiduMap.addOverlay(option4);

    }

    //在地图上添加 中间覆盖物
    public void addFlag(int i) {
        //1：表示预设路线覆盖物   2：表示实际巡逻轨迹覆盖物
        if (i == 1) {
            // Branch 1 marks the planned route from latLngs; branch 2 marks the actual track from
            // the field mLatLngs, which the local list of the same name hides, hence this.mLatLngs
            // below.
            LatLng mylatLng;
            // 表示途中经过的点
            MarkerOptions option;
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.presetline);
            List<OverlayOptions> mLatLngs = new ArrayList<OverlayOptions>();
            // Starts at index 1, so the first point gets no small marker, while the last point
            // gets one here as well as the terminal marker; for example, five points yield four
            // markers.
            for (int i1 = 1; i1 < latLngs.size(); i1++) {
                mylatLng = latLngs.get(i1);
                option = new MarkerOptions().position(mylatLng)
                        .icon(bitmap);
                mLatLngs.add(option);
            }
            // All markers are added in one batch call.
            mBaiduMap.addOverlays(mLatLngs);
        } else {
            LatLng mylatLng;
            // 表示途中经过的点
            MarkerOptions option;
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.actualline);
            List<OverlayOptions> mLatLngs = new ArrayList<OverlayOptions>();
            for (int i1 = 1; i1 < this.mLatLngs.size(); i1++) {
                mylatLng = this.mLatLngs.get(i1);
                option = new MarkerOptions().position(mylatLng)
                        .icon(bitmap);
                mLatLngs.add(option);
            }
            mBaiduMap.addOverlays(mLatLngs);
        }

    }

    @Override
    public void showLoading(String message) {

    }

    @Override
    public void showErrorTip(String msg) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    /**
     * Both map views exist whatever is visible, so both get the lifecycle calls.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        mArcMapView.resume();
    }

    @Override
    protected void onPause() {
        // The maps are paused before super.onPause and destroyed or disposed before
        // super.onDestroy.
        mMapView.onPause();
        mArcMapView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        mArcMapView.dispose();
        super.onDestroy();
    }

    /**
     * Parses the plan. When both fields are present the grid replaces the route points; when
     * neither is, latLngs is left empty and target is not changed.
     */
    @Override
    public void queryTmpSuccess(RouteTemplateInfoItem bean) {
        //先区分执行路线和布防网格
        latLngs = new ArrayList<LatLng>();
        if (bean.getGisInfo() != null) {
            //路线集合点
            String[] strings = bean.getGisInfo().split(";");
            double tempLatitude = 0, tempLongitude = 0;
            for (int i = 0; i < strings.length; i++) {
                // Each entry is "longitude,latitude", so index 1 becomes the latitude; an entry
                // without a comma throws ArrayIndexOutOfBoundsException.
                String[] string = strings[i].split(",");
                LatLng latLng1 = new LatLng(Double.valueOf(string[1]), Double.valueOf(string[0]));
                latLngs.add(latLng1);
                tempLatitude += latLng1.latitude;
                tempLongitude += latLng1.longitude;
            }
            // For "117.1,39.1;117.3,39.3" the sums are 78.4 and 234.4, giving a centre of (39.2,
            // 117.2).
            target = new LatLng(tempLatitude / latLngs.size(), tempLongitude / latLngs.size());
        }

        if (bean.getGridLocation() != null) {
            // Clearing first keeps the grid points from being appended to any route points parsed
            // just above.
            latLngs.clear();
            isGridflag = true;
            //布防网格集合点
            String[] strings = bean.getGridLocation().split(";");
            double tempLatitude = 0, tempLongitude = 0;

            for (int i = 0; i < strings.length; i++) {
                String[] string = strings[i].split(",");
                LatLng latLng1 = new LatLng(Double.valueOf(string[1]), Double.valueOf(string[0]));
                latLngs.add(latLng1);
                tempLatitude += latLng1.latitude;
                tempLongitude += latLng1.longitude;
            }
            target = new LatLng(tempLatitude / latLngs.size(), tempLongitude / latLngs.size());

            // Only the grid is rendered on ArcGIS; a plain planned route appears only on the Baidu
            // map. bdToWGS84 returns latitude at index 0 and longitude at index 1, so index 1 is
            // passed as the x coordinate.
            if (isUseArcMap) {
                //ArcGis服务对边界渲染
                PointCollection pointCollection1 = new PointCollection(SpatialReference.create(4326));
                for (int i = 0; i < latLngs.size(); i++) {
                    //将百度地图坐标转换为WGS84坐标系
                    double[] bd_wgs = PointConvertUtils.bdToWGS84(latLngs.get(i).latitude, latLngs.get(i).longitude);
                    pointCollection1.add(new Point(bd_wgs[1], bd_wgs[0], SpatialReference.create(4326)));
                }
                // Fills the polygon with no outline, in a new overlay of its own.
                SimpleFillSymbol fillSymbol = new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, getResources().getColor(R.color.route_actual_30), null);
                Polygon polygon = new Polygon(pointCollection1);
                Graphic graphic = new Graphic(polygon, fillSymbol);
                GraphicsOverlay graphicsOverlay = new GraphicsOverlay();
                graphicsOverlay.getGraphics().add(graphic);
                mArcMapView.getGraphicsOverlays().add(graphicsOverlay);
                //定位到路线
                double[] bd_wgs = PointConvertUtils.bdToWGS84(tempLatitude / latLngs.size(), tempLongitude / latLngs.size());
                Point point_center = new Point(bd_wgs[1], bd_wgs[0], SpatialReference.create(4326));
                mArcMapView.setViewpointCenterAsync(point_center, TianDiMapUtils.getSCALES()[16]);
            }
        }

        // Redraws the Baidu map with the plan together with any track that has already arrived.
        drawLines(isGridflag);

    }

    @Override
    public void queryInfoSuccess(RouteTemplateInfoItem bean) {
        //绘制巡检内容
        tv_route_content.setText(bean.getContent());
        //绘制开始时间
        if (bean.getsTime() != null) {
            // The date part (first ten characters) is shown followed by a relative description of
            // the start time.
            String RunTime = getFriendlyTimeSpanByNow(TimeUtils.string2Millis(bean.getsTime()));
            tv_route_start_time.setText(bean.getsTime().substring(0, 10) + "  " + RunTime);
        }
        //实际路线集合点
        if (bean.getGisInsInfo() == null || bean.getGisInsInfo().isEmpty()) {
            return;
        }
        String[] strings = bean.getGisInsInfo().split(";");
        mLatLngs = new ArrayList<LatLng>();
        double tempLatitude = 0, tempLongitude = 0;//统计中心点的变量

        for (int i = 0; i < strings.length; i++) {
            String[] string = strings[i].split(",");
            LatLng latLng1 = new LatLng(Double.valueOf(string[1]), Double.valueOf(string[0]));
            mLatLngs.add(latLng1);
            tempLatitude += latLng1.latitude;
            tempLongitude += latLng1.longitude;
        }
        // The track's mean now becomes the centre, replacing the plan's centre.
        target = new LatLng(tempLatitude / this.mLatLngs.size(), tempLongitude / this.mLatLngs.size());

        drawLines(isGridflag);

        //绘制ArcGis的图层
        if (isUseArcMap) {
            //WGS84
            double[] bd_wgs = PointConvertUtils.bdToWGS84(mLatLngs.get(0).latitude, mLatLngs.get(0).longitude);
            Point mPoint1 = new Point(bd_wgs[1], bd_wgs[0], SpatialReference.create(4326));
            GraphicsOverlay mGraphicsOverlay1 = arcGisUtil.addGraphicsOverlay();
            PictureMarkerSymbol pictureMarkerSymbol1 = new PictureMarkerSymbol(new BitmapDrawable(
                    arcGisUtil.changeSize(getResources(), R.mipmap.map_icon_start, 70)));
            Graphic graphics = new Graphic(mPoint1, new HashMap<String, Object>(), pictureMarkerSymbol1);
            mGraphicsOverlay1.getGraphics().add(graphics);

            //路线末尾点
            //WGS84
            bd_wgs = PointConvertUtils.bdToWGS84(mLatLngs.get(mLatLngs.size() - 1).latitude, mLatLngs.get(mLatLngs.size() - 1).longitude);
            Point mPoint2 = new Point(bd_wgs[1], bd_wgs[0], SpatialReference.create(4326));
            GraphicsOverlay mGraphicsOverlay2 = arcGisUtil.addGraphicsOverlay();
            PictureMarkerSymbol pictureMarkerSymbol2 = new PictureMarkerSymbol(new BitmapDrawable(
                    arcGisUtil.changeSize(getResources(), R.mipmap.map_icon_terminal, 70)));
            Graphic graphics2 = new Graphic(mPoint2, new HashMap<String, Object>(), pictureMarkerSymbol2);
            mGraphicsOverlay2.getGraphics().add(graphics2);

            //绘制巡检历史点
            PointCollection pointCollection = new PointCollection(SpatialReference.create(4326));
            //WGS84
            bd_wgs = PointConvertUtils.bdToWGS84(mLatLngs.get(0).latitude, mLatLngs.get(0).longitude);
            Point point = new Point(bd_wgs[1], bd_wgs[0], SpatialReference.create(4326));
            pointCollection.add(point);
            //循环遍历巡逻历史点
            for (int j = 1; j < mLatLngs.size(); j++) {
                //WGS84
                bd_wgs = PointConvertUtils.bdToWGS84(mLatLngs.get(j).latitude, mLatLngs.get(j).longitude);
                Point mPoint = new Point(bd_wgs[1], bd_wgs[0], SpatialReference.create(4326));
                GraphicsOverlay mGraphicsOverlay = arcGisUtil.addGraphicsOverlay();
                PictureMarkerSymbol pictureMarker = new PictureMarkerSymbol(new BitmapDrawable(
                        arcGisUtil.changeSize(getResources(), R.mipmap.actualline, 30)));
                Graphic mgraphic = new Graphic(mPoint, new HashMap<String, Object>(), pictureMarker);
                mGraphicsOverlay.getGraphics().add(mgraphic);
                // The converted points are collected in order so the line follows the walked
                // sequence.
                pointCollection.add(mPoint);
            }

            //绘制巡检轨迹线
            SimpleLineSymbol simpleLineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.DASH, getResources().getColor(R.color.route_reserve), 3);
            Polyline polyline = new Polyline(pointCollection);
            Graphic graphic = new Graphic(polyline, simpleLineSymbol);
            // The line is added to the first overlay in the view's list rather than to an overlay
            // of its own.
            mArcMapView.getGraphicsOverlays().get(0).getGraphics().add(graphic);

            //定位到路线
            //WGS84
            double[] bd_center_wgs = PointConvertUtils.bdToWGS84(tempLatitude / this.mLatLngs.size(), tempLongitude / this.mLatLngs.size());
            Point point_center = new Point(bd_center_wgs[1], bd_center_wgs[0], SpatialReference.create(4326));
            mArcMapView.setViewpointCenterAsync(point_center, TianDiMapUtils.getSCALES()[16]);

        }


    }

    /**
     * Rebuilds every Baidu overlay from the current lists; the parameter has the same name as the
     * field, and both callers pass the field. Each list needs at least two points to be drawn.
     */
    private void drawLines(boolean isGridflag) {
        // Clearing first keeps a second callback from stacking duplicate lines and markers on top
        // of the first ones.
        mBaiduMap.clear();
        // Zoom 18 is fixed; only the centre comes from the parsed points.
        MapStatus.Builder mapstatusbuilder = new MapStatus.Builder().target(target).zoom(18);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapstatusbuilder.build()));//中心点设置为各点的平均位置

        //绘制实际巡逻路线
        if (mLatLngs != null && mLatLngs.size() > 1) {
            com.baidu.mapapi.map.Polyline mPolyline;
            // Actual track: a 13-pixel line at zIndex 3 with start and end markers and a marker
            // for each point after the first.
            OverlayOptions mOverlayOptions = new PolylineOptions().width(13)
                    .color(getResources().getColor(R.color.route_reserve)).points(mLatLngs);
            mPolyline = (com.baidu.mapapi.map.Polyline) mBaiduMap.addOverlay(mOverlayOptions);
            mPolyline.setZIndex(3);
            addMarker(mLatLngs);
            addFlag(2);
        }
        //绘制预设的巡逻路线或布防网格
        if (latLngs != null && latLngs.size() > 1) {
            // A grid is drawn as a filled polygon with no markers; a planned route gets a line and
            // small markers, but no start or end markers.
            if (isGridflag) {
                com.baidu.mapapi.map.Polygon mPolyline;
                OverlayOptions mOverlayOptions = new PolygonOptions()
                        .fillColor(getResources().getColor(R.color.route_actual_30)).points(latLngs);
                mPolyline = (com.baidu.mapapi.map.Polygon) mBaiduMap.addOverlay(mOverlayOptions);
                mPolyline.setZIndex(3);
            } else {
                com.baidu.mapapi.map.Polyline mPolyline;
                OverlayOptions mOverlayOptions = new PolylineOptions().width(13)
                        .color(getResources().getColor(R.color.route_actual)).points(latLngs);
                mPolyline = (com.baidu.mapapi.map.Polyline) mBaiduMap.addOverlay(mOverlayOptions);
                mPolyline.setZIndex(3);
                addFlag(1);

            }
        }
    }

    /**
     * 获取相对当前时间的友好时间描述
     */
    public static String getFriendlyTimeSpanByNow(long millis) {
        // Later than now gives the weekday; under 1 s "just now"; under one minute whole seconds
        // (45 000 ms gives "45秒前"); under one hour whole minutes (125 000 ms gives "2分钟前"),
        // truncated by integer division.
        long now = System.currentTimeMillis();
        long span = now - millis;
        if (span < 0)// 非法数据
            return TimeUtils.getChineseWeek(millis);
        if (span < 1000)
            return " 刚刚 ";
        else if (span < 60000L) {
            return span / 1000L + "秒前";
        } else if (span < 3600000L) {
            return span / 60000L + "分钟前";
        }
        // Past the hour it compares against the start of today: on or after that gives "today",
        // and within the 86 400 000 ms (one day) before it gives "yesterday".
        long wee = TimeUtils.getWeeOfToday();
        if (millis >= wee) {
            return "今天";
        } else {
            if (millis >= wee - 86400000L) {
                return "昨天";
            }
        }
        // Anything older falls back to the Chinese weekday name.
        return TimeUtils.getChineseWeek(millis);
    }
}
