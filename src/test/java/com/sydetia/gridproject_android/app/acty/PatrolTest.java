/*
 * Tests the patrol flow for member01 against a GridServer started for each test: the task list,
 * starting, marking and ending an inspection, the history and route screens, and the position
 * reports of ProtectService. setUp resets ProtectService's static fix to zero, logs in and runs
 * LoadDataService until the dictionary's labels are loaded, because the end screen and the history
 * read them. giveFix grants location, injects a GPS fix and creates ProtectService;
 * startInspection only succeeds after it. Server tables are read as copies taken while holding the
 * server's lock.
 */
package com.sydetia.gridproject_android.app.acty;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.Polygon;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.sydetia.gridproject_android.AppTestSupport;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.services.LoadDataService;
import com.sydetia.gridproject_android.app.services.ProtectService;
import com.sydetia.gridproject_android.base.config.AppDictionary;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.RouteTemplateInfoItem;
import com.sydetia.gridproject_android.base.widget.TitleBar;

import gridserver.GridServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static com.sydetia.gridproject_android.AppTestSupport.gpsFix;
import static com.sydetia.gridproject_android.AppTestSupport.prefs;
import static com.sydetia.gridproject_android.AppTestSupport.text;
import static com.sydetia.gridproject_android.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PatrolTest {
    private GridServer server;
    /**
     * Set only by giveFix, and destroyed in tearDown when present.
     */
    private ServiceController<ProtectService> protect;
    /**
     * Kept so a test can pause and resume the same list.
     */
    private ActivityController<PatrolTaskListActy> listController;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // ProtectService keeps its fix in statics: each test starts without one
        ReflectionHelpers.setStaticField(ProtectService.class, "latitude", 0d);
        ReflectionHelpers.setStaticField(ProtectService.class, "longitude", 0d);
        AppTestSupport.loginAs("member01");
        // Runs the load that fills the dictionary, which the settle below waits for.
        Robolectric.buildService(LoadDataService.class).create().startCommand(0, 1);
        AppTestSupport.settle(() -> !AppDictionary.getInstance().getLabel().isEmpty());
    }

    @After
    public void tearDown() {
        if (protect != null) protect.destroy();
        server.stop();
    }

    /** A GPS fix near the grid, taken up by ProtectService as the login starts it. */
    private void giveFix() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        gpsFix(39.1180, 117.1975);
        protect = Robolectric.buildService(ProtectService.class).create();
        // A latitude of 0 means no fix yet, matching the reset in setUp.
        AppTestSupport.settle(() -> ProtectService.getLatitude() != 0);
    }

    private JSONArray table(String name) {
        // Cloned while holding the server's monitor, so assertions work on a copy and not on the
        // array the server keeps changing.
        synchronized (server) {
            return (JSONArray) server.db().getJSONArray(name).clone();
        }
    }

    private static <T extends Activity> T start(Class<T> type, String... extras) {
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), type);
        // Extras are key and value pairs; an odd count throws ArrayIndexOutOfBoundsException at
        // the last key.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppTestSupport.settle();
        return activity;
    }

    private PatrolTaskListActy startInspection() {
        listController = Robolectric.buildActivity(PatrolTaskListActy.class).setup();
        PatrolTaskListActy list = listController.get();
        AppTestSupport.settle();
        // Needs giveFix first to start. It returns once the list has queued its next activity, and
        // the caller reads that activity.
        list.findViewById(R.id.tv_start_task).performClick();
        AppTestSupport.settle(() -> shadowOf(list).peekNextStartedActivity() != null);
        return list;
    }

    @Test
    public void startingAnInspectionShowsItRunningInTheList() {
        giveFix();
        PatrolTaskListActy list = startInspection();
        assertEquals(StartInspectionActy.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals("true", prefs("upload_gis_is_start"));
        // One point is stored locally when the inspection starts.
        assertEquals(1, JSON.parseArray(prefs("upload_gis_data")).size());
        // the state comes from the server: a fresh install of the list still shows it running
        ConfigSPF.getInstance().getConfigSPF("upload_gis_is_start").edit().clear().commit();
        PatrolTaskListActy again = start(PatrolTaskListActy.class);
        assertEquals("正在巡检", text(again, R.id.tv_start_task));
        // tapping it again only reopens the inspection, no second start is reported
        again.findViewById(R.id.tv_start_task).performClick();
        AppTestSupport.settle();
        assertEquals(StartInspectionActy.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // Still one report and three patrols (the two seeded ones plus the one the first start
        // created), so the second tap sent nothing.
        assertEquals(1, table("gisReports").size());
        assertEquals(3, table("patrols").size());
    }

    @Test
    public void withoutAFixNothingStartsAndMarkingFails() {
        // No giveFix here, so ProtectService's fix is still zero.
        PatrolTaskListActy list = start(PatrolTaskListActy.class);
        list.findViewById(R.id.tv_start_task).performClick();
        AppTestSupport.settle();
        assertEquals("GPS信号弱，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals("开始巡检", text(list, R.id.tv_start_task));
        StartInspectionActy inspection = start(StartInspectionActy.class);
        inspection.findViewById(R.id.tv_mark_position).performClick();
        assertEquals("标记位置失败", ShadowToast.getTextOfLatestToast());
        // Neither the failed start nor the failed mark reached the server.
        assertEquals(0, table("gisReports").size());
    }

    @Test
    public void markingAndEndingWithLabelsStoresThePatrolThatTheHistoryShows() {
        giveFix();
        PatrolTaskListActy list = startInspection();
        StartInspectionActy inspection = start(StartInspectionActy.class);
        assertTrue(text(inspection, R.id.tv_start_intspection).startsWith("开始时间："));
        inspection.findViewById(R.id.tv_mark_position).performClick();
        AppTestSupport.settle(() -> "标记位置成功".equals(ShadowToast.getTextOfLatestToast()));
        // The start point plus the marked point.
        assertEquals(2, JSON.parseArray(prefs("upload_gis_data")).size());

        inspection.findViewById(R.id.tv_end_task).performClick();
        EndOfInspectionActy end = start(EndOfInspectionActy.class);
        TitleBar bar = end.findViewById(R.id.title_bar);
        // Saving checks for a label first and then for the content, each with its own toast.
        bar.getActionBarToRightImage().performClick();
        assertEquals("请至少选择一个标签", ShadowToast.getTextOfLatestToast());
        ViewGroup labels = end.findViewById(R.id.labels);
        TextView label = (TextView) labels.getChildAt(0);
        label.performClick();
        bar.getActionBarToRightImage().performClick();
        assertEquals("请输入巡检内容", ShadowToast.getTextOfLatestToast());
        type(end, R.id.et_content, "巡查消防通道");
        bar.getActionBarToRightImage().performClick();
        AppTestSupport.settle(() -> end.isFinishing() && inspection.isFinishing());

        // Index 2 is the patrol the start created after the two seeded ones, now filled in by the
        // end screen.
        JSONObject patrol = table("patrols").getJSONObject(2);
        assertEquals("巡查消防通道", patrol.getString("content"));
        // The label is stored as the dictionary key that getLabelReverse maps from the shown text.
        assertEquals(AppDictionary.getInstance().getLabelReverse().get(label.getText().toString()), patrol.getString("label"));
        // Three ';'-separated points, one more than the two stored locally before the end.
        assertEquals(3, patrol.getString("gisInsInfo").split(";").length);
        assertEquals("false", prefs("upload_gis_is_start"));
        // The list reloads to three entries, with the new patrol first.
        AppTestSupport.settle(() -> ((ListView) list.findViewById(R.id.fea_lv_all)).getAdapter().getCount() == 3);
        RouteTemplateInfoItem first = (RouteTemplateInfoItem) ((ListView) list.findViewById(R.id.fea_lv_all)).getAdapter().getItem(0);
        assertEquals("巡查消防通道", first.getContent());
        // After pause and resume the button follows the start flag, which the end set to "false".
        listController.pause().resume();
        assertEquals("开始巡检", text(list, R.id.tv_start_task));
    }

    @Test
    public void historyIsGroupedByWeekAndMonthWithTheirCounts() {
        PatrolTaskListActy list = start(PatrolTaskListActy.class);
        ListView lv = list.findViewById(R.id.fea_lv_all);
        // The seeded history holds two patrols, the newer one first.
        assertEquals(2, lv.getAdapter().getCount());
        RouteTemplateInfoItem newer = (RouteTemplateInfoItem) lv.getAdapter().getItem(0);
        RouteTemplateInfoItem older = (RouteTemplateInfoItem) lv.getAdapter().getItem(1);
        assertEquals("2024-05-21 09:00:00", newer.getsTime());
        // Section headers are flags on the items: only the older item starts a week section, and
        // it has no month header.
        assertTrue(older.isWeekIsShow() && !older.isMonIsShow() && !newer.isWeekIsShow());
        assertEquals("本月累计巡检次数：2  异常完结次数：0", text(list, R.id.tv_mon_statistics));
        assertEquals("本周累计巡检次数：1  异常完结次数：0", text(list, R.id.tv_week_statistics));
        assertEquals("网格员编号：WG1002", text(list, R.id.tv_staff_code));
        assertEquals(View.GONE, list.findViewById(R.id.rl_dialog).getVisibility());
    }

    @Test
    public void aPastPatrolShowsItsRouteAndTheGrid() throws Exception {
        // Extras as the history passes them. The label keys "1,2" are shown as two dictionary
        // names, each followed by two spaces.
        ScheduledRouteActy route = start(ScheduledRouteActy.class, "StartTime", "2024-05-21 09:00:00", "EndTime", "2024-05-21 10:05:00", "Labels", "1,2");
        assertEquals("巡查小区消防通道，无占用", text(route, R.id.tv_route_content));
        // Only the HH:mm part of each time is shown.
        assertEquals("开始时间：09:00", text(route, R.id.tv_start_));
        assertEquals("结束时间：10:05", text(route, R.id.tv_end_));
        assertEquals("重点人员  独居老人  ", text(route, R.id.tv_label));
        // The Baidu map's overlays are read by reflection: the grid must be there as a Polygon and
        // the route as a Polyline.
        List<?> overlays = ReflectionHelpers.getField(route.mBaiduMap, "overlays");
        assertTrue(overlays.stream().anyMatch(o -> o instanceof Polygon));
        assertTrue(overlays.stream().anyMatch(o -> o instanceof com.baidu.mapapi.map.Polyline));
        // The ArcGIS map draws the route as well, as a three-point polyline in its first graphics
        // overlay.
        GraphicsOverlay first = ((MapView) route.findViewById(R.id.aedd_mv_arcmap1)).getGraphicsOverlays().get(0);
        assertTrue(first.getGraphics().stream().anyMatch(g -> g.getGeometry() instanceof com.esri.arcgisruntime.geometry.Polyline
                && g.getGeometry().getPoints().size() == 3));

        ScheduledTempActy temp = start(ScheduledTempActy.class, "title", "查看我的网格区域");
        assertEquals("查看我的网格区域", ((TitleBar) temp.findViewById(R.id.title_bar)).titleTV.getText().toString());
        List<?> tempOverlays = ReflectionHelpers.getField(ReflectionHelpers.getField(temp, "mBaiduMap"), "overlays");
        assertTrue(tempOverlays.stream().anyMatch(o -> o instanceof Polygon));
    }

    @Test
    public void protectServiceReportsThePositionAtTheDictionaryIntervalAndFeedsTheRunningTrack() {
        giveFix();
        // 59 seconds of looper time bring no report; the 60th second brings the first, which
        // matches the dictionary's interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        AppTestSupport.settle();
        assertEquals(0, table("gisReports").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppTestSupport.settle(() -> table("gisReports").size() == 1);
        JSONObject report = table("gisReports").getJSONObject(0);
        assertEquals(1002, report.getIntValue("staffId"));
        // isInspection is "0" because no inspection is running, and nothing is added to the local
        // track.
        assertEquals("0", report.getString("isInspection"));
        assertEquals(ProtectService.getInstantGisInfo(), report.getString("gisInfo"));
        assertNull(prefs("upload_gis_data"));

        startInspection();
        // With an inspection running, the next tick adds to the local track (start point plus one)
        // and to the server's patrol.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        AppTestSupport.settle(() -> JSON.parseArray(prefs("upload_gis_data")).size() == 2);
        assertEquals(2, table("patrols").getJSONObject(2).getString("gisInsInfo").split(";").length);
    }

    @Test
    public void aDictionaryThatFailsToParseLeavesTheLastGoodOneForTheNextLoad() {
        // Waits for the loaded dictionary JSON to be cached in prefs.
        AppTestSupport.settle(() -> prefs("dic_data") != null);
        // Truncated JSON makes init throw.
        assertThrows(com.alibaba.fastjson.JSONException.class, () -> AppDictionary.getInstance().init("{\"label\":["));
        AppDictionary.getInstance().getLabel().clear();
        // initLocal rebuilds the dictionary from the cached prefs, so the labels come back after
        // being cleared.
        AppDictionary.getInstance().initLocal();
        assertFalse(AppDictionary.getInstance().getLabel().isEmpty());
    }
}
