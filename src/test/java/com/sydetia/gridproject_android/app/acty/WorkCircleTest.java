/*
 * Robolectric tests of the work circle against a GridServer started per test: adding a record with
 * a photo, and praising, commenting on and deleting a record. The h2000dp qualifier gives a
 * 2000dp-tall screen, so the ListView lays out its rows and getChildCount can be compared with the
 * number of records. pickPhoto writes a 20×20 JPEG to the cache dir and returns it to the add
 * screen as the picker's result. openFirst waits for the two rows that a fresh server shows and
 * opens the top one. tearDown stops the server and clears EventBus's default instance, so screens
 * registered in one test get no events from the next.
 */
package com.sydetia.gridproject_android.app.acty;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.AppTestSupport;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.adapter.EventImageAdapter;

import gridserver.GridServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

import static com.sydetia.gridproject_android.AppTestSupport.settle;
import static com.sydetia.gridproject_android.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class WorkCircleTest {
    private GridServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        WorkTestSupport.end();
    }

    @Test
    public void aNewRecordWithAPhotoShowsFirstAndKeepsOnePhotoAfterARetry() throws Exception {
        AppTestSupport.loginAs("member01");
        // Camera and storage are granted up front, so tapping the photo button opens the picker at
        // once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WorkCircleListActy list = Robolectric.buildActivity(WorkCircleListActy.class).setup().get();
        ListView rows = list.findViewById(R.id.fea_lv_all);
        // The list starts with two records; once the new one is saved the count should rise to 3.
        assertTrue(settle(() -> rows.getChildCount() == 2));
        list.findViewById(R.id.it_ibn_right).performClick();
        Activity add = AppTestSupport.launchNext(list);
        AppTestSupport.type(add, R.id.aer_et_title, "楼道堆物清理");
        AppTestSupport.type(add, R.id.aer_et_detail, "清理3号楼楼道堆放杂物");
        pickPhoto(add);
        GridView photos = add.findViewById(R.id.aer_gridview);
        // The photo counts as ready only when the adapter's single item has a path, not merely
        // when a grid cell exists.
        assertTrue(settle(() -> photos.getCount() == 1 && ((EventImageAdapter) photos.getAdapter()).getItem(0).getPath() != null));

        add.findViewById(R.id.it_ibn_right).performClick();
        // The first tap on Done fails validation because no progress has been chosen yet.
        assertTrue(settle(() -> "请选择完成进度".equals(ShadowToast.getTextOfLatestToast())));
        // Choosing 30% and tapping Done again is the retry that the banner check below guards: the
        // photo must appear once, not once per attempt.
        AppTestSupport.pick(add.findViewById(R.id.aer_tv_right_progress), "30%");
        AppTestSupport.settle();
        add.findViewById(R.id.it_ibn_right).performClick();
        assertTrue(settle(add::isFinishing));
        // The new record goes to the top of the list, row 0.
        assertTrue(settle(() -> rows.getChildCount() == 3 && texts(rows.getChildAt(0)).contains("楼道堆物清理")));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity detail = AppTestSupport.launchNext(list);
        // The banner widget holds a ViewPager as its first child, and that pager has one page per
        // photo of the record.
        ViewPager banner = (ViewPager) ((android.view.ViewGroup) detail.findViewById(R.id.aedd_banner)).getChildAt(0);
        assertTrue(settle(() -> banner.getAdapter() != null && banner.getAdapter().getCount() > 0));
        assertEquals(1, banner.getAdapter().getCount());
        assertTrue(texts(detail.getWindow().getDecorView()).contains("完成进度  30%"));
        // the photo, loaded from the server, fills the banner (the placeholder and the error picture are smaller)
        ImageView shown = (ImageView) banner.getChildAt(0);
        // Checking width > 0 first keeps an unlaid-out view, whose width is 0, from passing the
        // equality test too early.
        assertTrue(settle(() -> shown.getWidth() > 0 && shown.getDrawable().getIntrinsicWidth() == shown.getWidth()));
    }

    @Test
    public void doneTappedWhileThePhotoIsCompressedWaitsForItsUpload() throws Exception {
        AppTestSupport.loginAs("member01");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity add = Robolectric.buildActivity(AddWorkRecordActy.class).setup().get();
        AppTestSupport.type(add, R.id.aer_et_title, "楼道堆物清理");
        AppTestSupport.type(add, R.id.aer_et_detail, "清理3号楼楼道堆放杂物");
        // This time the progress is chosen before the photo, so the only reason to delay saving is
        // the photo.
        AppTestSupport.pick(add.findViewById(R.id.aer_tv_right_progress), "30%");
        pickPhoto(add);
        // The tap comes right after the photo is picked, with no settling in between, so the photo
        // is still being prepared when the toast is read.
        add.findViewById(R.id.it_ibn_right).performClick();
        assertEquals("附件上传中，请稍后", ShadowToast.getTextOfLatestToast());
        // Settling lets the pending compression and upload complete before the second tap.
        AppTestSupport.settle();
        add.findViewById(R.id.it_ibn_right).performClick();
        assertTrue(settle(add::isFinishing));
        // server.rows filters the stored workSpaces rows by title. Exactly one record with exactly
        // one file shows that the early tap neither saved a record nor lost the attachment.
        List<JSONObject> sent = server.rows("workSpaces", w -> "楼道堆物清理".equals(w.getString("title")));
        assertEquals(1, sent.size());
        assertEquals(1, sent.get(0).getJSONArray("files").size());
    }

    /** Taps the photo button and answers the picker with a small JPEG. */
    private static void pickPhoto(Activity add) throws Exception {
        add.findViewById(R.id.aer_img_photo).performClick();
        // The photo button has to start an activity for result; that request is answered below
        // with the file's URI.
        ShadowActivity.IntentForResult picker = shadowOf(add).getNextStartedActivityForResult();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (OutputStream out = Files.newOutputStream(photo.toPath())) {
            // A 20×20 ARGB bitmap compressed as JPEG at quality 90 gives a real, decodable image
            // file.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with the file URI as the intent's data is how the add screen receives the
        // chosen photo.
        shadowOf(add).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void praisesCountUpACommentShowsAndTheCreatorDeletes() throws Exception {
        AppTestSupport.loginAs("leader01");
        WorkCircleListActy byLeader = Robolectric.buildActivity(WorkCircleListActy.class).setup().get();
        Activity seen = openFirst(byLeader);
        // The leader is not the record's creator, so the delete button stays hidden.
        assertEquals(View.GONE, seen.findViewById(R.id.btn_del).getVisibility());
        seen.findViewById(R.id.btn_thumbs_up).performClick();
        // After the leader's praise, the praise line shows a single name.
        assertTrue(settle(() -> "张建国".equals(AppTestSupport.text(seen, R.id.tv_thumb_show))));

        AppTestSupport.loginAs("member01");
        // A new list screen opened as the member reloads the record from the server, so the
        // leader's earlier praise is already there.
        WorkCircleListActy list = Robolectric.buildActivity(WorkCircleListActy.class).setup().get();
        Activity detail = openFirst(list);
        TextView praises = detail.findViewById(R.id.tv_thumb_show);
        assertTrue(settle(() -> "张建国".equals(praises.getText().toString())));
        detail.findViewById(R.id.btn_thumbs_up).performClick();
        // A second praise adds the member's name after the first, joined by '、', and the button
        // text switches to the praised state.
        assertTrue(settle(() -> "张建国、李晓梅".equals(praises.getText().toString())));
        assertEquals("已点赞", AppTestSupport.text(detail, R.id.btn_thumbs_up));

        detail.findViewById(R.id.btn_comment).performClick();
        AppTestSupport.type(detail, R.id.et_discuss, "已联系物业");
        detail.findViewById(R.id.tv_confirm).performClick();
        ListView comments = detail.findViewById(R.id.fixed_list);
        assertTrue(settle(() -> comments.getChildCount() == 1));
        // A comment row shows the author's name with " : " and the comment text as two separate
        // TextViews.
        assertEquals(List.of("李晓梅 : ", "已联系物业"), texts(comments.getChildAt(0)));

        detail.findViewById(R.id.btn_del).performClick();
        // Deleting needs confirmation through the dialog's positive button; the member can delete
        // because the member created this record.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_alert_pos).performClick();
        assertTrue(settle(detail::isFinishing));
        ListView rows = list.findViewById(R.id.fea_lv_all);
        // After the detail closes, the list screen reloads and shows only the older record.
        assertTrue(settle(() -> rows.getChildCount() == 1));
        assertEquals("防汛仓库整理", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_label)).getText().toString());
    }

    /** Waits for the circle's rows and opens the newest record. */
    private static Activity openFirst(WorkCircleListActy list) throws Exception {
        ListView rows = list.findViewById(R.id.fea_lv_all);
        // Both openings in the praise test expect these same two rows, because neither adds a
        // record before opening.
        assertTrue(settle(() -> rows.getChildCount() == 2));
        assertEquals("垃圾分类入户宣传", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_label)).getText().toString());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        return AppTestSupport.launchNext(list);
    }
}
