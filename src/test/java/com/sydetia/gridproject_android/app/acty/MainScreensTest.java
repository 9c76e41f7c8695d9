/*
 * Checks the screens reached after login: the function items each role sees and opens, the notice
 * list with its unread count and read marks, paging of notices after a failed load, and marking
 * system messages read. Tests edit the server's db JSON in place, such as the config functions or
 * bulletins, before the app requests them. login goes through the login screen and launches the
 * main screen it started. row finds a list row by adapter position, and openFunction taps one and
 * returns the intent it started.
 */
package com.sydetia.gridproject_android.app.acty;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.sydetia.gridproject_android.AppTestSupport;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.fragment.MessagePubListFrag;
import com.sydetia.gridproject_android.app.fragment.MessageSysListFrag;
import com.sydetia.gridproject_android.base.dragset.DbUtils;

import gridserver.GridServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.sydetia.gridproject_android.AppTestSupport.settle;
import static com.sydetia.gridproject_android.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screens: function items per role, the notice and system message pages. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    /**
     * Prefix of the activity class names that the function items carry in source_Android.
     */
    private static final String ACTY = "com.sydetia.gridproject_android.app.acty.";
    private GridServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachRoleSeesItsFunctionItemsAndOpensTheScreenItNames() throws Exception {
        // Three items with quanXian 0, 1 and 2; the asserts below show the leader gets 0 and 1 and
        // the member gets 0 and 2.
        JSONArray items = JSON.parseArray("[{identifier:'all',name:'通用功能',quanXian:0,enable:1,source_Android:'" + ACTY + "AboutUsActy'},"
                + "{identifier:'leader',name:'领导功能',quanXian:1,enable:1,source_Android:'" + ACTY + "ContactListActivity'},"
                + "{identifier:'member',name:'网格员功能',quanXian:2,enable:1,source_Android:'" + ACTY + "ChangePasswordActy'}]");
        JSONObject config = server.db().getJSONObject("config");
        // The same array is used as the first group's fList and as defaultFunctions.
        config.getJSONArray("functions").getJSONObject(0).put("fList", items);
        config.put("defaultFunctions", items);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Starting the splash screen stores the enabled items locally, three of them here.
        assertTrue(settle(() -> DbUtils.getMyApp().size() == 3));

        Activity leader = login("leader01");
        List<String> shown = texts(leader.findViewById(R.id.am_rv_function));
        assertEquals(List.of("通用功能", "领导功能"), shown);
        // Position 1 is the leader's second item, and its tap starts ContactListActivity.
        assertEquals(ACTY + "ContactListActivity", openFunction(leader, 1).getComponent().getClassName());

        // a stored item that the config no longer enables is dropped at the next start
        items.getJSONObject(1).put("enable", 0);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // After the restart only two enabled items remain stored.
        assertTrue(settle(() -> DbUtils.getMyApp().size() == 2));
        Activity member = login("member01");
        assertTrue(member instanceof MainActy2);
        assertEquals(List.of("通用功能", "网格员功能"), texts(member.findViewById(R.id.am_rv_function)));
        assertEquals(ACTY + "ChangePasswordActy", openFunction(member, 1).getComponent().getClassName());
    }

    @Test
    public void noticeListShowsTheNoticesAndOpeningOneMarksItRead() throws Exception {
        FragmentActivity main = (FragmentActivity) login("leader01");
        TabLayout tabs = main.findViewById(R.id.am_tl_tablayout);
        // Tab 2's label carries the unread count, 4 at first; contentEquals compares it as a
        // CharSequence.
        assertTrue(settle(() -> "消息(4)".contentEquals(tabs.getTabAt(2).getText())));
        tabs.getTabAt(2).select();
        View page = AppTestSupport.fragment(main, MessagePubListFrag.class).getView();
        assertTrue(settle(() -> texts(page).contains("端午节假期值班安排")));
        List<String> titles = List.of("端午节假期值班安排", "滨河社区网格员例会安排", "关于开展辖区消防安全隐患排查的通知");
        // Other texts on the page are filtered out, so only the order of the three titles is
        // compared.
        assertEquals(titles, texts(page).stream().filter(titles::contains).toList());

        // Row 1 is the second notice; its id is passed as the string "2", and opening it lowers
        // the count from 4 to 3.
        row(page, 1).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals("2", detail.getStringExtra("id"));
        assertTrue(settle(() -> "消息(3)".contentEquals(tabs.getTabAt(2).getText())));
        Activity shown = AppTestSupport.launch(detail);
        assertTrue(settle(() -> texts(shown.getWindow().getDecorView()).contains("发布人：张建国")));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.web_view).getVisibility());

        // A refresh reloads the list: the opened row's unread dot is INVISIBLE while row 0's is
        // still VISIBLE.
        page.<com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout>findViewById(R.id.refresh_layout).startRefresh();
        assertTrue(settle(() -> row(page, 1).findViewById(R.id.is_read).getVisibility() == View.INVISIBLE));
        assertEquals(View.VISIBLE, row(page, 0).findViewById(R.id.is_read).getVisibility());
    }

    @Test
    public void aNoticePageThatFailedToLoadIsAskedForAgain() throws Exception {
        JSONArray notices = server.db().getJSONArray("bulletins");
        // Adds nine notices, ids 4 to 12, dated day 10+i, e.g. i=4 gives 2020-05-14. With the
        // existing three that makes twelve, so the first page shows ten.
        for (int i = 4; i <= 12; i++) {
            notices.add(JSON.parseObject("{id:" + i + ",bulletinTitle:'通知" + i + "',bulletinMsg:'',bulletinRichText:'',"
                    + "publishStaffName:'王丽',createTime:'2020-05-" + (10 + i) + " 09:00:00'}"));
        }
        FragmentActivity main = (FragmentActivity) login("leader01");
        main.<TabLayout>findViewById(R.id.am_tl_tablayout).getTabAt(2).select();
        View page = AppTestSupport.fragment(main, MessagePubListFrag.class).getView();
        RecyclerView list = page.findViewById(R.id.recycle_view);
        assertTrue(settle(() -> list.getAdapter().getItemCount() == 10));
        // A plain string among the bulletins makes the server fail the next-page request; once it
        // is removed, the retry loads the last two, 10 + 2 = 12.
        notices.add("not a notice");   // the server fails while it is there
        AppTestSupport.pullUp(list, page.findViewById(R.id.refresh_layout));
        assertTrue(settle(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast())));
        notices.remove("not a notice");
        AppTestSupport.pullUp(list, page.findViewById(R.id.refresh_layout));
        assertTrue(settle(() -> list.getAdapter().getItemCount() == 12));
    }

    @Test
    public void readingASystemMessageMarksItReadOnce() throws Exception {
        FragmentActivity main = (FragmentActivity) login("member01");
        TabLayout tabs = main.findViewById(R.id.am_tl_tablayout);
        tabs.getTabAt(2).select();
        // System messages are the pager's second page under the message tab.
        main.<ViewPager>findViewById(R.id.am_view_pager).setCurrentItem(1);
        View page = AppTestSupport.fragment(main, MessageSysListFrag.class).getView();
        assertTrue(settle(() -> texts(page).contains("请于今日完成第一网格的巡检任务")));
        assertTrue(settle(() -> "消息(4)".contentEquals(tabs.getTabAt(2).getText())));

        // Runs twice: the second pass expects the same message flag and the same count of 3.
        for (int i = 0; i < 2; i++) {   // the second reading of the same message changes no count
            row(page, 0).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dlg_alert_neg).performClick();
            // Dismissing the dialog with its negative button still marks message 4, the top row,
            // read.
            assertTrue(settle(() -> "Y".equals(server.find("messages", "id", 4).getString("isRead"))));
            assertTrue(settle(() -> "消息(3)".contentEquals(tabs.getTabAt(2).getText())));
        }
        // Message 3 stays unread, so only the tapped message changed.
        assertEquals("N", server.find("messages", "id", 3).getString("isRead"));
        // A read row draws its content text in grey, 0xFFAAAAAA.
        assertEquals(0xFFAAAAAA, row(page, 0).<TextView>findViewById(R.id.content).getCurrentTextColor());
    }

    /** Logs in through the login screen and starts the main screen it opens. */
    static Activity login(String user) throws Exception {
        LoginActy login = AppTestSupport.loginScreen();
        AppTestSupport.logIn(login, user, "123456");
        assertTrue(settle(login::isFinishing));
        Activity main = AppTestSupport.launchNext(login);
        // Runs the main looper's queued work so that the main screen's startup tasks have run
        // before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static Intent openFunction(Activity main, int position) {
        row(main.findViewById(R.id.am_rv_function), position).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static View row(View list, int position) {
        // Accepts either the recycler itself or a page that contains recycle_view.
        RecyclerView recyclerView = list instanceof RecyclerView ? (RecyclerView) list : list.findViewById(R.id.recycle_view);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // pass only rows already on screen.
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }
}
