/*
 * Displays a route template on one of two map views, chosen by the is_use_arcmap boolean resource:
 * a Baidu TextureMapView or an ArcGIS MapView built from TianDiMapUtils tile layers. initView asks
 * the presenter for the template and then prepares the chosen map. The result arrives in
 * queryTmpSuccess. It parses the coordinate strings into latLngs and a centroid, and a
 * gridLocation turns the data into a polygon. drawLines then renders either a polygon or a
 * polyline with markers onto the Baidu map. The lifecycle callbacks pass resume, pause and destroy
 * to each view that was assigned.
 */
package com.sydetia.gridproject_android.app.acty;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.contract.RouteTemplateContract;
import com.sydetia.gridproject_android.app.model.RouteTemplateModel;
import com.sydetia.gridproject_android.app.presenter.RouteTemplatePresenter;
import com.sydetia.gridproject_android.base.gisUtils.gisutils.TianDiMapUtils;
import com.sydetia.gridproject_android.base.item.RouteTemplateInfoItem;
import com.sydetia.gridproject_android.base.utils.PointConvertUtils;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.layers.WebTiledLayer;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.zalritra.common.base.BaseActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡检路线展示界面
 */
public class ScheduledTempActy extends BaseActivity<RouteTemplatePresenter, RouteTemplateModel> implements RouteTemplateContract.View {

    /**
     * Assigned in initView whatever map is chosen, so the lifecycle callbacks below always reach
     * it, even when it is hidden.
     */
    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Assigned only in initArcMap, so it stays null when the Baidu map is used and the lifecycle
     * callbacks skip it.
     */
    private MapView mArcMapView;
    /**
     * Set by initArcMap; queryTmpSuccess reads it to decide whether to also draw the grid polygon
     * on the ArcGIS view.
     */
    boolean isUseArcMap = false;
    private List<LatLng> mLatLngs;

    /**
     * Centroid of the last parsed point list, the plain mean of latitudes and of longitudes;
     * drawLines centres the Baidu camera on it.
     */
    private LatLng target;
    /**
     * Replaced with a new list on each queryTmpSuccess call; addFlag and drawLines read it from
     * here.
     */
    private List<LatLng> latLngs;
    private RxPermissions rxPermissions;

    @Override
    public int getLayoutId() {
        return R.layout.acty_schduled_route2;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        rxPermissions = new RxPermissions(this);
        TitleBar mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMapView = findViewById(R.id.aedd_mv_map1);
        // The template comes back through queryTmpSuccess, which draws with mBaiduMap or
        // mArcMapView, both prepared by the branch below.
        mPresenter.queryRouteTemplate();
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        mTitleBar.titleTV.setText(title);
        // Only one of the two map views in the layout is made visible and initialised; the other
        // is hidden and left unconfigured.
        if (getResources().getBoolean(R.bool.is_use_arcmap)){
            findViewById(R.id.aedd_mv_arcmap).setVisibility(View.VISIBLE);
            findViewById(R.id.aedd_mv_map1).setVisibility(View.GONE);
            initArcMap();
        }else{
            findViewById(R.id.aedd_mv_arcmap).setVisibility(View.GONE);
            findViewById(R.id.aedd_mv_map1).setVisibility(View.VISIBLE);
            initMap();
        }
    }

    @Override
    protected void doBeforeSetcontentView() {
        super.doBeforeSetcontentView();
        // Runs before the content view is set, so the Baidu SDK is initialised before its
        // TextureMapView is inflated from the layout.
        SDKInitializer.initialize(getApplicationContext());

    }

    private void initMap() {
        // Only the child at index 1 is hidden, and only when it is an ImageView or ZoomControls;
        // any other child stays visible.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        //获取百度地图对象
        mBaiduMap = mMapView.getMap();
        //关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
    }
    private void initArcMap() {
        isUseArcMap = true;
        mArcMapView = findViewById(R.id.aedd_mv_arcmap);

        // WKID 102100 is Web Mercator, the projection of the web tile layers; 4326 used below is
        // WGS84 longitude/latitude.
        SpatialReference sp = SpatialReference.create(102100);
        ArcGISMap arcGISMap = new ArcGISMap(sp);
        Point point = new Point(117.17916077172377, 39.129661760927476, SpatialReference.create(4326));

        //根据基础地图来创建一个天地图矢量底图
        WebTiledLayer tileLayer = TianDiMapUtils.getTianDiMap(TianDiMapUtils.MapType.URL_CN_VECTORBASEMAP);

        //根据基础地图来创建一个天地图矢量标记图层
        WebTiledLayer tl_cva = TianDiMapUtils.getTianDiMap(TianDiMapUtils.MapType.URL_CN_VECTORBASEMAP_ANNOTATION);

        //定义一个list用来分别保存天地图的矢量图层和矢量标记图层
        List<WebTiledLayer> sourceList = new ArrayList<>();

        sourceList.add(tileLayer);
        sourceList.add(tl_cva);

        // Limits zooming to entries 8 through 18 of the scale table: index 18 is the closest zoom
        // allowed and index 8 the farthest.
        arcGISMap.setMaxScale(TianDiMapUtils.getSCALES()[18]);
        arcGISMap.setMinScale(TianDiMapUtils.getSCALES()[8]);

        //设置地图
        mArcMapView.setMap(arcGISMap);
        mArcMapView.setAttributionTextVisible(false);

        // The layers are added in list order, so the annotation layer draws on top of the vector
        // base map.
        arcGISMap.getOperationalLayers().addAll(sourceList);

        tileLayer.loadAsync();
        tl_cva.loadAsync();
    }






    /**
     * Puts a start icon on the first point and a terminal icon on the last, both at zIndex 2,
     * below the route shape at 3. drawLines calls this only with more than one point, so get(0)
     * and the last index are valid.
     */
    public void addMarker(List<LatLng> mLatLngs) {
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_start);
        BitmapDescriptor bitmap1 = BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_terminal);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions()
                .position(mLatLngs.get(0))
                .icon(bitmap).zIndex(2);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);

        MarkerOptions option1 = new MarkerOptions()
                .position(mLatLngs.get(mLatLngs.size() - 1))
                .icon(bitmap1).zIndex(2);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option1);

    }

    /**
     * Left empty: this screen reacts only to template results.
     */
    @Override
    public void queryInfoSuccess(RouteTemplateInfoItem routineRoadItems) {

    }

    @Override
    public void queryTmpSuccess(RouteTemplateInfoItem routineRoadItems) {
        // Becomes true only when gridLocation is present; drawLines uses it to choose a polygon
        // over a polyline.
        boolean isPolygon = false;
        latLngs = new ArrayList<>();
        if (routineRoadItems.getGisInfo() != null) {
            // Points are separated by ';' and each is "longitude,latitude", so split[0] is
            // longitude and split[1] latitude. For example, "117.1,39.1;117.3,39.3" gives two
            // points and target (39.2, 117.2).
            String[] points = routineRoadItems.getGisInfo().split(";");

            double latitude = 0;
            double lontitude = 0;
            for (int i = 0; i < points.length; i++) {
                String[] split = points[i].split(",");
                LatLng latLng = new LatLng(Double.valueOf(split[1]), Double.valueOf(split[0]));
                latLngs.add(latLng);
                latitude = latitude + latLng.latitude;
                lontitude = lontitude + latLng.longitude;
            }
            target = new LatLng(latitude / latLngs.size(), lontitude / latLngs.size());
        }


        // When gridLocation is present it overrides gisInfo: the list is cleared, the centroid is
        // recomputed and the shape is drawn as a polygon.
        if (routineRoadItems.getGridLocation() != null) {
            isPolygon = true;
            latLngs.clear();
            String[] points = routineRoadItems.getGridLocation().split(";");
            double latitude = 0;
            double lontitude = 0;
            for (int i = 0; i < points.length; i++) {
                String[] split = points[i].split(",");
                LatLng latLng = new LatLng(Double.valueOf(split[1]), Double.valueOf(split[0]));
                latLngs.add(latLng);
                latitude = latitude + latLng.latitude;
                lontitude = lontitude + latLng.longitude;
            }
            target = new LatLng(latitude / latLngs.size(), lontitude / latLngs.size());
            if (isUseArcMap){
                PointCollection polygonPoints = new PointCollection(SpatialReference.create(4326));
                for (int i =0;i<latLngs.size();i++){
                    // The converted pair goes in reversed, doubles[1] as x and doubles[0] as y,
                    // because ArcGIS points take x (longitude) before y (latitude).
                    double[] doubles = PointConvertUtils.bdToWGS84(latLngs.get(i).latitude, latLngs.get(i).longitude);
                    polygonPoints.add(new Point(doubles[1], doubles[0], SpatialReference.create(4326)));

                }
                // A null outline gives a fill-only polygon in the same colour the Baidu polygon
                // uses.
                SimpleFillSymbol fillSymbol = new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, getResources().getColor(R.color.route_actual_30), null);
                Polygon polygon = new Polygon(polygonPoints);
                Graphic polygonGraphic = new Graphic(polygon, fillSymbol);
                // A new overlay is added on each call and none are removed, so repeated results
                // stack polygons on the ArcGIS view.
                GraphicsOverlay graphicsOverlay = new GraphicsOverlay();
                graphicsOverlay.getGraphics().add(polygonGraphic);
                mArcMapView.getGraphicsOverlays().add(graphicsOverlay);
                // Recomputes the centroid in converted coordinates and centres the ArcGIS view at
                // scale-table entry 16.
                double[] doubles = PointConvertUtils.bdToWGS84(latitude / latLngs.size(), lontitude / latLngs.size());
                Point point = new Point(doubles[1], doubles[0], SpatialReference.create(4326));
                mArcMapView.setViewpointCenterAsync(point,TianDiMapUtils.getSCALES()[16]);
            }

        }
        // Runs for both gisInfo and gridLocation data, and always draws onto the Baidu map.
        drawLines(isPolygon);
    }

    /**
     * 添加覆盖物
     */
    public void addFlag() {
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.presetline);
        // Starts at index 1 because index 0 gets the start marker from addMarker; the last point
        // gets both a flag and the terminal marker.
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        //构建MarkerOption，用于在地图上添加Marker
        for (int i = 1; i < latLngs.size(); i++) {
            MarkerOptions option = new MarkerOptions()
                    .position(latLngs.get(i))
                    .icon(bitmap);
            options.add(option);
        }
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlays(options);

    }

    /**
     * 画巡检路线
     * @param isPolygon
     */
    private void drawLines(boolean isPolygon) {
        //清空地图
        mBaiduMap.clear();
        //将地图显示在指定的中心点
        MapStatus.Builder builder = new MapStatus.Builder();
        // Centres on the centroid at zoom 18 before any shape is drawn, so a single-point route
        // still moves the camera.
        builder.target(target).zoom(18.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        // At least two points are needed for a line or a shape; with one point nothing is drawn
        // beyond the camera move.
        if (latLngs != null & latLngs.size() > 1) {
            // 添加绘制地图Points，构造用于绘制多边形的Option对象
            // 将点串按行绘制，即首尾点连接成线
            if (isPolygon) {
                // Polygon branch: the points form a filled ring, with start and end markers but no
                // flags.
                PolygonOptions polygonOption = new PolygonOptions()
                        .points(latLngs)
                        .fillColor(getResources().getColor(R.color.route_actual_30));
                Overlay overlay = mBaiduMap.addOverlay(polygonOption);
                // zIndex 3 keeps the shape above the markers at zIndex 2.
                overlay.setZIndex(3);
                addMarker(latLngs);
            } else {
                // Polyline branch: 13 pixels wide in route_actual, followed by start and end
                // markers and a flag at every later point.
                PolylineOptions polylineOptions = new PolylineOptions()
                        .width(13)
                        .color(getResources().getColor(R.color.route_actual))
                        .points(latLngs);
                Overlay overlay = mBaiduMap.addOverlay(polylineOptions);
                overlay.setZIndex(3);
                addMarker(latLngs);
                addFlag();
            }


        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
        if (mArcMapView != null) {
            mArcMapView.resume();
        }
    }

    @Override
    protected void onPause() {
        // The views are paused before super.onPause, the reverse of the order used in onResume.
        if (mMapView != null) {
            mMapView.onPause();
        }
        if (mArcMapView != null) {
            mArcMapView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (mArcMapView != null) {
            // dispose releases the ArcGIS view's resources; the view must not be used after this.
            mArcMapView.dispose();
        }
        super.onDestroy();
    }

    /**
     * The loading and error callbacks are empty, so a failed query leaves the map blank with no
     * message.
     */
    @Override
    public void showLoading(String s) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String s) {

    }
}
