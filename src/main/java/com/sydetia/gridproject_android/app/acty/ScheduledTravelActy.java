/*
 * Draws on a Baidu map the route passed in the "gridLocation" intent extra, with no presenter or
 * model. initView hides the ArcGIS view, prepares the Baidu map and parses the extra into latLngs
 * and a centroid target. It then calls drawLines, which adds a polyline, a flag at each point
 * after the first, and start and end markers.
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
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.zalritra.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡检路线展示界面
 */
public class ScheduledTravelActy extends BaseActivity {

    /**
     * Looked up in initView; initMap reads its BaiduMap, which drawLines and its helpers draw
     * onto.
     */
    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    private List<LatLng> mLatLngs;
    /**
     * Mean latitude and mean longitude of the parsed points; drawLines centres the camera on it.
     */
    private LatLng target;
    /**
     * Stays null when no "gridLocation" extra is passed, and in that case nothing is drawn.
     */
    private List<LatLng> latLngs;

    @Override
    public int getLayoutId() {
        return R.layout.acty_schduled_route2;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        TitleBar mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.addActionBarToLeft(v -> finish());
        Intent intent = getIntent();
        String gridLocation = intent.getStringExtra("gridLocation");
        mMapView = findViewById(R.id.aedd_mv_map1);
        // The title is left blank on this screen.
        mTitleBar.titleTV.setText("");
        // Only the Baidu view is used here; the ArcGIS view from the shared layout stays hidden.
        findViewById(R.id.aedd_mv_arcmap).setVisibility(View.GONE);
        findViewById(R.id.aedd_mv_map1).setVisibility(View.VISIBLE);
        // Must come before drawLines, because it sets the mBaiduMap that drawLines uses.
        initMap();
        if (gridLocation != null) {
            // Removes every '/' character before parsing, so only ';' and ',' separators remain.
            gridLocation = gridLocation.replace("/", "");
            latLngs = new ArrayList<>();
            // Each point is "longitude,latitude". For example, "120.0,30.0;120.2,30.2" gives two
            // points and target (30.1, 120.1).
            String[] points = gridLocation.split(";");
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
            drawLines();
        }
    }

    @Override
    protected void doBeforeSetcontentView() {
        super.doBeforeSetcontentView();
        // Runs before the content view is set, so the Baidu SDK is ready before its map view is
        // inflated.
        SDKInitializer.initialize(getApplicationContext());

    }

    private void initMap() {
        // Hides the child at index 1 only when it is an ImageView or ZoomControls.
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

    /**
     * 画巡检路线
     */
    private void drawLines() {
        //清空地图
        mBaiduMap.clear();
        //将地图显示在指定的中心点
        MapStatus.Builder builder = new MapStatus.Builder();
        // Zoom 18 on the centroid; the camera moves even when there are too few points to draw.
        builder.target(target).zoom(18.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        // A polyline needs at least two points; with one point only the camera move happens.
        if (latLngs != null & latLngs.size() > 1) {
            // 添加绘制地图Points，构造用于绘制折线的Option对象
            PolylineOptions polylineOptions = new PolylineOptions()
                    .width(13)
                    .color(getResources().getColor(R.color.route_reserve))
                    .points(latLngs);
            // 将点串按行绘制，即首尾点连接成线
            Overlay overlay = mBaiduMap.addOverlay(polylineOptions);
            // zIndex 3 puts the line above the start and end markers at zIndex 2.
            overlay.setZIndex(3);

            // Flags use the actualline icon and skip index 0, which gets the start marker instead.
            addFlag();
            addMarker(latLngs);

        }
    }

    /**
     * 添加覆盖物
     */
    public void addFlag() {
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.actualline);
        // One marker per point from index 1 to the end, added to the map in a single batch.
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
     * Start icon on the first point and terminal icon on the last, at zIndex 2. It is reached only
     * with two or more points.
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
}
