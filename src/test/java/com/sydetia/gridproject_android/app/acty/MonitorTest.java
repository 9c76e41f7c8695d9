/*
 * Exercises the four-tile video wall (MoniterActivity), its camera pickers, the full-screen view
 * and the local screenshot and recording pages under Robolectric, against a GridServer started for
 * each test. setUp sets an ABI for which the FFmpeg wrapper takes its not-supported path and
 * rebuilds the FFmpeg singleton for this application. tearDown destroys every activity built
 * through wall or fullScreen and restores the ABI. A tile's stream is read from its GSY player's
 * media player, and the keep helper saves the streams the wall remembers under the LAST_PLAY_PATH
 * keys. File tests seed or read the directories CommonUtil.getPath and VideoUtil.getPath and check
 * the grid that lists them.
 */
package com.sydetia.gridproject_android.app.acty;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.sydetia.gridproject_android.AppTestSupport;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.acty.events.viewbigimage.ViewBigImageActivity;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.moniter.custom.CommonUtil;
import com.sydetia.gridproject_android.base.moniter.custom.CustomManagerFull;
import com.sydetia.gridproject_android.base.moniter.custom.VideoUtil;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MonitorTest {
    /**
     * Tests expect a picked camera to play this base followed by a number, for example CAM + 3 for
     * the park camera.
     */
    private static final String CAM = "rtmp://video.gridservice.example/live/cam500";
    /**
     * Tile order 1 to 4; streams and mutes report in this order.
     */
    private static final int[] PLAYERS = {R.id.videoPlayer1, R.id.videoPlayer2, R.id.videoPlayer3, R.id.videoPlayer4};
    /**
     * Preference keys that hold each tile's stream, indexed like PLAYERS.
     */
    private static final String[] PATH_KEYS = {ConfigSPF.LAST_PLAY_PATH1, ConfigSPF.LAST_PLAY_PATH2,
            ConfigSPF.LAST_PLAY_PATH3, ConfigSPF.LAST_PLAY_PATH4};
    private GridServer server;
    /**
     * Build.CPU_ABI as it was before setUp changed it, put back in tearDown.
     */
    private String abi;
    /**
     * Controllers of the activities the helpers build; each one is paused, stopped and destroyed
     * after the test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Intent of the last full-screen launch, needed to hand the full screen's result back to the
     * wall.
     */
    private Intent fullIntent;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Robolectric's device says armeabi-v7a, for which FFmpegAndroid loads an ARM JNI helper that
        // can't load here; the build's ro.product.cpu.abi "unknown" takes its not-supported branch.
        abi = Build.CPU_ABI;
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "unknown");
        // FFmpeg is made once per process for the application it first sees, and making it clears
        // that application's ApplicationInfo flags (FLAG_INSTALLED too, so Robolectric then finds no
        // package): make it here for this test's application and put the flags back.
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        int flags = info.flags;
        // Clearing the singleton makes the next getInstance build a new one for this application.
        ReflectionHelpers.setStaticField(FFmpeg.class, "instance", null);
        FFmpeg.getInstance(RuntimeEnvironment.getApplication());
        info.flags = flags;
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", abi);
        server.stop();
    }

    @Test
    public void cameraPickedThroughTheAreaChainPlaysOnTheSelectedTileAndIsKept() throws Exception {
        AppTestSupport.loginAs("monitor01");
        ActivityController<MoniterActivity> first = Robolectric.buildActivity(MoniterActivity.class).setup();
        MoniterActivity wall = first.get();
        // Tile 2 is selected first, so the picked camera lands on it.
        wall.findViewById(R.id.iv2).performClick();
        wall.findViewById(R.id.btn_choose).performClick();
        // Area chain: street, then community, then that community's grids, each screen started by
        // the one before.
        Activity areas = AppTestSupport.launchNext(wall);
        tapRow(areas.findViewById(R.id.recycle_view), "滨河街道");
        Activity communities = AppTestSupport.launchNext(areas);
        tapRow(communities.findViewById(R.id.recycle_view), "滨河社区");
        Activity grids = AppTestSupport.launchNext(communities);
        assertEquals("滨河街道-滨河社区", ((TitleBar) grids.findViewById(R.id.title_bar)).titleTV.getText().toString());
        tapCamera(grids.findViewById(R.id.expandableListView), "滨河社区第二网格", "滨河公园摄像头");
        // Confirming the pick must finish every picker screen in the chain.
        grids.findViewById(R.id.it_ibn_right).performClick();
        AppTestSupport.settle(() -> communities.isFinishing());
        assertTrue(areas.isFinishing() && communities.isFinishing() && grids.isFinishing());
        // Only tile 2 plays; the other tiles report "" because nothing is playing on them.
        assertEquals(Arrays.asList("", CAM + 3, "", ""), streams(wall));

        // The wall is destroyed and built again, and the new one plays the saved stream on tile 2.
        first.pause().stop().destroy();
        assertEquals(Arrays.asList("", CAM + 3, "", ""), streams(wall()));
    }

    @Test
    public void aCommunityLeaderTapsOneOfItsGridsAndPutsItsCameraOnATile() throws Exception {
        AppTestSupport.loginAs("leader01");
        MoniterActivity wall = wall();
        wall.findViewById(R.id.btn_choose).performClick();
        Activity areas = AppTestSupport.launchNext(wall);
        // For a community leader the first picker lists the community's grids directly, with no
        // street or community step.
        tapRow(areas.findViewById(R.id.recycle_view), "滨河社区第二网格");
        Activity grid = AppTestSupport.launchNext(areas);
        ExpandableListView cameras = grid.findViewById(R.id.expandableListView);
        tapCamera(cameras, "滨河社区第二网格", "滨河公园摄像头");
        // Only the tapped grid is offered here, not the community's other grid.
        assertTrue(row(cameras, "滨河社区第一网格") == null);
        grid.findViewById(R.id.it_ibn_right).performClick();
        AppTestSupport.settle(areas::isFinishing);
        assertTrue(areas.isFinishing() && grid.isFinishing());
        // No tile was tapped first, so the pick lands on tile 1.
        assertEquals(Arrays.asList(CAM + 3, "", "", ""), streams(wall));
    }

    @Test
    public void areaPickerSearchFindsCamerasByNameOrShowsNothingFound() throws Exception {
        AppTestSupport.loginAs("monitor01");
        MoniterActivity wall = wall();
        AreasListActivity areas = Robolectric.buildActivity(AreasListActivity.class).setup().get();
        // A name no camera has leaves the empty view showing.
        search(areas, "不存在");
        AppTestSupport.settle(() -> areas.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, areas.findViewById(R.id.emptyView).getVisibility());

        search(areas, "广场");
        // Search results are in their own list, and tapping one picks it and finishes the picker
        // with no confirm step.
        tapRow(areas.findViewById(R.id.search_view), "新华广场摄像头");
        assertTrue(areas.isFinishing());
        assertEquals(Arrays.asList(CAM + 5, "", "", ""), streams(wall));
    }

    @Test
    public void deviceGroupPickerListsOnlineCamerasAndItsSearchFindsASeededOne() throws Exception {
        AppTestSupport.loginAs("monitor01");
        MoniterActivity wall = wall();
        AreasListActy picker = Robolectric.buildActivity(AreasListActy.class).setup().get();
        ExpandableListView groups = picker.findViewById(R.id.expandableListView);
        // Tapping a group expands it, and its cameras appear as child rows.
        tapRow(groups, "滨河街道监控中心");
        AppTestSupport.settle(() -> row(groups, "滨河学校03") != null);
        // Rows are found by visible text, so both checks depend on the expanded rows being laid
        // out.
        assertTrue(row(groups, "滨河路口01") != null && row(groups, "滨河公园02") == null);

        search(picker, "广场");
        tapCamera(picker.findViewById(R.id.search_expandableListView), "新华街道监控中心", "新华广场01");
        picker.findViewById(R.id.it_ibn_right).performClick();
        assertTrue(picker.isFinishing());
        // A camera from this picker plays its device's live address rather than a CAM-based
        // stream.
        assertEquals("http://appapi.example:8900/live.flv?devid=DV0101&ch=0&stream=0", streams(wall).get(0));
    }

    @Test
    public void fullScreenOpensWithTheFourStreamsAndReturnsTheCurrentOne() throws Exception {
        // Tiles 1 to 3 are remembered from a previous visit; tile 4 stays empty.
        keep(CAM + 1, CAM + 2, CAM + 3);
        MoniterActivity wall = wall();
        wall.findViewById(R.id.iv3).performClick();
        // Tile 3 was tapped, so full screen opens with current 3; fullScreen asserts that together
        // with showNum 4.
        FullMoniterActivity full = fullScreen(wall, 3);
        assertEquals(Arrays.asList(CAM + 1, CAM + 2, CAM + 3, ""), streams(full));
        // setUp's ABI "unknown" is not supported: no recording is offered.
        assertEquals(View.GONE, full.findViewById(R.id.cb_video).getVisibility());
        // Tile 1 starts with sound and tiles 2 to 4 are muted.
        assertEquals(Arrays.asList(false, true, true, true), mutes(full));

        // Tile 2 gets the sound, all others are muted.
        full.findViewById(R.id.iv2).performClick();
        full.findViewById(R.id.cb_sound).performClick();
        assertEquals(Arrays.asList(true, false, true, true), mutes(full));
        // cb_view switches to a single view: tile 1's container hides and the selected tile 2's
        // stays visible.
        full.findViewById(R.id.cb_view).performClick();
        assertEquals(View.GONE, full.findViewById(R.id.rl1).getVisibility());
        assertEquals(View.VISIBLE, full.findViewById(R.id.rl2).getVisibility());

        // cb_full leaves full screen with RESULT_OK. Robolectric does not deliver results by
        // itself, so the result is handed to the wall with the saved intent.
        full.findViewById(R.id.cb_full).performClick();
        assertTrue(full.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(full).getResultCode());
        shadowOf(wall).receiveResult(fullIntent, Activity.RESULT_OK, shadowOf(full).getResultIntent());
        // Reopening full screen carries over what the result said: current tile 2 and the single
        // view (showNum 1).
        wall.findViewById(R.id.btn_full).performClick();
        Intent again = shadowOf(wall).getNextStartedActivity();
        assertEquals(2, again.getIntExtra("current", 0));
        assertEquals(1, again.getIntExtra("showNum", 0));
    }

    @Test
    public void screenshotLandsInTheLocalScreenshotsPageOpensAndCanBeDeleted() throws Exception {
        keep(CAM + 1);
        MoniterActivity wall = wall();
        FullMoniterActivity full = fullScreen(wall, 1);
        // Waits until tile 1 has been given a width before the screenshot is taken.
        AppTestSupport.settle(() -> full.findViewById(R.id.videoPlayer1).getWidth() > 0);
        full.findViewById(R.id.cb_screen).performClick();
        assertEquals("截图成功", ShadowToast.getTextOfLatestToast());
        // The new file is taken as the first entry in the screenshot directory; the test relies on
        // it being the only one.
        File shot = new File(CommonUtil.getPath()).listFiles()[0];

        // Opens the screenshot tab and waits until it shows exactly one item.
        GridView grid = localTab(wall, R.id.rb_screenshot, 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // A plain tap outside selection mode opens the image viewer with the file's path as the
        // only entry in paths.
        Intent view = shadowOf(wall).getNextStartedActivity();
        assertEquals(ViewBigImageActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(Arrays.asList(shot.getPath()), view.getStringArrayListExtra("paths"));

        // Selection mode, then delete with confirmation: the file and the adapter item go, and the
        // no-image hint appears.
        select(grid, 0);
        deleteSelected(wall);
        assertFalse(shot.exists());
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, wall.findViewById(R.id.noImage).getVisibility());
    }

    @Test
    public void recordingMadeInFullScreenOpensInTheVideoPlayer() throws Exception {
        // A supported device: for "x86" FFmpegAndroid needs no JNI helper. Its load replaces an
        // ffmpeg file it doesn't know, so the stand-in goes in once the load has finished.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
        // A kept stream for tile 1, so full screen has a stream to record.
        keep(CAM + 1);
        MoniterActivity wall = wall();
        FullMoniterActivity full = fullScreen(wall, 1);
        // Recording is only offered once the FFmpeg binary load has logged onFinish under its tag.
        assertTrue(AppTestSupport.settle(() -> ShadowLog.getLogsForTag("ffmpeg-loadBinary").stream()
                .anyMatch(log -> log.msg.equals("onFinish"))));
        File ffmpeg = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ffmpeg");
        // Copied from the test classpath over the file the load left in the app's files directory.
        try (InputStream in = getClass().getResourceAsStream("/ffmpeg-stand-in.sh")) {
            Files.copy(in, ffmpeg.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The script must be executable for FFmpeg to run it as its binary.
        ffmpeg.setExecutable(true);
        assertEquals(View.VISIBLE, full.findViewById(R.id.cb_video).getVisibility());
        full.findViewById(R.id.cb_video).performClick();
        assertEquals("准备开始录制，请勿点击其他视频源或者离开此界面", ShadowToast.getTextOfLatestToast());
        File dir = new File(VideoUtil.getPath());
        // The second tap stops the recording only once FFmpeg holds the started process.
        AppTestSupport.settle(() -> full.getFfmpeg().isFFmpegCommandRunning()
                && dir.listFiles().length == 1 && dir.listFiles()[0].length() > 100);
        full.findViewById(R.id.cb_video).performClick();
        assertEquals("停止录制", ShadowToast.getTextOfLatestToast());
        // The .ts file's opening text names tile 1's stream, which ties the recording to the
        // stream on screen.
        File recording = dir.listFiles()[0];
        assertTrue(recording.getName().endsWith(".ts"));
        assertTrue(new String(Files.readAllBytes(recording.toPath())).startsWith("stand-in recording of " + CAM + 1));

        // The recording page lists the file, and a tap launches the video player with its absolute
        // path as the URL.
        GridView grid = localTab(wall, R.id.rb_video, 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity player = AppTestSupport.launchNext(wall);
        assertEquals(recording.getAbsolutePath(), url((StandardGSYVideoPlayer) player.findViewById(R.id.detail_player)));
    }

    @Test
    public void uncheckedFirstScreenshotStaysAndAfterADeleteATapPlaysTheRecordingShown() throws Exception {
        // Two screenshots and two recordings of 200 bytes each are seeded. The recordings get
        // modification times one second apart, with 1.ts older than 2.ts.
        File shots = new File(CommonUtil.getPath());
        shots.mkdirs();
        for (String name : new String[]{"1.jpg", "2.jpg"}) Files.write(new File(shots, name).toPath(), new byte[200]);
        File videos = new File(VideoUtil.getPath());
        for (int i = 1; i <= 2; i++) {
            File f = new File(videos, i + ".ts");
            Files.write(f.toPath(), new byte[200]);
            f.setLastModified(1_600_000_000_000L + i * 1000);
        }
        MoniterActivity wall = wall();
        GridView grid = localTab(wall, R.id.rb_screenshot, 2);
        // Item 0 is checked here; the next tap unchecks it and item 1 gets checked, so the delete
        // removes one file and the first item stays.
        select(grid, 0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        AppTestSupport.settle();
        deleteSelected(wall);
        assertEquals(1, shots.listFiles().length);
        assertEquals(1, grid.getAdapter().getCount());

        // Deleting item 0 of the video tab removes 1.ts, so the grid's first item is now 2.ts, and
        // tapping it must play that file.
        grid = localTab(wall, R.id.rb_video, 2);
        select(grid, 0);
        deleteSelected(wall);
        assertFalse(new File(videos, "1.ts").exists());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(new File(videos, "2.ts").getAbsolutePath(), shadowOf(wall).getNextStartedActivity().getStringExtra("videoUrl"));
    }

    @Test
    public void pickerWithoutServerShowsNothingAndFullScreenWithoutStreamsSaysSo() throws Exception {
        AppTestSupport.loginAs("monitor01");
        // With the server stopped, the picker's request fails, and that must still end in the
        // empty view.
        server.stop();
        AreasListActivity areas = Robolectric.buildActivity(AreasListActivity.class).setup().get();
        AppTestSupport.settle(() -> areas.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, areas.findViewById(R.id.emptyView).getVisibility());

        // With no list extra, full screen shows an error toast and finishes at once.
        FullMoniterActivity missing = Robolectric.buildActivity(FullMoniterActivity.class).setup().get();
        assertEquals("资源错误，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(missing.isFinishing());
        // An empty list is accepted, but a screenshot then asks for a stream to be set.
        Intent none = new Intent(RuntimeEnvironment.getApplication(), FullMoniterActivity.class).putStringArrayListExtra("list", new ArrayList<>());
        FullMoniterActivity empty = Robolectric.buildActivity(FullMoniterActivity.class, none).setup().get();
        empty.findViewById(R.id.cb_screen).performClick();
        assertEquals("请设置视频源", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectAllDeletesEveryScreenshotAndRecordingAlsoThoseBelowTheScreen() throws Exception {
        File shots = new File(CommonUtil.getPath());
        File videos = new File(VideoUtil.getPath());
        shots.mkdirs();
        videos.mkdirs();
        // 30 files of each kind are more than the screen shows, so select-all must also reach
        // items whose views were never created.
        for (int i = 1; i <= 30; i++) {
            Files.write(new File(shots, i + ".jpg").toPath(), new byte[200]);
            Files.write(new File(videos, i + ".ts").toPath(), new byte[200]);
        }
        MoniterActivity wall = wall();
        for (int tab : new int[]{R.id.rb_screenshot, R.id.rb_video}) {
            wall.findViewById(tab).performClick();
            AppTestSupport.settle(() -> wall.findViewById(R.id.gridview) != null
                    && ((GridView) wall.findViewById(R.id.gridview)).getChildCount() > 0);
            GridView grid = wall.findViewById(R.id.gridview);
            // A long press on the first item enters selection mode, and allselect then checks
            // every item.
            grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
            wall.findViewById(R.id.allselect).performClick();
            AppTestSupport.settle();
            deleteSelected(wall);
            assertEquals(0, grid.getAdapter().getCount());
        }
        // Both directories end empty, so the delete went by the adapter's data and not only by the
        // visible views.
        assertEquals(0, shots.listFiles().length + videos.listFiles().length);
    }

    /** The streams a previous visit kept for tiles 1, 2, … */
    private static void keep(String... urls) {
        // Writes urls[i] under PATH_KEYS[i]; more than four URLs would run past PATH_KEYS. commit
        // writes synchronously, so the values are stored before the wall is built.
        for (int i = 0; i < urls.length; i++) {
            ConfigSPF.getInstance().getConfigSPF(PATH_KEYS[i]).edit().putString(PATH_KEYS[i], urls[i]).commit();
        }
    }

    private MoniterActivity wall() {
        // setup takes the activity through create, start and resume; the controller is kept for
        // tearDown.
        ActivityController<MoniterActivity> c = Robolectric.buildActivity(MoniterActivity.class).setup();
        started.add(c);
        return c.get();
    }

    private FullMoniterActivity fullScreen(MoniterActivity wall, int current) {
        // The button starts full screen for result. The intent is taken from the for-result
        // record, and the plain queue entry for the same start is drained so later
        // getNextStartedActivity calls see only new starts.
        wall.findViewById(R.id.btn_full).performClick();
        Intent intent = shadowOf(wall).getNextStartedActivityForResult().intent;
        shadowOf(wall).getNextStartedActivity();
        fullIntent = intent;
        // current is the 1-based selected tile (tapping iv3 gives 3, no tap gives 1), and showNum
        // 4 is the four-tile layout.
        assertEquals(current, intent.getIntExtra("current", 0));
        assertEquals(4, intent.getIntExtra("showNum", 0));
        ActivityController<FullMoniterActivity> c = Robolectric.buildActivity(FullMoniterActivity.class, intent).setup();
        started.add(c);
        return c.get();
    }

    private static void search(Activity picker, String text) {
        EditText field = picker.findViewById(R.id.search_et);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Looks only at created children, so a row that is not laid out or is scrolled away gives
     * null.
     */
    private static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppTestSupport.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** Waits for the row that shows the text and taps it (a group row of an ExpandableListView too). */
    private static void tapRow(ViewGroup list, String text) {
        AppTestSupport.settle(() -> row(list, text) != null);
        View row = row(list, text);
        if (list instanceof ExpandableListView) {
            // Group rows are clicked through the list at their flat position, which is how an
            // ExpandableListView reacts to a group click.
            int position = ((ExpandableListView) list).getPositionForView(row);
            ((ExpandableListView) list).performItemClick(row, position, position);
        } else {
            row.performClick();
        }
    }

    /**
     * Expands the group, waits for the camera's child row and clicks that row itself.
     */
    private static void tapCamera(ExpandableListView list, String group, String camera) {
        tapRow(list, group);
        AppTestSupport.settle(() -> row(list, camera) != null);
        row(list, camera).performClick();
    }

    /** What each tile plays ("" when nothing). */
    private static List<String> streams(Activity screen) {
        List<String> urls = new ArrayList<>();
        for (int id : PLAYERS) urls.add(url((StandardGSYVideoPlayer) screen.findViewById(id)));
        return urls;
    }

    private static String url(StandardGSYVideoPlayer player) {
        IMediaPlayer media = player.getGSYVideoManager().getMediaPlayer();
        // A tile counts as playing only when its media player exists and reports playing; the URL
        // is read from the PlainMediaPlayer the manager holds.
        return media != null && media.isPlaying() ? ((GSYVideoBaseManager.PlainMediaPlayer) media).url : "";
    }

    private static List<Boolean> mutes(Activity full) {
        List<Boolean> mutes = new ArrayList<>();
        // Each tile has its own CustomManagerFull, and its isNeedMute tells whether that tile is
        // muted.
        for (int id : PLAYERS) mutes.add(((CustomManagerFull) ((StandardGSYVideoPlayer) full.findViewById(id)).getGSYVideoManager()).isNeedMute());
        return mutes;
    }

    /**
     * Switches the wall to a local-files tab and waits until its grid shows exactly files items;
     * the grid can be absent until the tab has been opened.
     */
    private static GridView localTab(MoniterActivity wall, int tab, int files) {
        wall.findViewById(tab).performClick();
        AppTestSupport.settle(() -> wall.findViewById(R.id.gridview) != null
                && ((GridView) wall.findViewById(R.id.gridview)).getChildCount() == files);
        return wall.findViewById(R.id.gridview);
    }

    /** Long-presses into selection mode and taps the item there. */
    private static void select(GridView grid, int position) {
        // The long-click listener is called directly, with the item's view and its position used
        // as both position and id.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
        AppTestSupport.settle();
        grid.performItemClick(grid.getChildAt(position), position, position);
        // Waits until the item's checkbox shows it as selected.
        AppTestSupport.settle(() -> ((CheckBox) grid.getChildAt(position).findViewById(R.id.checkBox)).isChecked());
    }

    private static void deleteSelected(MoniterActivity wall) {
        wall.findViewById(R.id.delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The positive button of the confirm dialog deletes, and settle lets the grid refresh.
        confirm.findViewById(R.id.dlg_alert_pos).performClick();
        AppTestSupport.settle();
    }
}
