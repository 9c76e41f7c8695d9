/*
 * Drives the building tab of BasicDataActy against a loopback GridServer started fresh for each
 * test. A grid member sees the buildings of the area with the area totals and can open a
 * building's rooms. A grid leader sees grids that expand into their leader, members and buildings.
 * Each test logs in before it builds the screen.
 */
package com.sydetia.gridproject_android.app.acty;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydetia.gridproject_android.AppTestSupport;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.fragment.HouseFragment;

import gridserver.GridServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.sydetia.gridproject_android.app.acty.BasicDataSupport.loginAs;
import static com.sydetia.gridproject_android.app.acty.BasicDataSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BasicDataHousesTest {
    private GridServer server;

    @Before
    public void setUp() throws Exception {
        // Also points the app's ip and port settings at this server and clears the cached Retrofit
        // clients, so every request in this test reaches this server.
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void housesTabShowsTheAreasBuildingsAndTotals() throws Exception {
        loginAs("member01");
        BasicDataActy acty = Robolectric.buildActivity(BasicDataActy.class).setup().get();
        HouseFragment houses = AppTestSupport.fragment(acty, HouseFragment.class);
        RecyclerView list = houses.getView().findViewById(R.id.fh_lv_house);
        // The list fills from the server asynchronously. settle keeps running the main looper for
        // up to 10 s until all three buildings have arrived.
        assertTrue(AppTestSupport.settle(() -> list.getAdapter().getItemCount() == 3));
        assertTrue(rows(list).containsAll(java.util.Arrays.asList("滨河花园1号楼", "滨河社区第一网格", "共 3 户-实住 2 户", "滨河路商住楼")));
        // buildings, rooms, empty rooms, rented rooms, residents, floating residents of 滨河社区
        int[] ids = {R.id.fh_tv_sanjiwangge, R.id.fh_tv_hushu, R.id.fh_tv_kongfangshu, R.id.fh_tv_chuzuwu, R.id.fh_tv_zongrenkou, R.id.fh_tv_liudongrenkou};
        String[] totals = {"3", "5", "1", "1", "5", "1"};
        // the area list (queryAreas) refreshes the page and its totals once more: wait for them
        AppTestSupport.settle(() -> totals[0].equals(((TextView) houses.getView().findViewById(ids[0])).getText().toString()));
        for (int i = 0; i < ids.length; i++) {
            assertEquals(totals[i], ((TextView) houses.getView().findViewById(ids[i])).getText().toString());
        }
        // Only the started intent is checked here; the rooms screen itself is not launched.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent rooms = org.robolectric.Shadows.shadowOf(acty).getNextStartedActivity();
        assertEquals(BasicDataHouseItemActy.class.getName(), rooms.getComponent().getClassName());
    }

    @Test
    public void leaderSeesTheGridsWithTheirMembersBuildingsAndTheGridLeader() throws Exception {
        loginAs("leader01");
        HouseFragment houses = AppTestSupport.fragment(Robolectric.buildActivity(BasicDataActy.class).setup().get(), HouseFragment.class);
        ExpandableListView grids = houses.getView().findViewById(R.id.expandableListView);
        // The adapter stays null until the grids have loaded, so it is checked for null before the
        // two groups are counted.
        assertTrue(AppTestSupport.settle(() -> grids.getExpandableListAdapter() != null && grids.getExpandableListAdapter().getGroupCount() == 2));
        // Children of a collapsed group are not laid out, so the first grid is expanded before its
        // leader, members and buildings can be read.
        grids.expandGroup(0);
        assertTrue(rows(grids).containsAll(java.util.Arrays.asList("网格长：张建国", "滨河社区第一网格", "李晓梅", "13800000002", "滨河花园2号楼")));
    }
}
