/*
 * Robolectric tests drive the task report form, TaskReportActy, against a local GridServer that is
 * started fresh for each test. They choose categories, add photos and related objects, record a
 * voice note and set an address. They then check the records the server stored and the events list
 * built afterwards. setUp runs in a fixed order: it starts the server, grants permissions, sets a
 * GPS fix, clears the FileProvider cache and logs in. Only then does any test build the form.
 * openForm waits for the form's asynchronous loads, and submit taps done. Both sit on helpers
 * shared with TasksTest: pick, page, pickPhoto and tabs.
 */
package com.sydetia.gridproject_android.app.acty.events;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.AppTestSupport;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.acty.VideoRecordActivity;
import com.sydetia.gridproject_android.base.item.BindItem;
import com.sydetia.gridproject_android.base.item.events.AllTasksItem;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.sydetia.gridproject_android.AppTestSupport.pick;
import static com.sydetia.gridproject_android.AppTestSupport.settle;
import static com.sydetia.gridproject_android.AppTestSupport.texts;
import static com.sydetia.gridproject_android.AppTestSupport.type;
import static com.sydetia.gridproject_android.app.acty.events.TasksTest.page;
import static com.sydetia.gridproject_android.app.acty.events.TasksTest.pickPhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

/** Reporting a task with its category, photo, related object, voice and camera. */
@RunWith(RobolectricTestRunner.class)
public class TaskReportTest {
    /**
     * Created in setUp and stopped in tearDown, so each test starts from the server's initial
     * data; the tests read its db and find to see what the form posted.
     */
    private GridServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Granted before any activity is built, so the form's storage, camera, recording and
        // location checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // These coordinates come back longitude first as the expected taskGis "117.218,39.1279" in
        // the first test.
        AppTestSupport.gpsFix(39.1279, 117.218);
        // FileProvider keeps the folders of the first app it served; each test has its own
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // The logged-in user becomes the task's createby, which the first test expects to be
        // member01.
        AppTestSupport.loginAs("member01");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aReportWithACategoryAPhotoAndAResidentCreatesATaskTheListShows() throws Exception {
        TaskReportActy report = openForm();
        // "其它问题" is not offered: two entries on each level
        pick(report.findViewById(R.id.aer_tv_right_shijiandalei), "社会治安");
        // The second-level list loads only after a first-level pick; without this wait the next
        // pick would find no entries.
        assertTrue(settle(() -> ((List<?>) getField(report, "listZilei")).size() == 2));
        pick(report.findViewById(R.id.aer_tv_right_shijianzilei), "矛盾纠纷");
        settle();
        // This second-level choice has no third level, so the third-level field stays hidden; the
        // required-field test picks one that shows it.
        assertEquals(View.GONE, report.findViewById(R.id.aer_et_shijiansunzilei).getVisibility());
        pickPhoto(report, R.id.aer_img_photo);

        // Opens SearchMoiActivity; tapping the relate link on the first resident row relates that
        // resident and closes the search, which the server later records as the task's moi.
        report.findViewById(R.id.duixiang_add).performClick();
        Activity search = AppTestSupport.launchNext(report);
        ListView people = page((SearchMoiActivity) search, 0).getView().findViewById(R.id.fro_lv);
        settle(() -> people.getAdapter().getCount() == 5);
        people.getAdapter().getView(0, null, people).findViewById(R.id.iro_tv_guanlian).performClick();
        assertTrue(search.isFinishing());

        // a voice note recorded and uploaded, then deleted: it is not attached
        File voice = new File(Environment.getExternalStorageDirectory(), "GridSoundRecorder/gridvoice.mp3");
        voice.getParentFile().mkdirs();
        new FileOutputStream(voice).close();
        report.findViewById(R.id.aer_img_voice).performClick();
        report.findViewById(R.id.aer_img_done).performClick();
        // AUDIO_PATH stays empty until the voice upload answers; deleting before that would race
        // the upload.
        settle(() -> !"".equals(getField(report, "AUDIO_PATH")));
        // The long press and confirm remove the voice note, so the task should end up with exactly
        // one attachment: the photo.
        report.findViewById(R.id.aer_voice_line).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_alert_pos).performClick();

        type(report, R.id.aer_et_miaoshu, "邻里因停车位发生争执");
        // each fix's reverse lookup shows the nearest place; tapping the address opens the place search
        EditText address = report.findViewById(R.id.aer_tv_address);
        // This address is the reverse lookup of the fix set in setUp.
        assertTrue(settle(() -> "天津市和平区春晖路21号 春晖社区卫生服务站".equals(address.getText().toString())));
        address.performClick();
        Activity places = AppTestSupport.launchNext(report);
        RecyclerView found = places.findViewById(R.id.ams_rv);
        // The place search first lists ten places; one query gives no match and the other gives
        // exactly one.
        assertTrue(settle(() -> found.getAdapter().getItemCount() == 10));
        type(places, R.id.ams_et, "火车站");
        assertTrue(settle(() -> found.getAdapter().getItemCount() == 0));
        type(places, R.id.ams_et, "花园");
        assertTrue(settle(() -> found.getAdapter().getItemCount() == 1 && found.findViewHolderForAdapterPosition(0) != null));
        assertEquals(Arrays.asList("天津市和平区滨河花园"), texts(found));
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(places.isFinishing());
        // the pick's reverse lookup answers; the looper's clock stands, so no later fix's lookup replaces it yet
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("天津市和平区滨河路12号 滨河花园", address.getText().toString());
        submit(report, null);
        settle(report::isFinishing);
        assertEquals("上报成功", ShadowToast.getTextOfLatestToast());
        // find returns the first record in the named table whose field equals the value; here it
        // locates the new task by its description.
        JSONObject task = server.find("tasks", "taskDetail", "邻里因停车位发生争执");
        // The receiver is the department that openForm waited for, and the GIS string is the setUp
        // fix.
        assertEquals(Arrays.asList("02", "0202", "member01", "WAITING_ASSIGNMENT", "和平区城管委", "天津市和平区滨河路12号 滨河花园", "117.218,39.1279"),
                Arrays.asList(task.getString("taskType"), task.getString("taskSubType"), task.getString("createby"), task.getString("taskStatus"),
                        task.getString("receiver"), task.getString("taskAddress"), task.getString("taskGis")));
        assertEquals("王建华", server.find("taskMois", "taskId", task.get("id")).getString("moiName"));
        assertEquals("IMAGE", server.find("taskAttachments", "taskId", task.get("id")).getString("picType"));
        // Counts every attachment carrying this task id, so a voice attachment that was left
        // attached would make this two.
        assertEquals(1, server.db().getJSONArray("taskAttachments").stream().filter(a -> task.get("id").equals(((JSONObject) a).get("taskId"))).count());

        // Built after the submit, so its first load already includes the new task at the top of
        // the all-tasks page.
        EventsManagementActy list = Robolectric.buildActivity(EventsManagementActy.class).setup().get();
        settle(() -> !TasksTest.tabs(list).isEmpty() && !TasksTest.tabs(list).get(0).isEmpty());
        ListView all = page(list, 0).getView().findViewById(R.id.fea_lv_all);
        AllTasksItem first = (AllTasksItem) all.getAdapter().getItem(0);
        assertEquals("邻里因停车位发生争执", first.getTaskDetail());
        settle(() -> first.getImgUrl() != null);
        // The image URL has to point at this test server's files path.
        assertTrue(first.getImgUrl().startsWith("http://127.0.0.1:" + server.port() + "/files/"));
    }

    @Test
    public void aReportWithARequiredFieldEmptyIsRefused() throws Exception {
        TaskReportActy report = openForm();
        // Taken before any submit; the final assertion proves that none of the refused submits
        // created a task.
        int tasks = server.db().getJSONArray("tasks").size();
        // Each submit fixes only the field whose toast just appeared, so the sequence pins the
        // order the form validates in: photo, first, third category, description, address.
        submit(report, "春晖路3号");
        assertEquals("至少上传一张现场图片", ShadowToast.getTextOfLatestToast());
        pickPhoto(report, R.id.aer_img_photo);
        submit(report, "春晖路3号");
        assertEquals("请选择一级分类", ShadowToast.getTextOfLatestToast());
        pick(report.findViewById(R.id.aer_tv_right_shijiandalei), "市容环境");
        settle(() -> ((List<?>) getField(report, "listZilei")).size() == 3);
        pick(report.findViewById(R.id.aer_tv_right_shijianzilei), "暴露垃圾");
        settle(() -> report.findViewById(R.id.aer_et_shijiansunzilei).getVisibility() == View.VISIBLE);
        submit(report, "春晖路3号");
        assertEquals("请选择三级分类", ShadowToast.getTextOfLatestToast());
        pick(report.findViewById(R.id.aer_tv_right_shijiansunzilei), "生活垃圾");
        submit(report, "春晖路3号");
        assertEquals("请输入事件描述", ShadowToast.getTextOfLatestToast());
        type(report, R.id.aer_et_miaoshu, "垃圾");
        // An empty string, unlike null, actually types into the field and clears the address typed
        // earlier.
        submit(report, "");
        assertEquals("请输入事件发生地址", ShadowToast.getTextOfLatestToast());
        assertEquals(tasks, server.db().getJSONArray("tasks").size());
    }

    @Test
    public void aFailedUploadDropsThatPictureOnly() throws Exception {
        TaskReportActy report = openForm();
        // This first upload succeeds while the server is up.
        Uri kept = pickPhoto(report, R.id.aer_img_photo);
        // With the server down, the second picture's upload fails.
        server.stop();
        pickPhoto(report, R.id.aer_img_photo);
        // pickPhoto has already waited for the failure, so the failed picture is gone from both
        // the shown items and the uploaded paths.
        List<BindItem> items = getField(report, "lists");
        assertEquals(1, items.size());
        assertEquals(kept, items.get(0).getUri());
        assertEquals(1, ((List<?>) getField(report, "imgPaths")).size());
    }

    @Test
    public void theObjectPickerFindsAResidentAndRelatesAnOrganisationByItsName() throws Exception {
        TaskReportActy report = openForm();
        report.findViewById(R.id.duixiang_add).performClick();
        Activity search = AppTestSupport.launchNext(report);
        View people = page((SearchMoiActivity) search, 0).getView();
        ListView list = people.findViewById(R.id.fro_lv);
        // Five residents are listed before any search.
        settle(() -> list.getAdapter().getCount() == 5);
        EditText key = people.findViewById(R.id.search_key);
        key.setText("王");
        // The key is submitted through the editor's search action, not a button, and it narrows
        // the list to one resident.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle(() -> list.getAdapter().getCount() == 1);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).containsAll(Arrays.asList("王建华", "滨河路12号滨河花园1号楼1单元101室")));
        // Page 1 of the picker lists rooms and page 2 lists organisations; each page is fetched
        // through the pager's fragment tag.
        ListView rooms = page((SearchMoiActivity) search, 1).getView().findViewById(R.id.abdhi_lv);
        settle(() -> rooms.getAdapter().getCount() == 5);
        assertTrue(texts(rooms.getAdapter().getView(1, null, rooms)).containsAll(Arrays.asList("滨河路12号滨河花园1号楼1单元102室", "出租", "关联")));
        ListView orgs = page((SearchMoiActivity) search, 2).getView().findViewById(R.id.fh_lv);
        settle(() -> orgs.getAdapter().getCount() > 0);
        orgs.getAdapter().getView(0, null, orgs).findViewById(R.id.ih_tv_guanlian).performClick();
        settle();
        // The related organisation shows in the form's object list under its name.
        assertTrue(texts(report.findViewById(R.id.aer_rv_duixiang)).get(0).endsWith("】 滨河便民修理部"));
    }

    @Test
    public void videoRecordActivityReturnsItsFileToTheForm() throws Exception {
        TaskReportActy report = openForm();
        // Picking this option on the video button starts VideoRecordActivity for a result rather
        // than a camera directly.
        pick(report.findViewById(R.id.aer_img_video), "拍摄视频");
        ShadowActivity.IntentForResult toRecord = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(VideoRecordActivity.class.getName(), toRecord.intent.getComponent().getClassName());

        VideoRecordActivity record = Robolectric.buildActivity(VideoRecordActivity.class, toRecord.intent).setup().get();
        // The record screen's photo button starts the camera on a file it prepares itself; the
        // test writes a real JPEG there before answering.
        record.findViewById(R.id.avr_tv_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(record).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File photo = getField(record, "file");
        android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(photo));
        shadowOf(record).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(record.isFinishing());
        Intent result = shadowOf(record).getResultIntent();
        // A photo comes back as type 1 with imagePath set and no video path.
        assertEquals(1, result.getIntExtra("type", -1));
        assertEquals(photo.getAbsolutePath(), result.getStringExtra("imagePath"));
        assertNull(result.getStringExtra("path"));

        // Feeds the record screen's result to the form as if it came back from that screen.
        shadowOf(report).receiveResult(toRecord.intent, Activity.RESULT_OK, result);
        List<BindItem> items = getField(report, "lists");
        // The item is added at once, and its path is set once the upload answers.
        settle(() -> items.size() == 1 && items.get(0).getPath() != null);
        assertEquals(Arrays.asList(photo.getAbsolutePath()), getField(report, "imgPaths"));
    }

    @Test
    public void aPhotoTakenWhileTheFormWasRecreatedIsAdded() throws Exception {
        // The camera button is tapped with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<TaskReportActy> form = Robolectric.buildActivity(TaskReportActy.class).setup();
        settle();
        form.get().findViewById(R.id.aer_img_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(form.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Read from the first instance; the recreated form must still know this file for the
        // result to be added.
        File photo = getField(form.get(), "photoFile");
        // the system drops the form while the camera app is open and builds it anew for the result
        TaskReportActy report = form.recreate().get();
        android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(photo));
        // The result is delivered to the new instance only, with no data intent, just as a camera
        // gives it.
        shadowOf(report).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(photo.getAbsolutePath()), getField(report, "imgPaths"));
    }

    /** The form with its departments and first categories loaded and a location fix. */
    private static TaskReportActy openForm() {
        // setup runs the full create, start and resume, so the form's loads have begun.
        TaskReportActy report = Robolectric.buildActivity(TaskReportActy.class).setup().get();
        TextView dept = report.findViewById(R.id.aer_tv_right_bumen);
        // The form is ready when three loads have finished: the department name, both first-level
        // categories, and a latitude other than zero, because 0 means no fix yet.
        assertTrue(settle(() -> "和平区城管委".equals(dept.getText().toString()) && ((List<?>) getField(report, "listDalei")).size() == 2
                && (double) getField(report, "mCurrentLat") != 0));
        return report;
    }

    /** Types the address (unless null) and taps the title bar's done button. */
    private static void submit(TaskReportActy report, String address) {
        // A null address keeps whatever the field holds; the required-field test passes an empty
        // string to clear it.
        if (address != null) type(report, R.id.aer_tv_address, address);
        ((TitleBar) report.findViewById(R.id.aer_tb_title)).getActionBarToRightImage().performClick();
    }
}
