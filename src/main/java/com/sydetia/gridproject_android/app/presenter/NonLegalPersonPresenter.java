/*
 * Sends organisation list, detail, edit, add and grid requests through the inherited model and
 * turns each JSON reply into view updates or adapter rows. Every reply is parsed with fastjson,
 * and a "code" of "0" counts as success; any other code shows the reply's "message", and any
 * thrown error shows a fixed failure text. queryOrg lays out detail rows in a fixed order for each
 * organisation type code. addInfoPage starts a blank form, and the four add methods rebuild that
 * form after the type changes. They read earlier values back by row position, so the row order in
 * queryOrg and in those methods must stay in step.
 */
package com.sydetia.gridproject_android.app.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.app.contract.NonLegalPersonContract;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.item.FuckListItem;
import com.sydetia.gridproject_android.base.item.GridItem;
import com.sydetia.gridproject_android.base.item.NonLegalPeopleItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Relies on the inherited mModel for requests, mView for results and errors, and mRxManage to hold
 * each subscription. None of the methods return values; every outcome reaches the caller through
 * mView, the given adapter or the given refresh widgets.
 */
public class NonLegalPersonPresenter extends NonLegalPersonContract.Presenter {

    /**
     * Loads one page of organisations into the adapter. With isRefresh the page replaces what is
     * shown; without it the page is appended for load-more. The refresh layout and the empty-list
     * tip are updated on every outcome.
     */
    @Override
    public void queryOrgs(ItemAdapter adapter, Map map, boolean isRefresh, TwinklingRefreshLayout refreshLayout, TextView tipTV) {
        // subscribe takes a success consumer and an error consumer. Under RxJava 2, an exception
        // thrown inside the success consumer, such as a parse failure or a missing "data" object,
        // is sent to the error consumer, so the user then sees the fixed failure text.
        mRxManage.add(mModel.queryOrgs(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String res) throws Exception {
                JSONObject object = JSON.parseObject(res);
                // The code is compared as a string, so only a code whose text is exactly "0" takes
                // the success path.
                if ("0".equals(object.getString("code"))) {
                    // The outer reply is read with fastjson, but the "orgs" array inside "data" is
                    // read with Gson through a TypeToken, because the list's generic element type
                    // must be given at runtime.
                    ArrayList<NonLegalPeopleItem> list = GsonUtil.getInstance().fromJson(object.getJSONObject("data").getString("orgs"), new TypeToken<List<NonLegalPeopleItem>>() {
                    }.getType());
                    // The adapter is cleared only after the parse has succeeded, so a failed
                    // refresh leaves the old rows on screen.
                    if (isRefresh) adapter.clear();
                    adapter.addItems(list);
                    adapter.notifyDataSetChanged();
                    // Both the load-more and the refresh indicator are stopped whichever one
                    // started the request.
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefreshing();
                    // The tip depends on the adapter's total content, not on this page alone. A
                    // refresh that returns zero orgs shows the tip; a load-more that returns zero
                    // keeps the earlier rows, so the tip stays hidden.
                    if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                        tipTV.setVisibility(View.VISIBLE);
                    } else {
                        tipTV.setVisibility(View.GONE);
                    }
                } else {
                    // A non-"0" code stops both indicators and leaves the empty tip as it was.
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefreshing();
                    // The server's own message is shown, so the text depends entirely on the
                    // reply.
                    mView.showErrorTip(object.getString("message"));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On a transport or parse error both indicators are stopped as well, so the
                // refresh layout does not stay busy after a failure.
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
                mView.showErrorTip("操作失败");
            }
        }));
    }

    /**
     * Fetches one organisation and turns it into a list of detail rows for mView.queryOrgSuccess.
     * The first four rows are shared by every type. The rows after them depend on getOrgTypeCode,
     * and each type has a fixed row order that the add methods later read back by index.
     */
    @Override
    public void queryOrg(Map map) {
        mRxManage.add(mModel.queryOrg(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String res) throws Exception {
                JSONObject object = JSON.parseObject(res);
                if ("0".equals(object.getString("code"))) {
                    // Here the "data" object itself is the organisation, parsed with fastjson into
                    // NonLegalPeopleItem. In queryOrgs the list is parsed with Gson instead.
                    NonLegalPeopleItem item = JSON.parseObject(object.getString("data"), NonLegalPeopleItem.class);
                    // Row positions in this list matter. The add methods read index 0 for the
                    // grid, 1 for the type, 2 for the name and 3 for the address, and then read
                    // type-specific values from index 4 onward.
                    List<FuckListItem> list = new ArrayList<>();

                    // The first three rows use the nine-argument constructor, and every row here
                    // passes false as its first flag. addInfoPage and the add methods pass true
                    // there instead.
                    list.add(new FuckListItem("所属网格", item.getGridName(), false, false, true, false, true, true, true));
                    list.add(new FuckListItem("组织类型", item.getOrgType(), false, false, true, false, false, true, true));
                    list.add(new FuckListItem("组织名称", item.getOrgName(), false, true, false, false, true, true, true));
                    // Unlike the optional rows below, the address row has no empty check and
                    // always uses the seven-argument form, even when the address is empty.
                    list.add(new FuckListItem("地址", item.getAddress(), false, true, false, false, true));

                    // The code is compared as a string. A null code or any value other than "1",
                    // "2" or "3" falls to the last else branch, which adds only the four
                    // person-in-charge rows.
                    if ("1".equals(item.getOrgTypeCode())) {

                        // Each optional row follows the same rule: a non-empty value uses the
                        // seven-argument constructor, and an empty or null value
                        // (TextUtils.isEmpty treats them alike) uses "" plus a trailing eighth
                        // argument of true.
                        list.add(!TextUtils.isEmpty(item.getBusinessPlace()) ? new FuckListItem("经营场所", item.getBusinessPlace(), false, true, false, false, true) : new FuckListItem("经营场所", "", false, true, false, false, true, true));
                        list.add(!TextUtils.isEmpty(item.getManagerName()) ? new FuckListItem("经营者姓名", item.getManagerName(), false, true, false, false, true) : new FuckListItem("经营者姓名", "", false, true, false, false, true, true));
                        // Phone rows are built in a local first so that setPhone(true) can be
                        // applied on both branches before the row is added. The parenthesised
                        // assignment creates the row and marks it in one statement.
                        FuckListItem item2;
                        if (!TextUtils.isEmpty(item.getManagerTel()))
                            (item2 = new FuckListItem("经营者联系电话", item.getManagerTel(), false, true, false, false, true)).setPhone(true);
                        else
                            (item2 = new FuckListItem("经营者联系电话", "", false, true, false, false, true, true)).setPhone(true);
                        list.add(item2);
                        list.add(!TextUtils.isEmpty(item.getRegCode()) ? new FuckListItem("注册号", item.getRegCode(), false, true, false, false, true) : new FuckListItem("注册号", "", false, true, false, false, true, true));
                        list.add(!TextUtils.isEmpty(item.getOrgStatus()) ? new FuckListItem("组织形式", item.getOrgStatus(), false, true, false, false, true) : new FuckListItem("组织形式", "", false, true, false, false, true, true));
                        list.add(!TextUtils.isEmpty(item.getChangeInfoDesc()) ? new FuckListItem("工商登记变更信息", item.getChangeInfoDesc(), false, true, false, false, true) : new FuckListItem("工商登记变更信息", "", false, true, false, false, true, true));

                        // The date rows pass the flags false, false, false, true. The plain text
                        // rows before them pass false, true, false, false, so the two kinds of row
                        // are built differently.
                        list.add(!TextUtils.isEmpty(item.getDocEffDate()) ? new FuckListItem("执照开始日期", item.getDocEffDate(), false, false, false, true, true) : new FuckListItem("执照开始日期", "", false, false, false, true, true, true));
                        list.add(!TextUtils.isEmpty(item.getDocExpDate()) ? new FuckListItem("执照结束日期", item.getDocExpDate(), false, false, false, true, true) : new FuckListItem("执照结束日期", "", false, false, false, true, true, true));
                        list.add(!TextUtils.isEmpty(item.getDocRegisterUnit()) ? new FuckListItem("发证机关", item.getDocRegisterUnit(), false, true, false, false, true) : new FuckListItem("发证机关", "", false, true, false, false, true, true));
                        list.add(!TextUtils.isEmpty(item.getRegisterDate()) ? new FuckListItem("签发日期", item.getRegisterDate(), false, false, false, true, true) : new FuckListItem("签发日期", "", false, false, false, true, true, true));

                        // Type "1" adds 23 rows after the shared four, 27 in all, at indices 4 to
                        // 26. addGeTiShangHu reads exactly that range, with the same labels in the
                        // same order.
                        list.add(!TextUtils.isEmpty(item.getCyDocNo()) ? new FuckListItem("餐饮服务许可证号", item.getCyDocNo(), false, true, false, false, true) : new FuckListItem("餐饮服务许可证号", "", false, true, false, false, true, true));
                        list.add(!TextUtils.isEmpty(item.getCyEffDateDesc()) ? new FuckListItem("餐饮服务许可证有效期", item.getCyEffDateDesc(), false, false, false, true, true) : new FuckListItem("餐饮服务许可证有效期", "", false, false, false, true, true, true));
                        list.add(!TextUtils.isEmpty(item.getCyRegisterUnit()) ? new FuckListItem("餐饮服务许可证签发单位", item.getCyRegisterUnit(), false, true, false, false, true) : new FuckListItem("餐饮服务许可证签发单位", "", false, true, false, false, true, true));
                        list.add(!TextUtils.isEmpty(item.getCyRegisterDate()) ? new FuckListItem("餐饮服务许可证签发日期", item.getCyRegisterDate(), false, false, false, true, true) : new FuckListItem("餐饮服务许可证签发日期", "", false, false, false, true, true, true));
                        list.add(!TextUtils.isEmpty(item.getSlDocNo()) ? new FuckListItem("食品流通许可证号", item.getSlDocNo(), false, true, false, false, true) : new FuckListItem("食品流通许可证号", "", false, true, false, false, true, true));
                        list.add(!TextUtils.isEmpty(item.getSlEffDateDesc()) ? new FuckListItem("食品流通许可证有效期", item.getSlEffDateDesc(), false, false, false, true, true) : new FuckListItem("食品流通许可证有效期", "", false, false, false, true, true, true));
                        list.add(!TextUtils.isEmpty(item.getSlRegisterUnit()) ? new FuckListItem("食品流通许可证签发单位", item.getSlRegisterUnit(), false, true, false, false, true) : new FuckListItem("食品流通许可证签发单位", "", false, true, false, false, true, true));
                        list.add(!TextUtils.isEmpty(item.getSlRegisterDate()) ? new FuckListItem("食品流通许可证签发日期", item.getSlRegisterDate(), false, false, false, true, true) : new FuckListItem("食品流通许可证签发日期", "", false, false, false, true, true, true));
                        list.add(!TextUtils.isEmpty(item.getWsMonitorName()) ? new FuckListItem("卫生监督人姓名", item.getWsMonitorName(), false, true, false, false, true) : new FuckListItem("卫生监督人姓名", "", false, true, false, false, true, true));
                        FuckListItem item3;
                        if (!TextUtils.isEmpty(item.getWsMonitorTel()))
                            (item3 = new FuckListItem("卫生监督人联系电话", item.getWsMonitorTel(), false, true, false, false, true)).setPhone(true);
                        else
                            (item3 = new FuckListItem("卫生监督人联系电话", "", false, true, false, false, true, true)).setPhone(true);
                        // This phone row sits at index 23; addGeTiShangHu reads it back from
                        // tmp.get(23) and marks it as a phone row again.
                        list.add(item3);
                        list.add(!TextUtils.isEmpty(item.getSecuriteName()) ? new FuckListItem("治安管理人姓名", item.getSecuriteName(), false, true, false, false, true) : new FuckListItem("治安管理人姓名", "", false, true, false, false, true, true));
                        FuckListItem item4;
                        if (!TextUtils.isEmpty(item.getSecuriteTel()))
                            (item4 = new FuckListItem("治安管理人联系电话", item.getSecuriteTel(), false, true, false, false, true)).setPhone(true);
                        else
                            (item4 = new FuckListItem("治安管理人联系电话", "", false, true, false, false, true, true)).setPhone(true);
                        list.add(item4);
                        // The business-scope row is the last one, at index 26. Adding, removing or
                        // moving any row in this branch shifts every index that addGeTiShangHu
                        // relies on.
                        list.add(!TextUtils.isEmpty(item.getBusinessScope()) ? new FuckListItem("业务范围", item.getBusinessScope(), false, true, false, false, true) : new FuckListItem("业务范围", "", false, true, false, false, true, true));
                    } else if ("2".equals(item.getOrgTypeCode())) {

                        // The office area is joined with "" and has no empty check, so this row
                        // always uses the seven-argument form, whatever value the getter returns.
                        list.add(new FuckListItem("办公用房面积", item.getWorkSquare() + "", false, true, false, false, true));
                        FuckListItem item2;
                        if (!TextUtils.isEmpty(item.getOrgTel())) {
                            (item2 = new FuckListItem("居委会联系电话", item.getOrgTel(), false, true, false, false, true)).setPhone(true);
                        } else {
                            (item2 = new FuckListItem("居委会联系电话", "", false, true, false, false, true, true)).setPhone(true);
                        }
                        list.add(item2);
                        // One check on getManagerUnit decides both area rows. When the managed
                        // unit is empty, the area row is blank even if getManageSquare has a
                        // value.
                        if (!TextUtils.isEmpty(item.getManagerUnit())) {
                            list.add(new FuckListItem("所辖区域", item.getManagerUnit(), false, true, false, false, true));
                            list.add(new FuckListItem("所辖区域面积", item.getManageSquare() + "", false, true, false, false, true));
                        } else {
                            list.add(new FuckListItem("所辖区域", "", false, true, false, false, true, true));
                            list.add(new FuckListItem("所辖区域面积", "", false, true, false, false, true, true));
                        }
                        // The staff count is checked against null rather than with isEmpty, then
                        // turned into text by joining it with "".
                        list.add(item.getEmpleeNum() != null ? new FuckListItem("工作人员数目", item.getEmpleeNum() + "", false, true, false, false, true) : new FuckListItem("工作人员数目", "", false, true, false, false, true, true));
                        list.add(!TextUtils.isEmpty(item.getDutyName()) ? new FuckListItem("负责人姓名", item.getDutyName(), false, true, false, false, true) : new FuckListItem("负责人姓名", "", false, true, false, false, true, true));
                        FuckListItem item3;
                        if (!TextUtils.isEmpty(item.getDutyTel()))
                            (item3 = new FuckListItem("负责人联系电话", item.getDutyTel(), false, true, false, false, true)).setPhone(true);
                        else
                            (item3 = new FuckListItem("负责人联系电话", "", false, true, false, false, true, true)).setPhone(true);
                        list.add(item3);
                        // Document-type rows use the flags false, false, true, false, the same
                        // pattern as the type and religion-class rows, and unlike the plain text
                        // rows.
                        list.add(!TextUtils.isEmpty(item.getDutyDocType()) ? new FuckListItem("负责人证件类型", item.getDutyDocType(), false, false, true, false, true) : new FuckListItem("负责人证件类型", "", false, false, true, false, true, true));
                        // Type "2" adds nine rows after the shared four, 13 in all.
                        // addChengshiJuMing reads indices 4 to 12 in this same order, from the
                        // office area to the document number.
                        list.add(!TextUtils.isEmpty(item.getDutyDocNo()) ? new FuckListItem("负责人证件号码", item.getDutyDocNo(), false, true, false, false, true) : new FuckListItem("负责人证件号码", "", false, true, false, false, true, true));
                    } else if ("3".equals(item.getOrgTypeCode())) {

                        // Type "3" also adds nine rows, 13 in all, from the certificate number at
                        // index 4 to the document number at index 12. addZongJiaoHuoDong reads
                        // them back in this order.
                        list.add(!TextUtils.isEmpty(item.getReligionPlaceCode()) ? new FuckListItem("宗场证号", item.getReligionPlaceCode(), false, true, false, false, true) : new FuckListItem("宗场证号", "", false, true, false, false, true, true));
                        list.add(!TextUtils.isEmpty(item.getReligionClass()) ? new FuckListItem("教别", item.getReligionClass(), false, false, true, false, true) : new FuckListItem("教别", "", false, false, true, false, true, true));
                        list.add(!TextUtils.isEmpty(item.getPlaceType()) ? new FuckListItem("类别", item.getPlaceType(), false, false, true, false, true) : new FuckListItem("类别", "", false, false, true, false, true, true));
                        list.add(!TextUtils.isEmpty(item.getReligionRegUnit()) ? new FuckListItem("宗场证发证机关", item.getReligionRegUnit(), false, true, false, false, true) : new FuckListItem("宗场证发证机关", "", false, true, false, false, true, true));
                        // This date row uses the selection-style flags false, false, true, false.
                        // The type "1" date rows use false, false, false, true, so the two date
                        // rows are built differently.
                        list.add(!TextUtils.isEmpty(item.getReligionRegDate()) ? new FuckListItem("宗场证发证日期", item.getReligionRegDate(), false, false, true, false, true) : new FuckListItem("宗场证发证日期", "", false, false, true, false, true, true));
                        list.add(!TextUtils.isEmpty(item.getDutyName()) ? new FuckListItem("负责人姓名", item.getDutyName(), false, true, false, false, true) : new FuckListItem("负责人姓名", "", false, true, false, false, true, true));
                        FuckListItem item2;
                        if (!TextUtils.isEmpty(item.getDutyTel()))
                            (item2 = new FuckListItem("负责人联系电话", item.getDutyTel(), false, true, false, false, true)).setPhone(true);
                        else
                            (item2 = new FuckListItem("负责人联系电话", "", false, true, false, false, true, true)).setPhone(true);
                        list.add(item2);
                        list.add(!TextUtils.isEmpty(item.getDutyDocType()) ? new FuckListItem("负责人证件类型", item.getDutyDocType(), false, false, true, false, true) : new FuckListItem("负责人证件类型", "", false, false, true, false, true, true));
                        list.add(!TextUtils.isEmpty(item.getDutyDocNo()) ? new FuckListItem("负责人证件号码", item.getDutyDocNo(), false, true, false, false, true) : new FuckListItem("负责人证件号码", "", false, true, false, false, true, true));
                    } else {

                        // The fallback adds four rows, eight in all, so the person's name is at
                        // index 4 and the document number at index 7. addZuZhi reads those
                        // positions.
                        list.add(!TextUtils.isEmpty(item.getDutyName()) ? new FuckListItem("负责人姓名", item.getDutyName(), false, true, false, false, true) : new FuckListItem("负责人姓名", "", false, true, false, false, true, true));
                        FuckListItem item2;
                        if (!TextUtils.isEmpty(item.getDutyTel()))
                            (item2 = new FuckListItem("负责人联系电话", item.getDutyTel(), false, true, false, false, true)).setPhone(true);
                        else
                            (item2 = new FuckListItem("负责人联系电话", "", false, true, false, false, true, true)).setPhone(true);
                        list.add(item2);
                        list.add(!TextUtils.isEmpty(item.getDutyDocType()) ? new FuckListItem("负责人证件类型", item.getDutyDocType(), false, false, true, false, true) : new FuckListItem("负责人证件类型", "", false, false, true, false, true, true));
                        list.add(!TextUtils.isEmpty(item.getDutyDocNo()) ? new FuckListItem("负责人证件号码", item.getDutyDocNo(), false, true, false, false, true) : new FuckListItem("负责人证件号码", "", false, true, false, false, true, true));
                    }
                    // The raw List cast passes the row list to the view method without checking
                    // generics, whatever element type that method declares.
                    mView.queryOrgSuccess((List) list);
                } else {
                    // Only the server's message reaches the view on a rejected query; no rows are
                    // produced, and the screen's current list is left as it is.
                    mView.showErrorTip(object.getString("message"));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failure here does not touch any adapter, because this method only delivers
                // rows through mView.
                mView.showErrorTip("操作失败");
            }
        }));
    }

    /**
     * Submits an edit. On code "0" the server's message, which may be null, is passed to
     * editOrgSuccess; any other code goes to showErrorTip.
     */
    @Override
    public void editOrg(Map map) {
        mRxManage.add(mModel.editOrg(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String res) throws Exception {
                JSONObject object = JSON.parseObject(res);
                if ("0".equals(object.getString("code"))) {
                    // The same "message" field serves as both the success text and the error text,
                    // so the view only tells them apart by which callback is invoked.
                    String message = object.getString("message");
                    mView.editOrgSuccess(message);
                } else {
                    mView.showErrorTip(object.getString("message"));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.showErrorTip("操作失败");
            }
        }));
    }

    /**
     * Submits a new organisation. It handles the reply exactly as editOrg does, but reports
     * success through addOrgSuccess.
     */
    @Override
    public void addOrg(Map map) {
        mRxManage.add(mModel.addOrg(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String res) throws Exception {
                JSONObject object = JSON.parseObject(res);
                if ("0".equals(object.getString("code"))) {
                    String message = object.getString("message");
                    mView.addOrgSuccess(message);
                } else {
                    mView.showErrorTip(object.getString("message"));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.showErrorTip("操作失败");
            }
        }));
    }

    /**
     * Fetches the grids to choose from. Here "data" is a JSON array, parsed directly into GridItem
     * objects with fastjson's parseArray and passed whole to queryGridsSuccess.
     */
    @Override
    public void queryGrids(Map map) {
        mRxManage.add(mModel.queryGrids(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String res) throws Exception {
                JSONObject object = JSON.parseObject(res);
                if ("0".equals(object.getString("code"))) {
                    // If "data" is missing, parseArray receives null and its result goes straight
                    // to the view; no empty-list default is applied here.
                    List<GridItem> list = JSON.parseArray(object.getString("data"), GridItem.class);
                    mView.queryGridsSuccess(list);
                } else {
                    mView.showErrorTip(object.getString("message"));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.showErrorTip("操作失败");
            }
        }));
    }

    /**
     * Resets the adapter to the blank form: the same four shared rows as queryOrg, but with the
     * first flag set to true and every value empty. The add methods below expect these four rows
     * at positions 0 to 3.
     */
    public void addInfoPage(ItemAdapter adapter) {
        List<FuckListItem> list = new ArrayList<>();

        list.add(new FuckListItem("所属网格", "", true, false, true, false, true, true, true));
        list.add(new FuckListItem("组织类型", "", true, false, true, false, false, true, true));
        list.add(new FuckListItem("组织名称", "", true, true, false, false, true, true, true));
        list.add(new FuckListItem("地址", "", true, true, false, false, true));

        // Clearing first means that repeated calls never stack duplicate rows.
        // notifyDataSetChanged then redraws the whole list at once.
        adapter.clear();
        adapter.addItems(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the form for the type "城市居民委员会", keeping the four shared values. It reads only the
     * type text from row 1, so the rows after index 3 are laid out again each time the type row
     * changes.
     */
    public void addChengshiJuMing(ItemAdapter adapter) {
        // These four reads need at least four rows, such as those laid out by addInfoPage or by
        // queryOrg.
        String grid = ((FuckListItem) adapter.getItem(0)).getRightInfo();
        String type = ((FuckListItem) adapter.getItem(1)).getRightInfo();
        String org = ((FuckListItem) adapter.getItem(2)).getRightInfo();
        String addr = ((FuckListItem) adapter.getItem(3)).getRightInfo();
        List<FuckListItem> tmp = new ArrayList<>();
        // The rows are copied into a separate list before clear(), because positions 4 and above
        // must still be readable after the adapter has been emptied.
        tmp.addAll(adapter.getItems());
        // equals on the literal is null-safe, so a null type simply means no match, and the blank
        // rows are laid out.
        boolean isJuWeiHui = "城市居民委员会".equals(type);
        adapter.clear();
        adapter.add(new FuckListItem("所属网格", grid, true, false, true, false, true, true, true));
        adapter.add(new FuckListItem("组织类型", type, true, false, true, false, false, true, true));
        adapter.add(new FuckListItem("组织名称", org, true, true, false, false, true, true, true));
        adapter.add(new FuckListItem("地址", addr, true, true, false, false, true));
        // When the type matches, values are carried over by position, not by label. tmp must then
        // hold at least 13 rows, laid out as in queryOrg's type "2" branch. For example,
        // tmp.get(6) is the managed-area row there.
        if (isJuWeiHui) {
            String tmpStr1 = tmp.get(4).getRightInfo();
            // A null value is normalised to "". Unlike queryOrg, these rows always use the
            // seven-argument form, even when the value is empty.
            String s1 = TextUtils.isEmpty(tmpStr1) ? "" : tmpStr1;
            adapter.add(new FuckListItem("办公用房面积", s1, true, true, false, false, true));
            String tmpStr2 = tmp.get(5).getRightInfo();
            String s2 = TextUtils.isEmpty(tmpStr2) ? "" : tmpStr2;
            FuckListItem item2 = new FuckListItem("居委会联系电话", s2, true, true, false, false, true);
            item2.setPhone(true);
            adapter.add(item2);
            String tmpStr3 = tmp.get(6).getRightInfo();
            String s3 = TextUtils.isEmpty(tmpStr3) ? "" : tmpStr3;
            adapter.add(new FuckListItem("所辖区域", s3, true, true, false, false, true));
            String tmpStr4 = tmp.get(7).getRightInfo();
            String s4 = TextUtils.isEmpty(tmpStr4) ? "" : tmpStr4;
            adapter.add(new FuckListItem("所辖区域面积", s4, true, true, false, false, true));
            String tmpStr5 = tmp.get(8).getRightInfo();
            String s5 = TextUtils.isEmpty(tmpStr5) ? "" : tmpStr5;
            adapter.add(new FuckListItem("工作人员数目", s5, true, true, false, false, true));
            String tmpStr6 = tmp.get(9).getRightInfo();
            String s6 = TextUtils.isEmpty(tmpStr6) ? "" : tmpStr6;
            adapter.add(new FuckListItem("负责人姓名", s6, true, true, false, false, true));
            String tmpStr7 = tmp.get(10).getRightInfo();
            String s7 = TextUtils.isEmpty(tmpStr7) ? "" : tmpStr7;
            FuckListItem item7 = new FuckListItem("负责人联系电话", s7, true, true, false, false, true);
            item7.setPhone(true);
            adapter.add(item7);
            // Index 11 is the document-type row in the type "2" order, so this row gets the
            // selection-style flags again: true, false, true, false.
            String tmpStr8 = tmp.get(11).getRightInfo();
            String s8 = TextUtils.isEmpty(tmpStr8) ? "" : tmpStr8;
            adapter.add(new FuckListItem("负责人证件类型", s8, true, false, true, false, true));
            String tmpStr9 = tmp.get(12).getRightInfo();
            String s9 = TextUtils.isEmpty(tmpStr9) ? "" : tmpStr9;
            adapter.add(new FuckListItem("负责人证件号码", s9, true, true, false, false, true));
        } else {
            adapter.add(new FuckListItem("办公用房面积", "", true, true, false, false, true));
            FuckListItem item10 = new FuckListItem("居委会联系电话", "", true, true, false, false, true);
            item10.setPhone(true);
            adapter.add(item10);
            adapter.add(new FuckListItem("所辖区域", "", true, true, false, false, true));
            adapter.add(new FuckListItem("所辖区域面积", "", true, true, false, false, true));
            adapter.add(new FuckListItem("工作人员数目", "", true, true, false, false, true));
            adapter.add(new FuckListItem("负责人姓名", "", true, true, false, false, true));
            FuckListItem item11 = new FuckListItem("负责人联系电话", "", true, true, false, false, true);
            item11.setPhone(true);
            adapter.add(item11);
            adapter.add(new FuckListItem("负责人证件类型", "", true, false, true, false, true));
            adapter.add(new FuckListItem("负责人证件号码", "", true, true, false, false, true));
        }
    }

    /**
     * Rebuilds the form with the four person-in-charge rows, keeping the four shared values.
     */
    public void addZuZhi(ItemAdapter adapter) {
        String grid = ((FuckListItem) adapter.getItem(0)).getRightInfo();
        String type = ((FuckListItem) adapter.getItem(1)).getRightInfo();
        String org = ((FuckListItem) adapter.getItem(2)).getRightInfo();
        String addr = ((FuckListItem) adapter.getItem(3)).getRightInfo();
        // This is a substring test, not an equality test, so any type text containing "组织"
        // matches. A null type throws NullPointerException here, which the equals tests in the
        // other add methods avoid.
        boolean isOther = type.contains("组织");
        List<FuckListItem> tmp = new ArrayList<>();
        // The copy is taken before clear() so that positions 4 to 7 can still be read back
        // afterwards.
        tmp.addAll(adapter.getItems());
        adapter.clear();
        adapter.add(new FuckListItem("所属网格", grid, true, false, true, false, true, true, true));
        adapter.add(new FuckListItem("组织类型", type, true, false, true, false, false, true, true));
        adapter.add(new FuckListItem("组织名称", org, true, true, false, false, true, true, true));
        adapter.add(new FuckListItem("地址", addr, true, true, false, false, true));
        // When the type matches, positions 4 to 7 are read: name, phone, document type, document
        // number, as in queryOrg's fallback branch. tmp must have at least eight rows.
        if (isOther) {
            String tmpStr1 = tmp.get(4).getRightInfo();
            String s1 = TextUtils.isEmpty(tmpStr1) ? "" : tmpStr1;
            adapter.add(new FuckListItem("负责人姓名", s1, true, true, false, false, true));
            String tmpStr2 = tmp.get(5).getRightInfo();
            String s2 = TextUtils.isEmpty(tmpStr2) ? "" : tmpStr2;
            FuckListItem item5 = new FuckListItem("负责人联系电话", s2, true, true, false, false, true);
            item5.setPhone(true);
            adapter.add(item5);
            String tmpStr3 = tmp.get(6).getRightInfo();
            String s3 = TextUtils.isEmpty(tmpStr3) ? "" : tmpStr3;
            adapter.add(new FuckListItem("负责人证件类型", s3, true, false, true, false, true));
            String tmpStr4 = tmp.get(7).getRightInfo();
            String s4 = TextUtils.isEmpty(tmpStr4) ? "" : tmpStr4;
            adapter.add(new FuckListItem("负责人证件号码", s4, true, true, false, false, true));
        } else {
            adapter.add(new FuckListItem("负责人姓名", "", true, true, false, false, true));
            FuckListItem item6 = new FuckListItem("负责人联系电话", "", true, true, false, false, true);
            item6.setPhone(true);
            adapter.add(item6);
            adapter.add(new FuckListItem("负责人证件类型", "", true, false, true, false, true));
            adapter.add(new FuckListItem("负责人证件号码", "", true, true, false, false, true));
        }
    }

    /**
     * Rebuilds the form for "宗教活动场所", keeping the four shared values and adding nine
     * religion-place rows.
     */
    public void addZongJiaoHuoDong(ItemAdapter adapter) {
        String grid = ((FuckListItem) adapter.getItem(0)).getRightInfo();
        String type = ((FuckListItem) adapter.getItem(1)).getRightInfo();
        String org = ((FuckListItem) adapter.getItem(2)).getRightInfo();
        String addr = ((FuckListItem) adapter.getItem(3)).getRightInfo();
        // Only an exact match of the literal carries values over; a null type gets the blank
        // layout.
        boolean isZongJiaoChangSuo = "宗教活动场所".equals(type);
        List<FuckListItem> tmp = new ArrayList<>();
        // The rows are copied before clear() so that positions 4 to 12 can still be read after the
        // adapter is emptied.
        tmp.addAll(adapter.getItems());
        adapter.clear();
        adapter.add(new FuckListItem("所属网格", grid, true, false, true, false, true, true, true));
        adapter.add(new FuckListItem("组织类型", type, true, false, true, false, false, true, true));
        adapter.add(new FuckListItem("组织名称", org, true, true, false, false, true, true, true));
        adapter.add(new FuckListItem("地址", addr, true, true, false, false, true));
        // Reads positions 4 to 12 in the order queryOrg uses for type "3". For example, tmp.get(8)
        // is the certificate issue date, and tmp.get(10) becomes the phone row. At least 13 rows
        // are required.
        if (isZongJiaoChangSuo) {
            String tmpStr1 = tmp.get(4).getRightInfo();
            String s1 = TextUtils.isEmpty(tmpStr1) ? "" : tmpStr1;
            adapter.add(new FuckListItem("宗场证号", s1, true, true, false, false, true));
            String tmpStr2 = tmp.get(5).getRightInfo();
            String s2 = TextUtils.isEmpty(tmpStr2) ? "" : tmpStr2;
            adapter.add(new FuckListItem("教别", s2, true, false, true, false, true));
            String tmpStr3 = tmp.get(6).getRightInfo();
            String s3 = TextUtils.isEmpty(tmpStr3) ? "" : tmpStr3;
            adapter.add(new FuckListItem("类别", s3, true, false, true, false, true));
            String tmpStr4 = tmp.get(7).getRightInfo();
            String s4 = TextUtils.isEmpty(tmpStr4) ? "" : tmpStr4;
            adapter.add(new FuckListItem("宗场证发证机关", s4, true, true, false, false, true));
            String tmpStr5 = tmp.get(8).getRightInfo();
            String s5 = TextUtils.isEmpty(tmpStr5) ? "" : tmpStr5;
            adapter.add(new FuckListItem("宗场证发证日期", s5, true, false, true, false, true));
            String tmpStr6 = tmp.get(9).getRightInfo();
            String s6 = TextUtils.isEmpty(tmpStr6) ? "" : tmpStr6;
            adapter.add(new FuckListItem("负责人姓名", s6, true, true, false, false, true));
            String tmpStr7 = tmp.get(10).getRightInfo();
            String s7 = TextUtils.isEmpty(tmpStr7) ? "" : tmpStr7;
            FuckListItem item7 = new FuckListItem("负责人联系电话", s7, true, true, false, false, true);
            item7.setPhone(true);
            adapter.add(item7);
            String tmpStr8 = tmp.get(11).getRightInfo();
            String s8 = TextUtils.isEmpty(tmpStr8) ? "" : tmpStr8;
            adapter.add(new FuckListItem("负责人证件类型", s8, true, false, true, false, true));
            String tmpStr9 = tmp.get(12).getRightInfo();
            String s9 = TextUtils.isEmpty(tmpStr9) ? "" : tmpStr9;
            adapter.add(new FuckListItem("负责人证件号码", s9, true, true, false, false, true));
        } else {
            adapter.add(new FuckListItem("宗场证号", "", true, true, false, false, true));
            adapter.add(new FuckListItem("教别", "", true, false, true, false, true));
            adapter.add(new FuckListItem("类别", "", true, false, true, false, true));
            adapter.add(new FuckListItem("宗场证发证机关", "", true, true, false, false, true));
            adapter.add(new FuckListItem("宗场证发证日期", "", true, false, true, false, true));
            adapter.add(new FuckListItem("负责人姓名", "", true, true, false, false, true));
            FuckListItem item8 = new FuckListItem("负责人联系电话", "", true, true, false, false, true);
            item8.setPhone(true);
            adapter.add(item8);
            adapter.add(new FuckListItem("负责人证件类型", "", true, false, true, false, true));
            adapter.add(new FuckListItem("负责人证件号码", "", true, true, false, false, true));
        }
    }

    /**
     * Rebuilds the form for "个体工商户", keeping the four shared values and adding the 23 business
     * rows that queryOrg builds for type "1".
     */
    public void addGeTiShangHu(ItemAdapter adapter) {
        String grid = ((FuckListItem) adapter.getItem(0)).getRightInfo();
        String type = ((FuckListItem) adapter.getItem(1)).getRightInfo();
        String org = ((FuckListItem) adapter.getItem(2)).getRightInfo();
        String addr = ((FuckListItem) adapter.getItem(3)).getRightInfo();
        // Only an exact match of the literal carries values over; a null type gets the blank
        // layout.
        boolean isGeTi = "个体工商户".equals(type);
        List<FuckListItem> tmp = new ArrayList<>();
        // The rows are copied before clear() so that positions 4 to 26 can still be read
        // afterwards.
        tmp.addAll(adapter.getItems());
        adapter.clear();
        adapter.add(new FuckListItem("所属网格", grid, true, false, true, false, true, true, true));
        adapter.add(new FuckListItem("组织类型", type, true, false, true, false, false, true, true));
        adapter.add(new FuckListItem("组织名称", org, true, true, false, false, true, true, true));
        adapter.add(new FuckListItem("地址", addr, true, true, false, false, true));
        // A match needs at least 27 rows in the type "1" order. Tracing that order: index 4 is the
        // business place, 7 the registration number, 10 and 11 the licence start and end dates,
        // and 13 the issue date. That is why tmpStr10 comes from tmp.get(13).
        if (isGeTi) {
            String tmpStr1 = tmp.get(4).getRightInfo();
            String s1 = TextUtils.isEmpty(tmpStr1) ? "" : tmpStr1;
            adapter.add(new FuckListItem("经营场所", s1, true, true, false, false, true));
            String tmpStr2 = tmp.get(5).getRightInfo();
            String s2 = TextUtils.isEmpty(tmpStr2) ? "" : tmpStr2;
            adapter.add(new FuckListItem("经营者姓名", s2, true, true, false, false, true));
            String tmpStr3 = tmp.get(6).getRightInfo();
            String s3 = TextUtils.isEmpty(tmpStr3) ? "" : tmpStr3;
            FuckListItem item2 = new FuckListItem("经营者联系电话", s3, true, true, false, false, true);
            item2.setPhone(true);
            adapter.add(item2);
            String tmpStr4 = tmp.get(7).getRightInfo();
            String s4 = TextUtils.isEmpty(tmpStr4) ? "" : tmpStr4;
            adapter.add(new FuckListItem("注册号", s4, true, true, false, false, true));
            String tmpStr5 = tmp.get(8).getRightInfo();
            String s5 = TextUtils.isEmpty(tmpStr5) ? "" : tmpStr5;
            adapter.add(new FuckListItem("组织形式", s5, true, true, false, false, true));
            String tmpStr6 = tmp.get(9).getRightInfo();
            String s6 = TextUtils.isEmpty(tmpStr6) ? "" : tmpStr6;
            adapter.add(new FuckListItem("工商登记变更信息", s6, true, true, false, false, true));
            String tmpStr7 = tmp.get(10).getRightInfo();
            String s7 = TextUtils.isEmpty(tmpStr7) ? "" : tmpStr7;
            // The licence dates keep the date-style flags (true, false, false, true), while the
            // text rows use true, true, false, false.
            adapter.add(new FuckListItem("执照开始日期", s7, true, false, false, true, true));
            String tmpStr8 = tmp.get(11).getRightInfo();
            String s8 = TextUtils.isEmpty(tmpStr8) ? "" : tmpStr8;
            adapter.add(new FuckListItem("执照结束日期", s8, true, false, false, true, true));
            String tmpStr9 = tmp.get(12).getRightInfo();
            String s9 = TextUtils.isEmpty(tmpStr9) ? "" : tmpStr9;
            adapter.add(new FuckListItem("发证机关", s9, true, true, false, false, true));
            String tmpStr10 = tmp.get(13).getRightInfo();
            String s10 = TextUtils.isEmpty(tmpStr10) ? "" : tmpStr10;
            adapter.add(new FuckListItem("签发日期", s10, true, false, false, true, true));
            String tmpStr11 = tmp.get(14).getRightInfo();
            String s11 = TextUtils.isEmpty(tmpStr11) ? "" : tmpStr11;
            adapter.add(new FuckListItem("餐饮服务许可证号", s11, true, true, false, false, true));
            String tmpStr12 = tmp.get(15).getRightInfo();
            String s12 = TextUtils.isEmpty(tmpStr12) ? "" : tmpStr12;
            adapter.add(new FuckListItem("餐饮服务许可证有效期", s12, true, false, false, true, true));
            String tmpStr13 = tmp.get(16).getRightInfo();
            String s13 = TextUtils.isEmpty(tmpStr13) ? "" : tmpStr13;
            adapter.add(new FuckListItem("餐饮服务许可证签发单位", s13, true, true, false, false, true));
            String tmpStr14 = tmp.get(17).getRightInfo();
            String s14 = TextUtils.isEmpty(tmpStr14) ? "" : tmpStr14;
            adapter.add(new FuckListItem("餐饮服务许可证签发日期", s14, true, false, false, true, true));
            String tmpStr15 = tmp.get(18).getRightInfo();
            String s15 = TextUtils.isEmpty(tmpStr15) ? "" : tmpStr15;
            adapter.add(new FuckListItem("食品流通许可证号", s15, true, true, false, false, true));
            String tmpStr16 = tmp.get(19).getRightInfo();
            String s16 = TextUtils.isEmpty(tmpStr16) ? "" : tmpStr16;
            adapter.add(new FuckListItem("食品流通许可证有效期", s16, true, false, false, true, true));
            String tmpStr17 = tmp.get(20).getRightInfo();
            String s17 = TextUtils.isEmpty(tmpStr17) ? "" : tmpStr17;
            adapter.add(new FuckListItem("食品流通许可证签发单位", s17, true, true, false, false, true));
            String tmpStr18 = tmp.get(21).getRightInfo();
            String s18 = TextUtils.isEmpty(tmpStr18) ? "" : tmpStr18;
            adapter.add(new FuckListItem("食品流通许可证签发日期", s18, true, false, false, true, true));
            String tmpStr19 = tmp.get(22).getRightInfo();
            String s19 = TextUtils.isEmpty(tmpStr19) ? "" : tmpStr19;
            adapter.add(new FuckListItem("卫生监督人姓名", s19, true, true, false, false, true));
            String tmpStr20 = tmp.get(23).getRightInfo();
            String s20 = TextUtils.isEmpty(tmpStr20) ? "" : tmpStr20;
            // The health-supervisor phone comes from index 23 and is marked as a phone row again,
            // because only the text value is carried over from the old row.
            FuckListItem item20 = new FuckListItem("卫生监督人联系电话", s20, true, true, false, false, true);
            item20.setPhone(true);
            adapter.add(item20);
            String tmpStr21 = tmp.get(24).getRightInfo();
            String s21 = TextUtils.isEmpty(tmpStr21) ? "" : tmpStr21;
            adapter.add(new FuckListItem("治安管理人姓名", s21, true, true, false, false, true));
            String tmpStr22 = tmp.get(25).getRightInfo();
            String s22 = TextUtils.isEmpty(tmpStr22) ? "" : tmpStr22;
            // The security-manager phone comes from index 25, which in queryOrg's order comes
            // right after the security-manager name at index 24.
            FuckListItem item22 = new FuckListItem("治安管理人联系电话", s22, true, true, false, false, true);
            item22.setPhone(true);
            adapter.add(item22);
            String tmpStr23 = tmp.get(26).getRightInfo();
            String s23 = TextUtils.isEmpty(tmpStr23) ? "" : tmpStr23;
            adapter.add(new FuckListItem("业务范围", s23, true, true, false, false, true));
        } else {
            adapter.add(new FuckListItem("经营场所", "", true, true, false, false, true));
            adapter.add(new FuckListItem("经营者姓名", "", true, true, false, false, true));
            FuckListItem item23 = new FuckListItem("经营者联系电话", "", true, true, false, false, true);
            item23.setPhone(true);
            adapter.add(item23);
            adapter.add(new FuckListItem("注册号", "", true, true, false, false, true));
            adapter.add(new FuckListItem("组织形式", "", true, true, false, false, true));
            adapter.add(new FuckListItem("工商登记变更信息", "", true, true, false, false, true));
            adapter.add(new FuckListItem("执照开始日期", "", true, false, false, true, true));
            adapter.add(new FuckListItem("执照结束日期", "", true, false, false, true, true));
            adapter.add(new FuckListItem("发证机关", "", true, true, false, false, true));
            adapter.add(new FuckListItem("签发日期", "", true, false, false, true, true));
            adapter.add(new FuckListItem("餐饮服务许可证号", "", true, true, false, false, true));
            adapter.add(new FuckListItem("餐饮服务许可证有效期", "", true, false, false, true, true));
            adapter.add(new FuckListItem("餐饮服务许可证签发单位", "", true, true, false, false, true));
            adapter.add(new FuckListItem("餐饮服务许可证签发日期", "", true, false, false, true, true));
            adapter.add(new FuckListItem("食品流通许可证号", "", true, true, false, false, true));
            adapter.add(new FuckListItem("食品流通许可证有效期", "", true, false, false, true, true));
            adapter.add(new FuckListItem("食品流通许可证签发单位", "", true, true, false, false, true));
            adapter.add(new FuckListItem("食品流通许可证签发日期", "", true, false, false, true, true));
            adapter.add(new FuckListItem("卫生监督人姓名", "", true, true, false, false, true));
            FuckListItem item24 = new FuckListItem("卫生监督人联系电话", "", true, true, false, false, true);
            item24.setPhone(true);
            adapter.add(item24);
            adapter.add(new FuckListItem("治安管理人姓名", "", true, true, false, false, true));
            FuckListItem item25 = new FuckListItem("治安管理人联系电话", "", true, true, false, false, true);
            item25.setPhone(true);
            adapter.add(item25);
            adapter.add(new FuckListItem("业务范围", "", true, true, false, false, true));
        }
    }
}
