/*
 * Drives the "我的" screen and the screens it opens under Robolectric, against a GridServer that is
 * started before each test and stopped after it. Most tests log in through MainScreensTest.login,
 * select tab index 3 of the main tab layout and follow the activity that tab starts. The helpers
 * turn a click into the Intent it started, take the application's next started activity only when
 * it has a given class, fill the change-password form and fetch laid-out RecyclerView rows.
 * Results are checked both in the views and in the server's data, such as the users table and the
 * gisReports the last test seeds.
 */
package com.sydetia.gridproject_android.app.acty;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.android.material.tabs.TabLayout;
import com.sydetia.gridproject_android.AppTestSupport;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.item.GridRouteItem;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HostType;
import com.sydetia.gridproject_android.base.api.HeaderConfig;

import gridserver.GridServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static com.sydetia.gridproject_android.AppTestSupport.draw;
import static com.sydetia.gridproject_android.AppTestSupport.launch;
import static com.sydetia.gridproject_android.AppTestSupport.launchNext;
import static com.sydetia.gridproject_android.AppTestSupport.prefs;
import static com.sydetia.gridproject_android.AppTestSupport.settle;
import static com.sydetia.gridproject_android.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "我的" and what it opens: profile, logout, password, contacts, gesture lock; the leader's staff tracks. */
@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {
    /**
     * One server instance per test; tests read its tables with find and seed them through db().
     */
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
    public void mineShowsTheUserAndLogoutReturnsToLogin() throws Exception {
        Activity mine = openMine("leader01");
        List<String> shown = texts(mine.getWindow().getDecorView());
        assertTrue(shown.containsAll(List.of("张建国", "滨河社区 - 网格长")));
        Activity info = launch(click(mine, R.id.gerenxinxi));
        assertEquals("男", info.<TextView>findViewById(R.id.gender).getText().toString());
        // The token is saved before logout, so the request below can be sent with the session that
        // logout should have ended.
        String token = JSON.parseObject(prefs("userInfo")).getString("token");

        mine.findViewById(R.id.tuichudenglu).performClick();
        // Logout asks for confirmation first; the positive button of the latest dialog confirms
        // it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_alert_pos).performClick();
        assertTrue(settle(() -> next(LoginActy.class) != null));
        assertNull(prefs("userInfo"));
        HeaderConfig.token = token;   // the old session is gone
        // The old token must now get a not-logged-in message, so the server dropped the session
        // and not only the local prefs.
        assertEquals("未登录", JSON.parseObject(Api.getDefault(HostType.TYPE_APP).queryMessages(Map.of("startPage", 1, "pageSize", 1))
                .blockingFirst().string()).getString("message"));
    }

    @Test
    public void changePasswordChecksTheOldOne() throws Exception {
        Activity change = launch(click(openMine("member01"), R.id.xiugaimima));
        // A wrong old password must be rejected with its toast before the correct one is tried on
        // the same form.
        type(change, "wrong", "654321", "654321");
        assertTrue(settle(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
        type(change, "123456", "654321", "654321");
        assertTrue(settle(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        // The users table is read directly, so the new password is known to have reached the
        // server; after that the app goes back to login.
        assertEquals("654321", server.find("users", "userCode", "member01").getString("passwd"));
        assertTrue(settle(() -> next(LoginActy.class) != null));
    }

    @Test
    public void contactsListOrganisationsThenStaffWithSearchAndCall() throws Exception {
        Activity orgs = launch(click(openMine("member01"), R.id.tongxunliebiao));
        assertTrue(settle(() -> texts(orgs.getWindow().getDecorView()).containsAll(List.of("滨河社区网格工作站", "共3人"))));
        // The tapped organisation row is passed on as orgId 11, the extra the staff screen is
        // started with.
        row(orgs, 1).performClick();
        Intent next = shadowOf(orgs).getNextStartedActivity();
        assertEquals(11, next.getIntExtra("orgId", -1));

        Activity staff = launch(next);
        assertTrue(settle(() -> texts(staff.findViewById(R.id.recycle_view)).containsAll(List.of("张建国", "李晓梅", "赵志强"))));
        EditText search = staff.findViewById(R.id.search_et);
        search.setText("晓梅");
        // Fires the IME search action as the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // After filtering, one staff row is left, and its name and grid are the only texts in the
        // list.
        assertTrue(settle(() -> texts(staff.findViewById(R.id.recycle_view)).equals(List.of("李晓梅", "滨河社区第一网格"))));
        row(staff, 0).findViewById(R.id.call).performClick();
        Intent call = shadowOf(staff).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call button starts ACTION_CALL, not ACTION_DIAL, with the row's number as a tel:
        // URI.
        assertEquals("tel:13800000002", call.getDataString());
    }

    @Test
    public void gestureLockSetInSettingsUnlocksTheNextStart() throws Exception {
        Activity mine = openMine("leader01");
        // The title bar's right button opens settings.
        mine.findViewById(R.id.it_ibn_right).performClick();
        Activity setting = launchNext(mine);
        setting.<Switch>findViewById(R.id.gesture_switcher).setChecked(true);
        Activity set = launchNext(setting);
        // The same pattern is drawn twice, once to set it and once to confirm it; only then is the
        // flag saved and the screen finished.
        draw(set, 1, 2, 3, 6);
        draw(set, 1, 2, 3, 6);
        assertEquals("1", prefs("is_open_gesture_lock"));
        assertTrue(set.isFinishing());

        // A fresh login screen reads the saved flag and starts the gesture lock screen.
        LoginActy login = Robolectric.buildActivity(LoginActy.class).setup().get();
        assertEquals(GestureLockActy.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leaderSeesAStaffMembersTrackOfToday() throws Exception {
        MainScreensTest.login("leader01");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Two reports from today and one from an older day, all for staff 1002; only today's
        // should reach the track.
        server.db().put("gisReports", JSON.parseArray("[{staffId:1002,gisInfo:'[{latitude:39.1,longitude:117.2}]',createTime:'" + today + " 08:00:00'},"
                + "{staffId:1002,gisInfo:'[{latitude:39.2,longitude:117.3}]',createTime:'" + today + " 09:00:00'},"
                + "{staffId:1002,gisInfo:'[{latitude:30,longitude:110}]',createTime:'2020-01-01 09:00:00'}]"));
        Activity list = launch(new Intent(RuntimeEnvironment.getApplication(), GridTravelListActy.class));
        ListView rows = list.findViewById(R.id.fea_lv_all);
        assertTrue(settle(() -> rows.getCount() > 0));
        // The row is found by staff id instead of being taken from a fixed position.
        int member01 = 0;
        while (((GridRouteItem) rows.getItemAtPosition(member01)).getStaffId() != 1002) member01++;
        rows.performItemClick(null, member01, 0);
        assertTrue(settle(() -> shadowOf(list).peekNextStartedActivity() != null));
        Intent track = shadowOf(list).getNextStartedActivity();
        assertEquals(ScheduledTravelActy.class.getName(), track.getComponent().getClassName());
        // Today's two points in time order, each written as longitude,latitude and joined by ';':
        // latitude 39.1 with longitude 117.2 gives 117.2,39.1. The 2020 point is left out.
        assertEquals("117.2,39.1;117.3,39.2", track.getStringExtra("gridLocation"));
        // Launching the track screen checks only that it starts from this intent.
        launch(track);
    }

    /**
     * Logs in, selects the fourth tab (index 3), launches the activity that tab starts and idles
     * the main looper so its first content is shown before it is returned.
     */
    private static Activity openMine(String user) throws Exception {
        Activity main = MainScreensTest.login(user);
        ((TabLayout) main.findViewById(R.id.am_tl_tablayout)).getTabAt(3).select();
        Activity mine = launchNext(main);
        shadowOf(Looper.getMainLooper()).idle();
        return mine;
    }

    /**
     * Returns the Intent the click started, or null if it started none.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Reads the application's queue, so a start from any activity counts. The intent is taken off
     * the queue even when it has another class, and null is returned then.
     */
    private static Intent next(Class<?> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(type.getName()) ? next : null;
    }

    /**
     * Fills the old, new and repeated password and taps confirm; one test calls it twice on the
     * same screen.
     */
    private static void type(Activity change, String old, String password, String again) {
        change.<TextView>findViewById(R.id.acp_tv_password_old).setText(old);
        change.<TextView>findViewById(R.id.acp_tv_password_new).setText(password);
        change.<TextView>findViewById(R.id.acp_tv_password_re).setText(again);
        change.findViewById(R.id.afp_tv_confirm).performClick();
    }

    /**
     * The row must already be laid out, or findViewHolderForAdapterPosition returns null and this
     * throws.
     */
    private static View row(Activity activity, int position) {
        return activity.<RecyclerView>findViewById(R.id.recycle_view).findViewHolderForAdapterPosition(position).itemView;
    }
}
