/*
 * Robolectric tests run the event screens against a local GridServer: the role-specific task
 * lists, a task's detail, supervise, the on-site check, send-back and the statistics page. Each
 * test logs in first. With the seeded data, member01 sees four list pages and leader01 sees five.
 * Several tests build the list before changing a task and then wait for the list to refresh.
 * Static helpers are shared with TaskReportTest. page finds a pager fragment by its switcher tag,
 * tabs collects each page's task texts, pickPhoto answers the album picker and waits for the
 * upload, and post calls the server directly with the login token.
 */
package com.sydetia.gridproject_android.app.acty.events;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.AppTestSupport;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.event.EventAddSuccess;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.api.ApiConstants;
import com.sydetia.gridproject_android.base.api.HeaderConfig;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.BindItem;
import com.sydetia.gridproject_android.base.item.events.AllTasksItem;
import com.sydetia.gridproject_android.base.item.events.TaskDetailItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.youth.banner.Banner;

import gridserver.GridServer;

import io.reactivex.plugins.RxJavaPlugins;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.sydetia.gridproject_android.AppTestSupport.settle;
import static com.sydetia.gridproject_android.AppTestSupport.texts;
import static com.sydetia.gridproject_android.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

/** The task lists, a task's detail, supervise, on-site check, remove, statistics. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    /**
     * Descriptions of seeded tasks: T1 belongs to task 1 and T2 to task 2, and the lists are
     * compared by these texts.
     */
    private static final String T1 = "滨河路12号门前堆放建筑垃圾", T2 = "春晖路路灯不亮", T3 = "楼道内电动车充电", T5 = "小区内占道经营";
    /**
     * Started in setUp and stopped in tearDown, giving each test the initial data.
     */
    private GridServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Unlike the report tests, this also grants CALL_PHONE.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachListShowsTheTasksOfItsTabForTheRoleAndRefreshes() {
        AppTestSupport.loginAs("member01");
        EventsManagementActy member = Robolectric.buildActivity(EventsManagementActy.class).setup().get();
        // All four pages must be non-empty before comparing, because each page loads on its own.
        settle(() -> tabs(member).size() == 4 && tabs(member).stream().noneMatch(List::isEmpty));
        assertEquals(Arrays.asList(Arrays.asList(T1, T2, T3), Arrays.asList(T1), Arrays.asList(T1, T2), Arrays.asList(T3)), tabs(member));
        // a task that reaches the member's check, then the refresh a successful add posts
        JSONObject t = (JSONObject) server.find("tasks", "id", 1).clone();
        t.putAll(JSON.parseObject("{\"id\":7,\"taskDetail\":\"新任务\",\"createTime\":\"2099-01-01 08:00:00\",\"superviseCount\":0}"));
        // Added straight to the server's data, so the app only sees it after reloading.
        server.db().getJSONArray("tasks").add(t);
        // Posting the event the form sends after a successful add makes the open list reload.
        EventBus.getDefault().post(new EventAddSuccess(true));
        settle(() -> tabs(member).get(1).size() == 2);
        // The new task comes first, ahead of T1.
        assertEquals(Arrays.asList("新任务", T1), tabs(member).get(1));
        ((TitleBar) member.findViewById(R.id.aem_tb_title)).getActionBarToRightImage().performClick();
        // The title bar's right image opens the report form.
        assertEquals(TaskReportActy.class.getName(), shadowOf(member).getNextStartedActivity().getComponent().getClassName());

        AppTestSupport.loginAs("leader01");
        EventsManagementActy leader = Robolectric.buildActivity(EventsManagementActy.class).setup().get();
        // The leader's five pages include the new task on pages 0 and 3.
        settle(() -> tabs(leader).size() == 5 && tabs(leader).stream().noneMatch(List::isEmpty));
        assertEquals(Arrays.asList(Arrays.asList("新任务", T5, T1, T2, T3), Arrays.asList(T1), Arrays.asList(T2),
                Arrays.asList("新任务", T5, T1, T2), Arrays.asList(T3)), tabs(leader));
    }

    @Test
    public void aListOpenedAtATabByH5flagShowsThatTabForEachRole() {
        AppTestSupport.loginAs("leader01");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), EventsManagementActy.class);
        // The same Intent is reused, and putExtra replaces h5flag each time. For the leader, flags
        // 0, 2 and 1 select pages 3, 4 and 0; for the member, flag 1 selects page 1.
        assertEquals(3, pager(Robolectric.buildActivity(EventsManagementActy.class, open.putExtra("h5flag", 0)).setup().get()));
        assertEquals(4, pager(Robolectric.buildActivity(EventsManagementActy.class, open.putExtra("h5flag", 2)).setup().get()));
        assertEquals(0, pager(Robolectric.buildActivity(EventsManagementActy.class, open.putExtra("h5flag", 1)).setup().get()));
        AppTestSupport.loginAs("member01");
        assertEquals(1, pager(Robolectric.buildActivity(EventsManagementActy.class, open.putExtra("h5flag", 1)).setup().get()));
    }

    private static int pager(Activity list) {
        // This is the page the list opened on.
        return ((ViewPager) list.findViewById(R.id.aem_view_pager)).getCurrentItem();
    }

    @Test
    public void aTasksDetailShowsItsDataAttachmentsObjectsAndHistory() throws Exception {
        AppTestSupport.loginAs("member01");
        EventsManagementActy list = Robolectric.buildActivity(EventsManagementActy.class).setup().get();
        settle(() -> tabs(list).size() == 4 && !tabs(list).get(1).isEmpty());
        // Page 1 is the member's waiting page, whose first row is task 1.
        ListView waiting = page(list, 1).getView().findViewById(R.id.fea_lv_all);
        waiting.performItemClick(null, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(TaskDetailAndCheckActy.class.getName(), open.getComponent().getClassName());
        // Opened from this page, the detail is asked to show its bottom bar.
        assertTrue(open.getBooleanExtra("showBottom", false));

        // the voice note as downloaded before (the player stand-in knows its length)
        File voice = new File(Environment.getExternalStorageDirectory(), "GridSoundRecorder/seed_task1.mp3");
        voice.getParentFile().mkdirs();
        voice.createNewFile();
        // A length of 2000 ms is shown as 00'02, which is the text the wait below looks for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        FragmentActivity detail = (FragmentActivity) AppTestSupport.launch(open);
        View report = page(detail, 0).getView();
        // The wait also covers the progress adapter, which is set only after the history loads.
        settle(() -> texts(report).contains("00'02") && ((RecyclerView) report.findViewById(R.id.aedd_rv_progress)).getAdapter() != null);
        assertTrue(texts(report).containsAll(Arrays.asList("滨河路12号", "待核查", T1, "RW202405100001", "市容环境", "暴露垃圾", "建筑垃圾", "是", "张建国")));
        Banner banner = report.findViewById(R.id.aedd_banner);
        // One banner page means one image attachment for task 1.
        assertEquals(1, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        RecyclerView objects = report.findViewById(R.id.aedd_rv_duixiang);
        assertEquals(1, objects.getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) report.findViewById(R.id.aedd_rv_progress)).getAdapter().getItemCount());
        // Page 1 of the detail holds the processing record.
        assertTrue(texts(page(detail, 1).getView()).containsAll(Arrays.asList("垃圾已清运完毕", "刘强", "13800000009")));

        TextView deal = getField(detail, "dealEventTV");
        // For the member, the action reads as the check, and it opens TaskCheckActy for task 1.
        assertEquals("核查", deal.getText().toString());
        deal.performClick();
        Intent check = shadowOf(detail).getNextStartedActivity();
        assertEquals(TaskCheckActy.class.getName(), check.getComponent().getClassName());
        assertEquals(1, check.getIntExtra("TaskId", 0));
    }

    @Test
    public void aVideoAttachmentOpensThePlayer() throws Exception {
        AppTestSupport.loginAs("leader01");
        // The attachment is typed IMAGE but has an .mp4 path, and the test expects the banner to
        // start the player for it.
        server.db().getJSONArray("taskAttachments").add(JSON.parseObject("{\"id\":9,\"taskId\":2,\"picType\":\"IMAGE\",\"picPath\":\"files/v.mp4\"}"));
        Activity detail = AppTestSupport.launch(detailOf(2));
        ViewPager pages = (ViewPager) ((Banner) detail.findViewById(R.id.aedd_banner)).getChildAt(0);
        settle(() -> pages.getAdapter() != null && pages.getChildCount() == 1);
        pages.getChildAt(0).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        // The player receives the full URL that resetAttachPath builds from the stored path.
        assertEquals(ApiConstants.resetAttachPath("files/v.mp4"), play.getStringExtra("videoUrl"));
        assertTrue(texts(AppTestSupport.launch(play).getWindow().getDecorView()).contains(play.getStringExtra("videoUrl")));
    }

    @Test
    public void supervisingAddsARecordAndOnlyLeadersMaySupervise() throws Exception {
        AppTestSupport.loginAs("member01");
        Activity asMember = AppTestSupport.launch(detailOf(2));
        settle(() -> texts(asMember.getWindow().getDecorView()).contains(T2));
        // A member gets no action line on task 2.
        assertEquals(View.GONE, asMember.findViewById(R.id.aedd_arl_deal_line).getVisibility());

        AppTestSupport.loginAs("leader01");
        // Built before the supervise so that its refresh after the supervise can be seen.
        EventsManagementActy list = Robolectric.buildActivity(EventsManagementActy.class).setup().get();
        settle(() -> tabs(list).size() == 5 && !tabs(list).get(1).isEmpty());
        Activity detail = AppTestSupport.launch(detailOf(2));
        TextView deal = detail.findViewById(R.id.aedd_tv_deal);
        // For a leader, the action on task 2 is supervise.
        settle(() -> "督办".equals(deal.getText().toString()));
        deal.performClick();
        // The popup is read from the activity's popWnd field; the remark typed there is stored as
        // the supervise content.
        View popup = ((PopupWindow) getField(detail, "popWnd")).getContentView();
        ((EditText) popup.findViewById(R.id.remark)).setText("本周内处理完");
        popup.findViewById(R.id.tv_submit_).performClick();
        settle(detail::isFinishing);
        assertEquals("督办成功", ShadowToast.getTextOfLatestToast());
        assertEquals("本周内处理完", server.find("supervises", "taskId", 2).getString("content"));
        settle(() -> tabs(list).get(1).size() == 2);
        // After the supervise, T2 joins T1 on the leader's page 1.
        assertEquals(Arrays.asList(T1, T2), tabs(list).get(1));
    }

    @Test
    public void anOnSiteCheckWithAPhotoClosesTheTaskAndItsRecordShowsInTheCheckDetail() throws Exception {
        AppTestSupport.loginAs("member01");
        // checkOf opens the check form directly with the task id, without going through the list.
        TaskCheckActy check = checkOf(1);
        pickPhoto(check, R.id.aedc_img_photo);
        type(check, R.id.aedc_et_miaoshu, "已清理干净");
        ((TitleBar) check.findViewById(R.id.aedc_tb_title)).getActionBarToRightImage().performClick();
        settle(check::isFinishing);
        assertEquals("核查成功", ShadowToast.getTextOfLatestToast());
        assertEquals("CLOSED", server.find("tasks", "id", 1).getString("taskStatus"));
        JSONObject onsite = server.find("onsites", "taskId", 1);
        // The check's photo is linked to the on-site record by onsiteId.
        assertEquals("IMAGE", server.find("taskAttachments", "onsiteId", onsite.get("id")).getString("picType"));
        assertEquals("WAITING_ONSITE_OK", server.find("taskHistory", "onsiteId", onsite.get("id")).getString("taskStatusOut"));

        // The extras needed are the task as a TaskDetailItem, the on-site record's id and a staff
        // name to show.
        Intent record = new Intent(RuntimeEnvironment.getApplication(), TaskProcessDetailActy.class)
                .putExtra("mDetailItem", GsonUtil.getInstance().fromJson(server.find("tasks", "id", 1).toJSONString(), TaskDetailItem.class))
                .putExtra("onsiteId", onsite.getIntValue("id")).putExtra("staffName", "李晓梅");
        Activity detail = AppTestSupport.launch(record);
        settle(() -> texts(detail.getWindow().getDecorView()).contains("已清理干净"));
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("通过", "李晓梅")));
        Banner banner = detail.findViewById(R.id.aepd_banner);
        // One banner page means the check's single photo.
        assertEquals(1, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void aCheckNeedsAPhotoAndADescriptionAndNotPassedSendsTheTaskBack() throws Exception {
        AppTestSupport.loginAs("member01");
        TaskCheckActy check = checkOf(1);
        View done = ((TitleBar) check.findViewById(R.id.aedc_tb_title)).getActionBarToRightImage();
        // Each tap fixes one field, so the toasts show that the photo is checked before the
        // description.
        done.performClick();
        assertEquals("请选择上传一张图片", ShadowToast.getTextOfLatestToast());
        pickPhoto(check, R.id.aedc_img_photo);
        done.performClick();
        assertEquals("请输入描述信息", ShadowToast.getTextOfLatestToast());
        ((Spinner) check.findViewById(R.id.aedc_sp_checkpass)).setSelection(1);
        type(check, R.id.aedc_et_miaoshu, "仍有垃圾");
        // Runs pending work before the tap.
        settle();
        done.performClick();
        settle(check::isFinishing);
        assertEquals("PROCESSING", server.find("tasks", "id", 1).getString("taskStatus"));
        assertEquals("N", server.find("onsites", "taskId", 1).getString("result"));
    }

    @Test
    public void removingATaskTakesItOffTheLists() throws Exception {
        // The send-back button is there only in builds whose package name carries "_dlh", for the
        // task's executor while the task waits for assignment.
        RuntimeEnvironment.getApplication().getApplicationInfo().packageName = "com.sydetia.gridproject_android_dlh";
        AppTestSupport.loginAs("member01");
        EventsManagementActy list = Robolectric.buildActivity(EventsManagementActy.class).setup().get();
        // Built first; page 3 holds T3 for the member.
        settle(() -> tabs(list).size() == 4 && !tabs(list).get(3).isEmpty());
        // Makes task 2 meet the send-back condition after the list has loaded, so only the detail
        // sees the change.
        server.find("tasks", "id", 2).fluentPut("executor", "member01").put("taskStatus", "WAITING_ASSIGNMENT");
        Activity detail = AppTestSupport.launch(detailOf(2));
        TextView deal = detail.findViewById(R.id.aedd_tv_deal);
        assertTrue(settle(() -> "回退".equals(deal.getText().toString())));
        deal.performClick();
        // The send-back asks for confirmation, and the dialog's positive button sends it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_alert_pos).performClick();
        settle(detail::isFinishing);
        assertEquals("回退成功", ShadowToast.getTextOfLatestToast());
        settle(() -> tabs(list).get(0).size() == 2);
        // T2 disappears from pages 0 and 2.
        assertEquals(Arrays.asList(Arrays.asList(T1, T3), Arrays.asList(T1), Arrays.asList(T1), Arrays.asList(T3)), tabs(list));
    }

    @Test
    public void theStatisticsPageShowsTheAreaCounts() throws Exception {
        AppTestSupport.loginAs("leader01");
        EventStatisticsActivity page = Robolectric.buildActivity(EventStatisticsActivity.class).setup().get();
        String loaded = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview_web)).getLastLoadedUrl();
        // Either URL is accepted, depending on whether the area call has already replaced the
        // loaded asset page.
        assertTrue(loaded, loaded.equals("file:///android_asset/html/index_tasks.html") || loaded.equals("javascript:getNewAreaId('201')"));
        assertEquals("201", page.getDefaultAreaId());
        assertEquals(ApiConstants.getNetConfig(), page.getIpConfig());
        // Reads the bundled page to confirm that it calls the taskStatistics endpoint and defines
        // the function the activity calls.
        String html = new String(page.getAssets().open("html/index_tasks.html").readAllBytes(), "UTF-8");
        assertTrue(html.contains("\"taskStatistics\"") && html.contains("function getNewAreaId"));
        // Calls the server directly, since the WebView does not run the page's script here.
        JSONObject counts = post(server, "taskStatistics", "areaId", "201").getJSONObject("data");
        assertEquals(JSON.parseObject("{\"areaId\":201,\"areaName\":\"滨河社区\",\"total\":4,\"waiting\":1,\"dealing\":3,\"closed\":1,"
                + "\"overtime\":1,\"supervised\":1}"), counts);
        // Area 2 counts five tasks, against four for area 201.
        assertEquals(5, post(server, "taskStatistics", "areaId", "2").getJSONObject("data").getIntValue("total"));

        // the community's user picks one of its grids: the page shows the tasks its members reported
        Spinner grids = page.findViewById(R.id.fh_sp_left);
        // Three entries, with the grids starting at index 1.
        settle(() -> grids.getAdapter().getCount() == 3);
        assertEquals("滨河社区第一网格", grids.getAdapter().getItem(1));
        grids.setSelection(1);
        // Selecting a grid asks the page for that grid's area id.
        settle(() -> "javascript:getNewAreaId('3001')".equals(shadowOf((android.webkit.WebView) page.findViewById(R.id.webview_web)).getLastLoadedUrl()));
        assertEquals(JSON.parseObject("{\"areaId\":3001,\"areaName\":\"滨河社区第一网格\",\"total\":3,\"waiting\":1,\"dealing\":2,\"closed\":1,"
                + "\"overtime\":1,\"supervised\":1}"), post(server, "taskStatistics", "areaId", "3001").getJSONObject("data"));

        // a street's user picks one of its communities: the page is asked for that area
        JSONObject user = JSON.parseObject(ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", ""));
        user.put("areaId", 101);
        ConfigSPF.getInstance().getConfigSPF("userInfo").edit().putString("userInfo", user.toJSONString()).commit();
        EventStatisticsActivity street = Robolectric.buildActivity(EventStatisticsActivity.class).setup().get();
        Spinner areas = street.findViewById(R.id.fh_sp_left);
        settle(() -> areas.getAdapter().getCount() == 3);
        // Entry 2 is the second community, and selecting entry 1 asks for area 201.
        assertEquals("春晖社区", areas.getAdapter().getItem(2));
        areas.setSelection(1);
        settle(() -> "javascript:getNewAreaId('201')".equals(shadowOf((android.webkit.WebView) street.findViewById(R.id.webview_web)).getLastLoadedUrl()));
    }

    @Test
    public void aCheckSubmittedWhileItsPhotoIsStillBeingCompressedWaitsForTheUpload() throws Exception {
        AppTestSupport.loginAs("member01");
        TaskCheckActy check = checkOf(1);
        // choosePhoto does not wait for the upload, so the submit lands while the picture is still
        // being processed.
        choosePhoto(check, R.id.aedc_img_photo);
        type(check, R.id.aedc_et_miaoshu, "已清理干净");
        ((TitleBar) check.findViewById(R.id.aedc_tb_title)).getActionBarToRightImage().performClick();
        assertEquals("附件上传中，请稍后", ShadowToast.getTextOfLatestToast());
        settle();
        // Even after everything settles, no on-site record exists, so the refused submit was not
        // sent later.
        assertEquals(null, server.find("onsites", "taskId", 1));
    }

    static JSONObject post(GridServer server, String path, String... form) {
        FormBody.Builder body = new FormBody.Builder();
        // Arguments come in key, value pairs; an odd count makes form[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        try {
            // Sends the token of the current login, so this call sees the same data as the app.
            return JSON.parseObject(new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:" + server.port() + "/" + path)
                    .header("token", HeaderConfig.token).post(body.build()).build()).execute().body().string());
        } catch (Exception e) {
            // Any network or parse failure fails the test.
            throw new AssertionError(e);
        }
    }

    /** The task texts each page of a pager screen lists, page by page. */
    static List<List<String>> tabs(FragmentActivity activity) {
        List<List<String>> tabs = new ArrayList<>();
        // Stops at the first index whose fragment is missing or has no view yet, so only pages
        // that have been created are read. With four loaded pages, the result holds four lists.
        for (int i = 0; page(activity, i) != null && page(activity, i).getView() != null; i++) {
            // Every page uses the same list id, and its adapter must be an ItemAdapter of
            // AllTasksItem.
            ItemAdapter adapter = (ItemAdapter) ((ListView) page(activity, i).getView().findViewById(R.id.fea_lv_all)).getAdapter();
            List<String> texts = new ArrayList<>();
            for (Object item : adapter.getItems()) texts.add(((AllTasksItem) item).getTaskDetail());
            tabs.add(texts);
        }
        return tabs;
    }

    static Fragment page(FragmentActivity activity, int i) {
        // The tag has the form android:switcher:<pager id>:<position>, which a
        // FragmentPagerAdapter gives its pages; this returns null until that page exists.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.aem_view_pager + ":" + i);
    }

    /** The intent a list row gives for a task without lower-level handling. */
    private Intent detailOf(int id) {
        // Converts the server's stored task JSON to AllTasksItem through Gson, the way a list row
        // supplies it.
        return new Intent(RuntimeEnvironment.getApplication(), TaskDeatilActy.class)
                .putExtra("TasksItem", GsonUtil.getInstance().fromJson(server.find("tasks", "id", id).toJSONString(), AllTasksItem.class));
    }

    private static TaskCheckActy checkOf(int taskId) throws Exception {
        // The check form needs only the task id.
        return (TaskCheckActy) AppTestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), TaskCheckActy.class).putExtra("TaskId", taskId));
    }

    /** Taps the album button and answers the picker with a new picture; waits until it is uploaded or dropped. */
    static Uri pickPhoto(Activity activity, int button) throws Exception {
        Uri uri = choosePhoto(activity, button);
        List<BindItem> items = getField(activity, "lists");
        // Waits until no item for this uri lacks a path. Either the upload set its path, or a
        // failed upload removed the item.
        settle(() -> items.stream().noneMatch(item -> item.getUri().equals(uri) && item.getPath() == null));
        return uri;
    }

    /** Taps the album button and answers the picker with a new picture. */
    private static Uri choosePhoto(Activity activity, int button) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Makes a real 20x20 PNG so that reading and compressing the picture succeeds.
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // nanoTime makes each uri unique, so pickPhoto's wait matches only this pick.
        Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        // The content resolver serves the PNG for this uri when the app opens it.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        activity.findViewById(button).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // Answers the album request with the uri as its data, as a gallery app does.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        return uri;
    }

    @Test
    public void pullingATasksDetailDownWhileItsVoiceNotePlaysKeepsTheAppRunning() throws Exception {
        AppTestSupport.loginAs("member01");
        File voice = new File(Environment.getExternalStorageDirectory(), "GridSoundRecorder/seed_task1.mp3");
        voice.getParentFile().mkdirs();
        voice.createNewFile();
        // Gives the voice file a length so that playback can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // players refuse calls in the wrong state, as on a device
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        List<Throwable> crashes = new ArrayList<>();
        // Collects errors that RxJava could not deliver instead of letting them go to the thread's
        // handler.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            FragmentActivity detail = (FragmentActivity) AppTestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), TaskDetailAndCheckActy.class)
                    .putExtra("TasksItem", GsonUtil.getInstance().fromJson(server.find("tasks", "id", 1).toJSONString(), AllTasksItem.class)));
            View report = page(detail, 0).getView();
            settle(() -> texts(report).contains("00'02"));
            // Starts playing the voice note before the pull-down.
            report.findViewById(R.id.aedd_voice_line).performClick();
            TwinklingRefreshLayout refresh = report.findViewById(R.id.refresh_layout);
            refresh.startRefresh();
            shadowOf(Looper.getMainLooper()).idle();
            // Waits until the refresh has finished, while the playback from the tap is still under
            // way.
            assertTrue(settle(() -> !(boolean) getField(refresh, "refreshing")));
            settle();
        } finally {
            // Restores the default handler even when the test fails, so that later tests do not
            // collect into this list.
            RxJavaPlugins.setErrorHandler(null);
        }
        // Expects no errors at all during the refresh while the note was playing.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }
}
