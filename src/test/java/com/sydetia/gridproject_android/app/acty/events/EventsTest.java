package com.sydetia.gridproject_android.app.acty.events;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.liulishuo.filedownloader.FileDownloader;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.AppTestSupport;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.fragment.events.WaitDealEventsFrg;
import com.sydetia.gridproject_android.app.services.RecordingService;
import com.sydetia.gridproject_android.base.item.events.AllEventsItem;

import gridserver.GridServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.sydetia.gridproject_android.AppTestSupport.text;
import static com.sydetia.gridproject_android.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    private GridServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Every permission these screens use is granted here, so no screen stops to request one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // With storage mounted, the camera photo and the recording can be written under
        // Environment.getExternalStorageDirectory().
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // MediaInfo(75_000, 0) gives every source a duration of 75 000 ms and no preparation
        // delay; the detail shows this as 01'15 (75 s = 1 min 15 s).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(75_000, 0));
        AppTestSupport.bindDownloadService();
    }

    @After
    public void tearDown() {
        FileDownloader.getImpl().unBindService();
        server.stop();
    }

    @Test
    public void toDoPageListsTheEventsWaitingForTheUserAndOpensTheirDetail() throws Exception {
        // The leader's to-do list holds two events, the newer code first; the member's list holds
        // one.
        assertEquals(List.of("SJ202012020001", "SJ202011280001"), codes(todoPage("leader01")));
        ListView page = todoPage("member01");
        assertEquals(List.of("SJ202012010001"), codes(page));
        // Clicking the first row starts the detail with the event as a serializable extra and with
        // showBottom set.
        page.performItemClick(page.getAdapter().getView(0, null, page), 0, 0);
        Intent next = shadowOf((Activity) page.getContext()).getNextStartedActivity();
        assertEquals("SJ202012010001", ((AllEventsItem) next.getSerializableExtra("eventsItem")).getEventUniqueCode());
        assertTrue(next.getBooleanExtra("showBottom", false));
        Activity shown = AppTestSupport.launch(next);
        // The launched detail fetches its data, so the test waits for the description before
        // comparing it.
        assertTrue(AppTestSupport.settle(() -> "楼道堆放杂物，影响通行".equals(text(shown, R.id.aedd_tv_desc))));
    }

    @Test
    public void detailShowsTheEventItsStepsObjectsAndVoice() throws Exception {
        // detail() has already waited for the description, so these fields are read directly; only
        // the voice line needs a further wait.
        EventsDeatilActy detail = detail("member01", "SJ202012010001");
        assertEquals("楼道堆放杂物，影响通行", text(detail, R.id.aedd_tv_desc));
        assertEquals("处理中", text(detail, R.id.aedd_tv_status));
        assertEquals("滨河街道 - 滨河社区 - 滨河社区第一网格", text(detail, R.id.aedd_tv_wanggeaddress));
        RecyclerView steps = detail.findViewById(R.id.aedd_rv_progress);
        // The progress list has two steps, and position 0 carries the status label checked here.
        assertEquals(2, steps.getAdapter().getItemCount());
        assertEquals("转派", ((TextView) steps.getLayoutManager().findViewByPosition(0).findViewById(R.id.iedp_tv_status)).getText().toString());
        RecyclerView objects = detail.findViewById(R.id.aedd_rv_duixiang);
        assertEquals("【房屋】 3号楼", ((TextView) objects.getLayoutManager().findViewByPosition(0).findViewById(R.id.tedro_tv_typename)).getText().toString());
        assertEquals("处理", text(detail, R.id.aedd_tv_deal));
        // The voice line becomes visible only once the audio is prepared; its time then reflects
        // the 75 000 ms set in setUp.
        assertTrue(AppTestSupport.settle(() -> detail.findViewById(R.id.aedd_voice_line).getVisibility() == View.VISIBLE));
        assertEquals("01'15", text(detail, R.id.aedd_tv_voicetime));
    }

    @Test
    public void handlingWithContentAndAPhotoMovesTheEventOffTheToDoListAndAddsAStep() throws Exception {
        // The member's page is opened before handling, so the test can watch this same list empty
        // out afterwards.
        ListView page = todoPage("member01");
        EventsDeatilActy detail = detail("member01", "SJ202012010001");
        detail.findViewById(R.id.aedd_tv_deal).performClick();
        EventDealAndCheckActy deal = (EventDealAndCheckActy) AppTestSupport.launchNext(detail);
        assertEquals("事件处理", text(deal, R.id.it_tv_title));
        deal.findViewById(R.id.it_ibn_right).performClick();
        // Saving with no description is refused with a toast.
        assertEquals("请输入描述信息", ShadowToast.getTextOfLatestToast());
        deal.findViewById(R.id.aedc_img_camera).performClick();
        Intent camera = shadowOf(deal).getNextStartedActivity();
        // The camera intent names its output URI, and the screen later reads the photo from that
        // file.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The URI path starts with /external/; the rest, resolved under external storage, is where
        // the 40×30 JPEG has to be written for the screen to find it.
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), photo.getPath().substring("/external/".length())))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, because the photo is read from the file the screen
        // named.
        shadowOf(deal).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(1, ((GridView) deal.findViewById(R.id.aer_gridview)).getAdapter().getCount());
        // a voice note: RecordingService starts, the recorder's file is there, recording is done
        deal.findViewById(R.id.aedc_img_voice).performClick();
        // Tapping the voice button must start RecordingService.
        assertTrue(shadowOf(deal).getAllStartedServices().stream().anyMatch(i -> i.getComponent().getClassName().equals(RecordingService.class.getName())));
        // Three bytes are written at GridSoundRecorder/gridvoice.mp3 under external storage, the
        // file that finishing the recording then picks up.
        Files.write(new File(Environment.getExternalStorageDirectory(), "GridSoundRecorder/gridvoice.mp3").toPath(), new byte[]{1, 2, 3});
        deal.findViewById(R.id.aedc_img_done).performClick();
        assertTrue(AppTestSupport.settle(() -> deal.findViewById(R.id.aedc_voice_line).getVisibility() == View.VISIBLE));
        type(deal, R.id.aedc_et_miaoshu, "杂物已清理");
        deal.findViewById(R.id.it_ibn_right).performClick();
        // Saving closes both the handling screen and the detail behind it.
        assertTrue(AppTestSupport.settle(() -> deal.isFinishing() && detail.isFinishing()));
        // The page opened before handling refreshes to empty, because the event has left the
        // member's to-do list.
        assertTrue(AppTestSupport.settle(() -> page.getAdapter().getCount() == 0));
        // On the server, event 5001 is now waiting for site checking under handler 1001.
        JSONObject event = server.find("events", "eventId", 5001);
        assertEquals("SITE_CHECKING", event.getString("eventBusiStatus"));
        assertEquals(1001, event.getIntValue("handlerStaffId"));
        // The newest step is an EVENT_PROCESS holding the typed description, one photo and one
        // audio.
        JSONObject step = lastStep();
        assertEquals(List.of("EVENT_PROCESS", "杂物已清理", 1, 1), List.of(step.getString("eventAction"), step.getString("content"),
                step.getJSONArray("pics").size(), step.getJSONArray("audios").size()));
    }

    @Test
    public void checkFeedbackNotPassedSendsTheEventBackToItsHandler() throws Exception {
        EventsDeatilActy detail = detail("leader01", "SJ202011280001");
        // Position 0 of the progress list is the handled step, which offers the link to its
        // handling details.
        View handled = ((RecyclerView) detail.findViewById(R.id.aedd_rv_progress)).getLayoutManager().findViewByPosition(0);
        assertEquals("查看处理详情", ((TextView) handled.findViewById(R.id.iedp_tv_checkdetail)).getText().toString());
        handled.findViewById(R.id.iedp_tv_checkdetail).performClick();
        EventProcessDetailActy process = (EventProcessDetailActy) AppTestSupport.launchNext(detail);
        AppTestSupport.settle(() -> !TextUtils.isEmpty(text(process, R.id.aepd_tv_desc)));
        assertEquals(List.of("处理详情", "建筑垃圾已清运完毕", "李晓梅"),
                List.of(text(process, R.id.it_tv_title), text(process, R.id.aepd_tv_desc), text(process, R.id.aepd_tv_right_person)));
        process.findViewById(R.id.aepd_tv_checkfeedback).performClick();
        EventDealAndCheckActy check = (EventDealAndCheckActy) AppTestSupport.launchNext(process);
        assertEquals("核查反馈", text(check, R.id.it_tv_title));
        ((Spinner) check.findViewById(R.id.aedc_sp_checkpass)).setSelection(1);
        type(check, R.id.aedc_et_miaoshu, "仍有少量垃圾");
        // Settling lets the spinner's selection callback, which Android posts, run before saving.
        AppTestSupport.settle();
        check.findViewById(R.id.it_ibn_right).performClick();
        // All three screens in the chain close after the feedback is saved.
        assertTrue(AppTestSupport.settle(() -> check.isFinishing() && process.isFinishing() && detail.isFinishing()));
        assertEquals("N", lastStep().getString("isFeedbackPass"));
        // Event 5003 goes back to PROCESSING and reappears on the member's to-do list after the
        // member's own event.
        assertEquals("PROCESSING", server.find("events", "eventId", 5003).getString("eventBusiStatus"));
        assertEquals(List.of("SJ202012010001", "SJ202011280001"), codes(todoPage("member01")));
    }

    @Test
    public void reassigningPutsTheEventInTheChosenStaffMembersList() throws Exception {
        EventsDeatilActy detail = detail("leader01", "SJ202012020001");
        // The leader's reassign item opens the staff picker for event 5002 in area 201.
        menu(detail, R.id.zhuanpai);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(List.of(5002, 201), List.of(next.getIntExtra("eventId", 0), next.getIntExtra("areaId", 0)));
        EventZhuanpaiPersonActivity pick = (EventZhuanpaiPersonActivity) AppTestSupport.launch(next);
        RecyclerView staff = pick.findViewById(R.id.aezp_rv_peison);
        // Waits until both staff rows are present before tapping inside the list.
        AppTestSupport.settle(() -> staff.getAdapter().getItemCount() == 2);
        pick.findViewById(R.id.it_ibn_right).performClick();
        // Confirming with no one selected is refused with a toast.
        assertEquals("请选择人员", ShadowToast.getTextOfLatestToast());
        // Checking the box on the second row selects the staff member whose to-do list then gains
        // event 5002.
        staff.getLayoutManager().findViewByPosition(1).findViewById(R.id.iezp_cb).performClick();
        pick.findViewById(R.id.it_ibn_right).performClick();
        assertTrue(AppTestSupport.settle(() -> pick.isFinishing() && detail.isFinishing()));
        assertEquals(List.of("SJ202012020001", "SJ202012010001"), codes(todoPage("member01")));
        // a grid member picks nobody: the event goes straight up to the area's leader
        EventsDeatilActy back = detail("member01", "SJ202012020001");
        menu(back, R.id.zhuanpai);
        assertTrue(AppTestSupport.settle(back::isFinishing));
        // No picker opens for the member; the detail closes with a success toast.
        assertEquals("转派成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1001, server.find("events", "eventId", 5002).getIntValue("handlerStaffId"));
    }

    @Test
    public void sendBackNeedsAReasonAndReturnsTheEventToWhoPassedItOn() throws Exception {
        EventsDeatilActy detail = detail("member01", "SJ202012010001");
        menu(detail, R.id.huitui);
        // The send-back dialog is an AlertDialog with custom views, so its buttons and fields are
        // found through its window.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getWindow().findViewById(R.id.tv_sure).performClick();
        assertEquals("请输入回退信息", ShadowToast.getTextOfLatestToast());
        // Without a reason the toast asks for one and the dialog stays open.
        assertTrue(dialog.isShowing());
        // Event 5001 still has its two original steps, so the refused attempt stored nothing.
        assertEquals(2, server.db().getJSONArray("eventProcesses").stream().filter(p -> ((JSONObject) p).getIntValue("eventId") == 5001).count());
        ((TextView) dialog.getWindow().findViewById(R.id.et_desc)).setText("不属于本网格");
        dialog.getWindow().findViewById(R.id.tv_sure).performClick();
        assertTrue(AppTestSupport.settle(detail::isFinishing));
        // With a reason, the newest step becomes an EVENT_SEND_BACK holding that reason.
        assertEquals(List.of("EVENT_SEND_BACK", "不属于本网格"), List.of(lastStep().getString("eventAction"), lastStep().getString("content")));
        // The event lands on the leader's list, sorted between the leader's two existing events.
        assertEquals(List.of("SJ202012020001", "SJ202012010001", "SJ202011280001"), codes(todoPage("leader01")));
    }

    @Test
    public void superviseShowsTheServersRefusalAndSucceedsOtherwise() throws Exception {
        EventsDeatilActy detail = detail("leader01", "SJ202012010001");
        TextView button = detail.findViewById(R.id.aedd_tv_deal);
        assertEquals("督办", button.getText().toString());
        // The server row is edited directly, so the server refuses the next supervise request.
        server.find("events", "eventId", 5001).put("isSupervise", "Y");
        button.performClick();
        // The button becomes enabled again once the reply has arrived, so the wait ends there.
        assertTrue(AppTestSupport.settle(button::isEnabled));
        assertEquals("该事件已督办", ShadowToast.getTextOfLatestToast());
        // A refusal keeps the detail open.
        assertTrue(!detail.isFinishing());
        // With the flag reset, the same request succeeds, the detail closes and the leader is
        // stored as supervising staff.
        server.find("events", "eventId", 5001).put("isSupervise", "N");
        button.performClick();
        assertTrue(AppTestSupport.settle(detail::isFinishing));
        assertEquals("督办成功", ShadowToast.getTextOfLatestToast());
        assertEquals("张建国", server.find("events", "eventId", 5001).getString("supervisedStaffName"));
    }

    /** The to-do page as the main screen hosts it (WaitDealEventsFrg.newInstance()), once loaded. */
    private ListView todoPage(String user) throws Exception {
        AppTestSupport.loginAs(user);
        // A bare FragmentActivity hosts the fragment in android.R.id.content.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be found at once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, WaitDealEventsFrg.newInstance()).commitNow();
        ListView list = host.findViewById(R.id.fea_lv_all);
        // The wait also ends when the empty view shows, so a user with no events does not hold it
        // until it gives up.
        AppTestSupport.settle(() -> list.getAdapter().getCount() > 0 || host.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        return list;
    }

    /**
     * Collects each item's unique code in adapter order, so assertions compare both which events
     * are listed and their order.
     */
    private static List<String> codes(ListView list) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            codes.add(((AllEventsItem) list.getAdapter().getItem(i)).getEventUniqueCode());
        }
        return codes;
    }

    /** Taps the detail's title menu and one of its items. */
    private static void menu(Activity detail, int item) {
        detail.findViewById(R.id.it_ibn_right).performClick();
        // The title bar's right button opens a popup, and the item is clicked in the application's
        // latest popup window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    private JSONObject lastStep() {
        // Needs at least one stored step; steps.size() - 1 is then the last row, the one the
        // assertions expect the latest action to have added.
        JSONArray steps = server.db().getJSONArray("eventProcesses");
        return steps.getJSONObject(steps.size() - 1);
    }

    private EventsDeatilActy detail(String user, String code) throws Exception {
        AppTestSupport.loginAs(user);
        // The detail is opened by eventUniqueCode alone, with no item extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventsDeatilActy.class).putExtra("eventUniqueCode", code);
        EventsDeatilActy detail = (EventsDeatilActy) AppTestSupport.launch(intent);
        // It is returned only after its description has loaded, so callers can read its fields at
        // once.
        AppTestSupport.settle(() -> !TextUtils.isEmpty(text(detail, R.id.aedd_tv_desc)));
        return detail;
    }
}
