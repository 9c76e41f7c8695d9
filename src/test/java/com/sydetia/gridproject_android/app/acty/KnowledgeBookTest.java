/*
 * Drives the knowledge-book list and detail screens under Robolectric, against a local GridServer
 * that each test starts in setUp and stops in tearDown. openList builds the list activity and
 * returns once its first page of ten rows is bound and laid out. The tests then narrow that list
 * with the type dialog or a keyword, page it with pullUp, or use openDetail to tap a row and
 * launch the detail activity by hand from the intent the list started. rows and names read the
 * adapter's data list rather than the views, so their counts include rows that are not on screen.
 */
package com.sydetia.gridproject_android.app.acty;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydetia.gridproject_android.AppTestSupport;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.item.KnowledgeBookItem;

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

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeBookTest {
    /**
     * Started fresh for each test; listWithoutServerSaysTheCallFailed stops it before the activity
     * is built.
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
    public void listShowsDocumentsAndNarrowsByKeywordAndType() {
        KnowledgeBookListActivity list = openList();
        // The first page holds ten rows; the load-more test shows there are twelve documents in
        // all.
        assertEquals(10, rows(list).size());
        // The row text puts the type name in brackets before the document name, while names()
        // reads only getDocName.
        assertEquals("【工作制度】 网格员工作日志填写要求", ((TextView) recycler(list).getChildAt(0)).getText().toString());

        // The right header button opens the type dialog; position 0 restores the full list and
        // position 2 is the '业务指南' type.
        list.findViewById(R.id.it_ibn_right2).performClick();
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.dlg_list_lv);
        assertEquals("业务指南", types.getItemAtPosition(2));
        // The same value is passed as position and id with a null view, and the narrowed names are
        // asserted at once with no settle call.
        types.performItemClick(null, 2, 2);
        assertEquals(List.of("社区防疫工作指引", "事件上报流程说明", "安全生产隐患排查指南", "居民信息采集操作指南"), names(list));
        types.performItemClick(null, 0, 0);
        assertEquals(10, rows(list).size());

        EditText search = list.findViewById(R.id.search_key);
        search.setText("网格员");
        // The search is fired through the editor action, as the keyboard's search key does, not
        // through a button.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Keyword results arrive asynchronously, so the test waits for the two matching rows
        // before it compares names.
        AppTestSupport.settle(() -> rows(list).size() == 2);
        assertEquals(List.of("网格员工作日志填写要求", "网格员考核细则"), names(list));
        // Clearing the keyword reloads the first page, ten rows again.
        list.findViewById(R.id.clear).performClick();
        AppTestSupport.settle(() -> rows(list).size() == 10);
        assertEquals(10, rows(list).size());
    }

    @Test
    public void loadMoreAppendsTheNextPageThenSaysThereIsNoMore() {
        KnowledgeBookListActivity list = openList();
        // The first pull appends the other two documents, 10 + 2 = 12. Index 10, the eleventh row,
        // is checked to show the page was appended after the first page and did not replace it.
        pullUp(list);
        AppTestSupport.settle(() -> rows(list).size() == 12);
        assertEquals("网格化服务管理工作规范", names(list).get(10));
        // A second pull finds nothing more: the end toast shows and the twelve rows stay.
        pullUp(list);
        AppTestSupport.settle(() -> "到底啦".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("到底啦", ShadowToast.getTextOfLatestToast());
        assertEquals(12, rows(list).size());
    }

    @Test
    public void listWithoutServerSaysTheCallFailed() {
        // With the server gone, the first request fails, so the toast carries the failure text and
        // the adapter stays empty.
        server.stop();
        // Built directly rather than through openList, which would wait for ten rows that never
        // come.
        KnowledgeBookListActivity list = Robolectric.buildActivity(KnowledgeBookListActivity.class).setup().get();
        AppTestSupport.settle(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(list).size());
    }

    @Test
    public void tappedDocumentOpensWithItsText() throws Exception {
        // Position 9 is the tenth row, yet openDetail checks that it carries docId 3, so the row
        // position and the document id differ.
        KnowledgeBookDetailActivity detail = openDetail(9);
        assertEquals("居民信息采集操作指南", AppTestSupport.text(detail, R.id.tv_title));
        assertEquals("业务指南", AppTestSupport.text(detail, R.id.tv_kbsTypeName));
        assertEquals("2020-03-18 09:00:00", AppTestSupport.text(detail, R.id.tv_createTime));
        // The body is loaded into a WebView through loadDataWithBaseURL, and the shadow keeps that
        // data so the HTML can be searched for the text and the attachment name.
        String html = shadowOf((WebView) detail.findViewById(R.id.tv_docContent)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("采集居民信息时应核对身份证件") && html.contains("人员信息采集表.xls"));
    }

    @Test
    public void shareHandsTheDocumentsLinkToAndroid() throws Exception {
        // The share button is there only in builds whose package name carries "_dlh".
        RuntimeEnvironment.getApplication().getApplicationInfo().packageName = "com.sydetia.gridproject_android_dlh";
        // The package name is changed before the detail activity is created, so that activity sees
        // the changed name.
        KnowledgeBookDetailActivity detail = openDetail(9);
        // The right header button shows the share panel over a cover, and choosing the WeChat
        // target hides the cover again.
        detail.findViewById(R.id.it_ibn_right).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cover).getVisibility());
        detail.findViewById(R.id.share_wechat).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.cover).getVisibility());
        // The started intent is a chooser, and the ACTION_SEND intent sits in its EXTRA_INTENT
        // extra.
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String link = "http://127.0.0.1:" + server.port() + "/kbs/appGetKbsDocInfo/3";
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("【业务指南】居民信息采集操作指南\n居民信息采集操作指南\n" + link, send.getStringExtra(Intent.EXTRA_TEXT));
        // The link is fetched from the running server to show that it serves a page with the
        // document's title.
        assertTrue(new String(new URL(link).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("居民信息采集操作指南"));
    }

    private static KnowledgeBookListActivity openList() {
        KnowledgeBookListActivity list = Robolectric.buildActivity(KnowledgeBookListActivity.class).setup().get();
        // Waits for the adapter data and for at least one laid-out child, because callers read
        // getChildAt(0) or look up view holders.
        AppTestSupport.settle(() -> rows(list).size() == 10 && recycler(list).getChildCount() > 0);
        return list;
    }

    /** Opens the list, taps the row at position and opens the screen it starts. */
    private static KnowledgeBookDetailActivity openDetail(int position) throws Exception {
        KnowledgeBookListActivity list = openList();
        // Row 9 may lie outside the laid-out window, so it is scrolled into place and its holder
        // awaited before the click.
        recycler(list).scrollToPosition(position);
        AppTestSupport.settle(() -> recycler(list).findViewHolderForAdapterPosition(position) != null);
        recycler(list).findViewHolderForAdapterPosition(position).itemView.performClick();
        // getNextStartedActivity takes the intent off the queue; Robolectric does not start the
        // activity, so it is launched by hand next.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(3, open.getIntExtra("docId", -1));
        KnowledgeBookDetailActivity detail = (KnowledgeBookDetailActivity) AppTestSupport.launch(open);
        // The title is filled in asynchronously, so the method returns only once it is non-empty.
        AppTestSupport.settle(() -> ((TextView) detail.findViewById(R.id.tv_title)).length() > 0);
        return detail;
    }

    private static RecyclerView recycler(Activity list) {
        return list.findViewById(R.id.recycle_view);
    }

    private static List<KnowledgeBookItem> rows(Activity list) {
        // Assumes the recycler's adapter is a KnowledgeListAdapter; getData is the list it binds
        // from.
        return ((KnowledgeListAdapter) recycler(list).getAdapter()).getData();
    }

    private static List<String> names(Activity list) {
        List<String> names = new ArrayList<>();
        for (KnowledgeBookItem item : rows(list)) names.add(item.getDocName());
        return names;
    }

    /** Scrolls to the end of the list and drags upwards, as a user pulls for the next page. */
    private static void pullUp(Activity list) {
        AppTestSupport.pullUp(recycler(list), list.findViewById(R.id.refresh_layout));
    }
}
