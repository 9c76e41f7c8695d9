/*
 * Exercises the company, organisation and part tabs of BasicDataActy, and the forms behind them,
 * as member01 against a GridServer started before each test. Lists are checked by row count and
 * row text, before and after a keyword search. Forms are filled through their views and saved with
 * tapRight. Each outcome is checked by its toast and by the record read back from the server with
 * find. tearDown runs destroyAll before it stops the server.
 */
package com.sydetia.gridproject_android.app.acty;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydetia.gridproject_android.AppTestSupport;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.fragment.HDFragment;
import com.sydetia.gridproject_android.app.fragment.LegalPrsonFragment;
import com.sydetia.gridproject_android.app.fragment.PartFragment;

import gridserver.GridServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.sydetia.gridproject_android.AppTestSupport.fragment;
import static com.sydetia.gridproject_android.AppTestSupport.gpsFix;
import static com.sydetia.gridproject_android.AppTestSupport.pick;
import static com.sydetia.gridproject_android.AppTestSupport.text;
import static com.sydetia.gridproject_android.AppTestSupport.type;
import static com.sydetia.gridproject_android.app.acty.BasicDataSupport.count;
import static com.sydetia.gridproject_android.app.acty.BasicDataSupport.destroyAll;
import static com.sydetia.gridproject_android.app.acty.BasicDataSupport.loginAs;
import static com.sydetia.gridproject_android.app.acty.BasicDataSupport.next;
import static com.sydetia.gridproject_android.app.acty.BasicDataSupport.rows;
import static com.sydetia.gridproject_android.app.acty.BasicDataSupport.start;
import static com.sydetia.gridproject_android.app.acty.BasicDataSupport.tapRight;
import static com.sydetia.gridproject_android.app.acty.BasicDataSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BasicDataOrgsPartsTest {
    private GridServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        loginAs("member01");
    }

    @After
    public void tearDown() {
        destroyAll();
        server.stop();
    }

    @Test
    public void eachTabListsTheAreasRecordsAndFindsOneByKeyword() throws Exception {
        BasicDataActy acty = Robolectric.buildActivity(BasicDataActy.class).setup().get();
        // fragment waits until the tab's fragment has a view, so a tab that attaches late is
        // awaited rather than missed.
        View companies = fragment(acty, LegalPrsonFragment.class).getView();
        ListView companyList = companies.findViewById(R.id.flp_lv);
        assertTrue(AppTestSupport.settle(() -> count(companyList) == 2));
        assertTrue(rows(companyList).containsAll(Arrays.asList("滨河超市有限公司", "滨河社区第一网格", "批发和零售业")));
        // The narrowed list arrives asynchronously, so the count of one is awaited rather than
        // read at once.
        search(companies, "超市");
        assertTrue(AppTestSupport.settle(() -> count(companyList) == 1));
        // The tapped company's id travels in the companyId extra of the started intent; the detail
        // screen is not opened.
        companyList.performItemClick(null, 0, 0);
        assertEquals(1, next(acty).getIntExtra("companyId", 0));

        View orgs = fragment(acty, HDFragment.class).getView();
        ListView orgList = orgs.findViewById(R.id.fh_lv);
        assertTrue(AppTestSupport.settle(() -> count(orgList) == 2));
        assertTrue(rows(orgList).containsAll(Arrays.asList("滨河便民修理部", "个体工商户", "城市居民委员会")));
        search(orgs, "居民");
        assertTrue(AppTestSupport.settle(() -> count(orgList) == 1 && rows(orgList).contains("滨河社区居民委员会")));

        RecyclerView catgs = fragment(acty, PartFragment.class).getView().findViewById(R.id.recycle_view);
        assertTrue(AppTestSupport.settle(() -> count(catgs) == 3 && rows(catgs).containsAll(Arrays.asList("公用设施", "市容环境"))));
        // The first category carries code "1" and the member's area 201. partList() builds the
        // same extras for the part tests below.
        catgs.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent list = next(acty);
        assertEquals("1", list.getStringExtra("partCatgCode"));
        assertEquals(201, list.getIntExtra("areaId", 0));
        Activity parts = start(list);
        RecyclerView partList = parts.findViewById(R.id.recycle_view);
        assertTrue(AppTestSupport.settle(() -> count(partList) == 3));
        // The part list is an activity, not a fragment, so its search field is found through the
        // window's decor view.
        search(parts.getWindow().getDecorView(), "井盖");
        assertTrue(AppTestSupport.settle(() -> count(partList) == 2 && !rows(partList).contains("滨河路消防栓")));
    }

    @Test
    public void companyWithARequiredFieldEmptyIsRefusedAndAFullOneStoredAndListed() throws Exception {
        // isEdit set to true with no companyId opens an empty form for a new company.
        Activity form = start(new Intent(RuntimeEnvironment.getApplication(), NewLegalPersonActivity.class).putExtra("isEdit", true));
        type(form, R.id.anlp_et_right_dwmc, "滨河五金店");
        pick(form.findViewById(R.id.anlp_tv_right_dwlx), "批发和零售业");
        // The dialog's month is zero-based, so updateDate(2020, 4, 1) picks 1 May 2020. It is
        // stored below as "2020-5-1 00:00:00".
        form.findViewById(R.id.anlp_rl_time).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2020, 4, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pick(form.findViewById(R.id.anlp_tv_right_sswg), "滨河社区第一网格");
        // The address and phone are still empty at this point, so the save is refused with the
        // required-field toast.
        tapRight(form);
        assertTrue(toast("必填字段不能为空"));
        type(form, R.id.anlp_et_right_dwdz, "滨河路40号");
        type(form, R.id.anlp_et_right_dwlxdh, "12345");
        // The industry sub-category is filled in after the type is picked and may still be
        // loading. The save waits until it appears.
        assertTrue(AppTestSupport.settle(() -> "综合零售".equals(text(form, R.id.anlp_tv_right_hyfl))));
        tapRight(form);
        // A five-digit contact phone is refused; the eleven-digit number typed next is accepted.
        assertTrue(toast("请输入正确的单位联系电话"));
        type(form, R.id.anlp_et_right_dwlxdh, "13900007777");
        tapRight(form);
        assertTrue(toast("添加成功"));
        assertTrue(form.isFinishing());
        // The stored record holds ids for the picked names: area 201, grid 3001, business category
        // 1 and sub-category 101.
        com.alibaba.fastjson.JSONObject added = server.find("companies", "companyName", "滨河五金店");
        assertEquals("2020-5-1 00:00:00", added.getString("registerDate"));
        assertEquals(Arrays.asList(201, 3001, 1, 101), Arrays.asList(added.getInteger("areaId"), added.getInteger("gridId"),
                added.getInteger("businessCatg"), added.getInteger("busiCatgId")));

        // A fresh list screen shows the two seeded companies plus the new one.
        ListView companyList = fragment(Robolectric.buildActivity(BasicDataActy.class).setup().get(), LegalPrsonFragment.class).getView().findViewById(R.id.flp_lv);
        assertTrue(AppTestSupport.settle(() -> count(companyList) == 3 && rows(companyList).contains("滨河五金店")));
    }

    @Test
    public void companyShowsItsCodeAndIndustryAndKeepsThemAndTheYouthAndWomenCountsWhenEdited() throws Exception {
        // With a companyId the form loads that company. The first tapRight switches it to edit
        // fields, which come prefilled with 3 youth and 5 women.
        Activity form = start(new Intent(RuntimeEnvironment.getApplication(), NewLegalPersonActivity.class).putExtra("companyId", 1));
        assertTrue(AppTestSupport.settle(() -> "滨河超市有限公司".equals(text(form, R.id.anlp_tv_right_dwmc))));
        assertEquals("91120101MA05K1234X", text(form, R.id.anlp_tv_right_zzjgdm));
        // The industry name arrives after the company itself, so it is awaited on its own.
        assertTrue(AppTestSupport.settle(() -> "食品零售".equals(text(form, R.id.anlp_tv_right_hyfl))));
        tapRight(form);
        assertEquals("3", text(form, R.id.anlp_et_right_gqtysl));
        assertEquals("5", text(form, R.id.anlp_et_right_fnsl));
        type(form, R.id.anlp_et_right_gzrysm, "15");
        tapRight(form);
        assertTrue(toast("编辑成功"));
        // Only the employee count was typed. The youth and women counts, the code and sub-category
        // 102 must come back from the save unchanged.
        com.alibaba.fastjson.JSONObject company = server.find("companies", "companyId", 1);
        assertEquals(Arrays.asList(15, 3, 5), Arrays.asList(company.getInteger("employeeNum"), company.getInteger("youthNum"), company.getInteger("women_org_num")));
        assertEquals("91120101MA05K1234X", company.getString("companyCode"));
        assertEquals(102, (int) company.getInteger("busiCatgId"));
    }

    @Test
    public void editingAnOrganisationSavesTheChange() throws Exception {
        // The organisation form is a list of label and value rows. More than four rows, including
        // the name, means the record has been laid out.
        Activity form = start(new Intent(RuntimeEnvironment.getApplication(), NonLegalPersonActy.class).putExtra("orgId", 1));
        ListView rows = form.findViewById(R.id.anlp_lv);
        assertTrue(AppTestSupport.settle(() -> count(rows) > 4 && rows(rows).contains("滨河便民修理部")));
        // The first tap turns the rows into editable fields and the second one saves, with the
        // name row's field changed in between.
        tapRight(form);
        ((EditText) row(rows, "组织名称").findViewById(R.id.ifl_et)).setText("滨河便民维修部");
        tapRight(form);
        assertTrue(toast("编辑成功"));
        assertEquals("滨河便民维修部", server.find("nonLegalOrgs", "orgId", 1).getString("orgName"));
        // The manager phone was not touched in the form and must survive the save.
        assertEquals("13900003333", server.find("nonLegalOrgs", "orgId", 1).getString("managerTel"));
    }

    @Test
    public void aPartAddedInACategoryShowsInThatCategorysList() throws Exception {
        // The last GPS fix is set before any screen opens, so the add form can read it for its
        // address line.
        gpsFix(39.12, 117.20);
        Activity parts = start(partList());
        RecyclerView list = parts.findViewById(R.id.recycle_view);
        assertTrue(AppTestSupport.settle(() -> count(list) == 3));
        tapRight(parts);
        // The add form is started from the intent that tapRight on the list sent.
        Activity form = start(next(parts));
        type(form, R.id.bujianmingcheng_ET, "滨河路2号井盖");
        // pick taps again until the entry is offered. This covers the third-level list, which can
        // only load after the second level is chosen.
        pick(form.findViewById(R.id.suoshuerjileibie_TV), "供水设施");
        pick(form.findViewById(R.id.suoshusanjileibie_TV), "上水井盖");
        pick(form.findViewById(R.id.suoshuwangge_TV), "滨河社区第一网格");
        pick(form.findViewById(R.id.shiwuzhaungtai_TV), "完好");
        // the address line shows the place nearest to the phone's fix
        assertEquals("天津市和平区滨河路40号 滨河公园附近", text(form, R.id.location));
        tapRight(form);
        assertTrue(toast("添加成功"));
        // The list screen is still open and refreshes to four parts, showing the new one's
        // category pair. The stored category id for that pair is 10101.
        assertTrue(AppTestSupport.settle(() -> count(list) == 4 && rows(list).containsAll(Arrays.asList("滨河路2号井盖", "供水设施 - 上水井盖"))));
        assertEquals(10101, (int) server.find("parts", "partName", "滨河路2号井盖").getInteger("partCatgId"));
    }

    @Test
    public void statusFilterShowsOnlyThatStatusAndOpensTheTappedPart() throws Exception {
        Activity parts = start(partList());
        RecyclerView list = parts.findViewById(R.id.recycle_view);
        assertTrue(AppTestSupport.settle(() -> count(list) == 3));
        // The status filter is checked without settling, so the parts already loaded are expected
        // to be filtered at once.
        pick(parts.findViewById(R.id.it_ibn_right2), "破损");
        assertEquals(1, count(list));
        assertTrue(rows(list).containsAll(Arrays.asList("滨河路消防栓", "破损")));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The broken fire hydrant is part 2 in the seeded data.
        assertEquals(2, next(parts).getIntExtra("partId", 0));
        pick(parts.findViewById(R.id.it_ibn_right2), "全部");
        assertEquals(3, count(list));
    }

    @Test
    public void editingAPartKeepsItsPositionNotThePhones() throws Exception {
        // The fix is set far from the part's stored position, so a position taken from the phone
        // would show in the checks below.
        gpsFix(39.30, 117.40);
        // Reuses the part-list extras with the class switched to the form, and adds the action and
        // partId 1 to open part 1 for editing.
        Activity form = start(partList().setClass(RuntimeEnvironment.getApplication(), PartAddActivity.class)
                .putExtra("action", 0x111).putExtra("partId", 1));
        assertTrue(AppTestSupport.settle(() -> "滨河路1号井盖".equals(text(form, R.id.bujianmingcheng_ET))));
        // The extra settle lets the rest of the form's loading finish before editing starts.
        AppTestSupport.settle();
        tapRight(form);
        type(form, R.id.quanshufuzeren_ET, "韩涛涛");
        // the address line shows the place nearest to the part's stored position
        assertTrue(AppTestSupport.settle(() -> "天津市和平区滨河路12号 滨河花园".equals(text(form, R.id.location))));
        tapRight(form);
        assertTrue(toast("编辑成功"));
        assertEquals("韩涛涛", server.find("parts", "partId", 1).getString("dutyRespName"));
        // The stored position is longitude first, then latitude, and stays at the part's own
        // coordinates rather than the phone's 117.40, 39.30.
        assertEquals("117.218,39.1279", server.find("parts", "partId", 1).getString("bdGisLocation"));
    }

    private static Intent partList() {
        // These are the same area and category extras that tapping the first category produced in
        // the first test.
        return new Intent(RuntimeEnvironment.getApplication(), PartListActivity.class)
                .putExtra("areaId", 201).putExtra("partCatgCode", "1").putExtra("title", "公用设施");
    }

    private static void search(View root, String key) {
        EditText field = root.findViewById(R.id.search_key);
        field.setText(key);
        // Setting the text alone starts no query. onEditorAction delivers the keyboard's search
        // action to the field's listener.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Only rows laid out as children of the list are searched. A label that is not among them
     * fails with the label as the message.
     */
    private static View row(ListView list, String label) {
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.ifl_tv_left)).getText().toString())) return row;
        }
        throw new AssertionError(label);
    }
}
