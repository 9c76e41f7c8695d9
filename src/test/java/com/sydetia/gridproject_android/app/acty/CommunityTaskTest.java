/*
 * Runs the community task screens against a GridServer that setUp starts for each test and
 * tearDown stops, followed by WorkTestSupport.end(). Each test logs in as a leader or member,
 * builds or launches a screen, and waits with settle() until network-loaded rows or texts appear
 * before asserting. Navigation is checked by reading the next started intent off an activity's
 * shadow and launching it with AppTestSupport. The last test stops the server before any screen
 * loads, so both lists take their error path. The 2000dp-high qualifier leaves room for every row
 * to become a child view, which the getChildCount checks count on.
 */
package com.sydetia.gridproject_android.app.acty;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydetia.gridproject_android.AppTestSupport;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.dragset.DbUtils;

import gridserver.GridServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static com.sydetia.gridproject_android.AppTestSupport.settle;
import static com.sydetia.gridproject_android.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CommunityTaskTest {
    private GridServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test keeps data written by one test, such as feedback or checks, out
        // of the next.
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        WorkTestSupport.end();
    }

    @Test
    public void leaderListsTasksOpensSubTasksAndADetailsAttachment() throws Exception {
        AppTestSupport.loginAs("leader01");
        CommunityMainTaskActy list = Robolectric.buildActivity(CommunityMainTaskActy.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // leader01 sees three top-level tasks; settle polls until the rows are in.
        assertTrue(settle(() -> rows.getChildCount() == 3));
        List<String> shown = texts(rows);
        // The shown texts are the failure message, so a mismatch prints what was on screen.
        assertTrue(shown.toString(), shown.containsAll(List.of("垃圾分类宣传", "滨河社区第一网格、滨河社区第二网格", "40%", "已下发", "已超时", "未下发")));

        rows.getChildAt(0).performClick();
        Intent sub = shadowOf(list).getNextStartedActivity();
        // Row 0 opens its sub-task list with the task id as a string extra, 501.
        assertEquals("501", sub.getStringExtra("id"));
        RecyclerView subRows = AppTestSupport.launch(sub).findViewById(R.id.recyclerView);
        assertTrue(settle(() -> subRows.getChildCount() == 2));
        assertTrue(texts(subRows).containsAll(List.of("30%", "50%")));

        // Row 2 opens a detail screen instead of a sub-task list.
        rows.getChildAt(2).performClick();
        Activity detail = AppTestSupport.launchNext(list);
        ListView files = detail.findViewById(R.id.fileList);
        assertTrue(settle(() -> files.getCount() == 1));
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(List.of("防汛物资清点", "滨河社区-全部网格", "未下发", "防汛物资清单.xlsx")));
        // No title-bar right button here, so this task offers no edit.
        assertNull(detail.findViewById(R.id.it_ibn_right));

        // The download service is bound before the tap so the attachment can download and the
        // viewer intent can follow.
        AppTestSupport.bindDownloadService();
        files.performItemClick(files.getChildAt(0), 0, 0);
        // peekNextStartedActivity waits without consuming the intent, which the next line then
        // takes.
        assertTrue(settle(() -> shadowOf(detail).peekNextStartedActivity() != null));
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(AttachmentViewActy.class.getName(), open.getComponent().getClassName());
        // The downloaded file is read back from disk as UTF-8 and compared with the server's
        // content.
        assertEquals("物资,数量\n沙袋,200\n救生衣,30", new String(java.nio.file.Files.readAllBytes(((File) open.getSerializableExtra("file")).toPath()), "UTF-8"));
        // The viewer's texts include one ending in the stored file name and its type line.
        assertTrue(texts(AppTestSupport.launch(open).getWindow().getDecorView()).stream().anyMatch(t -> t.endsWith("task503.xlsx\nXLSX 文件")));
    }

    @Test
    public void memberFeedbackWithARateIsStoredAndShown() throws Exception {
        // The splash screen runs first and settle waits until DbUtils.getMyApp() is filled before
        // logging in through the main screen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(settle(() -> !DbUtils.getMyApp().isEmpty()));
        Activity main = MainScreensTest.login("member01");
        RecyclerView items = main.findViewById(R.id.am_rv_function);
        // The tile is located by its label's index among the grid's texts, then clicked through
        // its view holder.
        items.findViewHolderForAdapterPosition(texts(items).indexOf("社区任务")).itemView.performClick();
        Activity list = AppTestSupport.launchNext(main);
        // For a member this tile leads straight to the sub-task list.
        assertTrue(list instanceof CommunitySubTaskActy && texts(list.getWindow().getDecorView()).contains("社区任务"));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertTrue(settle(() -> rows.getChildCount() == 2));
        rows.getChildAt(0).performClick();
        Activity detail = AppTestSupport.launchNext(list);
        TextView rate = detail.findViewById(R.id.tv_completionRate);
        assertTrue(settle(() -> "30%".equals(rate.getText().toString())));

        detail.findViewById(R.id.it_ibn_right).performClick();
        Intent feedback = shadowOf(detail).getNextStartedActivity();
        // The current rate travels as "30", without the percent sign shown in the detail.
        assertEquals("30", feedback.getStringExtra("rate"));
        Activity negative = AppTestSupport.launch(feedback);
        AppTestSupport.pick(negative.findViewById(R.id.ll_rwjd), "80");
        AppTestSupport.type(negative, R.id.ed_result, "8栋楼已全部宣传");
        negative.findViewById(R.id.it_ibn_right).performClick();
        assertTrue(settle(negative::isFinishing));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // After the feedback screen closes, the detail reloads and shows the new rate and result.
        assertTrue(settle(() -> "80%".equals(rate.getText().toString())));
        assertEquals("8栋楼已全部宣传", AppTestSupport.text(detail, R.id.tv_finalDescribe));
    }

    @Test
    public void onlyAMemberOpensAResidentForCheck() throws Exception {
        AppTestSupport.loginAs("member01");
        // The detail opens directly for task 521, type 1, status 20, as a non-leader.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CommunityTaskDetailActy.class)
                .putExtra("taskId", 521).putExtra("typeId", 1).putExtra("status", 20).putExtra("isLeader", false);
        Activity detail = AppTestSupport.launch(start);
        ListView residents = detail.findViewById(R.id.list_view);
        assertTrue(settle(() -> residents.getChildCount() == 2));
        assertTrue(texts(residents).containsAll(List.of("王建华", "滨河路12号滨河花园1号楼1单元101室", "未核查")));
        assertNull(detail.findViewById(R.id.it_ibn_right));
        // Row 1 opens the household screen in check mode, carrying the task id.
        residents.performItemClick(residents.getChildAt(1), 1, 1);
        Intent check = shadowOf(detail).getNextStartedActivity();
        assertEquals(HouseholdsAddActy.class.getName(), check.getComponent().getClassName());
        assertEquals(HouseholdsAddActy.ACTION_CHECK, check.getIntExtra("action", 0));
        assertEquals(521, check.getIntExtra("taskId", 0));
        Activity resident = AppTestSupport.launch(check);
        assertTrue(settle(() -> texts(resident.getWindow().getDecorView()).containsAll(List.of("孙丽", "女", "确认核查"))));
        resident.findViewById(R.id.aedd_tv_deal).performClick();
        assertTrue(settle(resident::isFinishing));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        // The same intent with isLeader true: tapping a resident starts nothing.
        Activity leaders = AppTestSupport.launch(start.putExtra("isLeader", true));
        ListView rows = leaders.findViewById(R.id.list_view);
        assertTrue(settle(() -> rows.getChildCount() == 2));
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertNull(shadowOf(leaders).getNextStartedActivity());
    }

    @Test
    public void aNetworkErrorClosesTheDialogAndSpinnerOfBothLists() throws Exception {
        AppTestSupport.loginAs("member01");
        // Stopping the server before either list loads makes both requests fail.
        server.stop();
        Activity main = Robolectric.buildActivity(CommunityMainTaskActy.class).setup().get();
        Activity grid = AppTestSupport.launch(new Intent(main, CommunitySubTaskActy.class).putExtra("flag", 2));
        // One failure toast per list, two in total.
        assertTrue(settle(() -> ShadowToast.shownToastCount() == 2));
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        for (Activity list : new Activity[]{main, grid}) {
            // Each list hides its spinner after the failure, and no dialog is left showing.
            assertEquals(View.GONE, WorkTestSupport.spinner(list).getVisibility());
        }
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
    }
}
