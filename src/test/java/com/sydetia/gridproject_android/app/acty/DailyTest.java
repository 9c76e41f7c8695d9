/*
 * Covers the daily log list, its search filter and the log editor against a GridServer started for
 * each test, with WorkTestSupport.end() after each. The search screen hands its filter back with
 * result code 2, which the test passes to the list through shadowOf(list).receiveResult. One test
 * adds a street to the server's data before the screens load it, to check that the street and
 * community pickers stay in step. Another edits today's log, adds a visit row, and checks that the
 * list and the read-only view show the changes.
 */
package com.sydetia.gridproject_android.app.acty;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.sydetia.gridproject_android.AppTestSupport;
import com.sydetia.gridproject_android.R;

import gridserver.GridServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static com.sydetia.gridproject_android.AppTestSupport.settle;
import static com.sydetia.gridproject_android.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DailyTest {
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
    public void leaderSeesTheMonthsLogsAndTheFilterNarrowsThem() throws Exception {
        AppTestSupport.loginAs("leader01");
        DailyListActy list = Robolectric.buildActivity(DailyListActy.class).setup().get();
        ListView rows = list.findViewById(R.id.fea_lv_all);
        // leader01 sees two logs of the current month; the one from last month is not listed.
        assertTrue(settle(() -> rows.getChildCount() == 2));
        assertTrue(texts(rows).containsAll(List.of("走访辖区商户", "检查防汛仓库")));
        assertFalse(texts(rows).contains("上月日志"));

        list.findViewById(R.id.tv_search).performClick();
        Intent searchIntent = shadowOf(list).getNextStartedActivity();
        // The search screen receives the leader's area id, 201.
        assertEquals(201, searchIntent.getIntExtra("areaId", 0));
        Activity search = AppTestSupport.launch(searchIntent);
        AppTestSupport.pick(search.findViewById(R.id.tv_grid), "滨河社区第一网格");
        AppTestSupport.pick(search.findViewById(R.id.tv_staff), "李晓梅");
        search.findViewById(R.id.it_ibn_right).performClick();
        // The right button sets result code 2; the test then passes that result back to the list
        // by hand.
        assertEquals(2, shadowOf(search).getResultCode());
        shadowOf(list).receiveResult(searchIntent, 2, shadowOf(search).getResultIntent());
        assertTrue(settle(() -> rows.getChildCount() == 1));
        assertEquals("走访辖区商户", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_supply)).getText().toString());
        // The header joins the chosen levels with dashes.
        assertEquals("和平区-滨河街道-滨河社区-滨河社区第一网格-李晓梅", AppTestSupport.text(list, R.id.tv_search_text));

        // A filter built directly: community 201, grid 3002 and the same staff name, with empty
        // display names; no log matches it.
        Intent nobody = new Intent().putExtra("streetId", "").putExtra("communityId", "201").putExtra("gridId", "3002")
                .putExtra("staffName", "李晓梅").putExtra("street", "").putExtra("community", "").putExtra("grid", "");
        shadowOf(list).receiveResult(searchIntent, 2, nobody);
        assertTrue(settle(() -> rows.getChildCount() == 0));
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_empty).getVisibility());
        ((TwinklingRefreshLayout) list.findViewById(R.id.refresh_layout)).startRefresh();
        assertTrue(settle(() -> WorkTestSupport.spinner(list).getVisibility() == View.GONE));
    }

    @Test
    public void aStreetWithoutCommunitiesOffersNoneOfThePreviousStreet() throws Exception {
        AppTestSupport.loginAs("monitor01");
        // Adds a level-3 street under parent 2 that has no communities.
        server.db().getJSONArray("areas").add(JSON.parseObject("{areaId:103,areaName:'和兴街道',areaLevel:3,parentId:2}"));
        DailyListActy list = Robolectric.buildActivity(DailyListActy.class).setup().get();
        list.findViewById(R.id.tv_search).performClick();
        Activity search = AppTestSupport.launchNext(list);
        AppTestSupport.pick(search.findViewById(R.id.tv_street), "滨河街道");
        AppTestSupport.pick(search.findViewById(R.id.tv_community), "春晖社区");
        // Switching streets after a community was picked must drop the old street's communities.
        AppTestSupport.pick(search.findViewById(R.id.tv_street), "和兴街道");
        AppTestSupport.settle();
        search.findViewById(R.id.tv_community).performClick();
        // The community picker opens no dialog, since the new street has no communities.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSupplementedLogShowsItsNewTextAndVisits() throws Exception {
        AppTestSupport.loginAs("member01");
        DailyListActy list = Robolectric.buildActivity(DailyListActy.class).setup().get();
        ListView rows = list.findViewById(R.id.fea_lv_all);
        // member01 has one log.
        assertTrue(settle(() -> rows.getChildCount() == 1));
        rows.getChildAt(0).findViewById(R.id.tv_edit).performClick();
        Intent editIntent = shadowOf(list).getNextStartedActivity();
        // The edit intent carries today's date in yyyy-MM-dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), editIntent.getStringExtra("date"));
        Activity edit = AppTestSupport.launch(editIntent);
        TextView content = edit.findViewById(R.id.ed_content);
        assertTrue(settle(() -> "走访辖区商户".equals(content.getText().toString())));
        content.setText("走访辖区商户，协调楼道灯维修");
        // Adding a visit puts a second row under the existing one.
        edit.findViewById(R.id.tv_visit_add).performClick();
        ListView visits = edit.findViewById(R.id.visitList);
        assertTrue(settle(() -> visits.getChildCount() == 2));
        ((TextView) visits.getChildAt(1).findViewById(R.id.ed_interviewee)).setText("李大爷");
        edit.findViewById(R.id.it_ibn_right).performClick();
        assertTrue(settle(edit::isFinishing));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertTrue(settle(() -> texts(rows).contains("走访辖区商户，协调楼道灯维修")));

        // The card opens the log read-only: both visits shown and the content field disabled.
        rows.getChildAt(0).findViewById(R.id.ca_card1).performClick();
        Activity view = AppTestSupport.launchNext(list);
        ListView shown = view.findViewById(R.id.visitList);
        assertTrue(settle(() -> shown.getChildCount() == 2));
        assertTrue(texts(shown).containsAll(List.of("王秀英", "李大爷")));
        assertFalse(view.findViewById(R.id.ed_content).isEnabled());
    }
}
