/*
 * Backs the organization screens by sending requests through the inherited model and reading each
 * JSON reply's code field, where the string "0" means success. Results go either into an
 * ItemAdapter or to the inherited view, and error text goes to the view as a tip. queryOrgs pages
 * a list into an adapter and stops a TwinklingRefreshLayout, queryOrg turns one record into detail
 * rows, and editOrg and addOrg pass the server message back. addInfoPage places the four shared
 * form rows; each add* builder then reads those rows back, keeps their values and appends the
 * fields for one kind of organization. Each request's subscription is handed to mRxManage.
 */
package com.sydetia.gridproject_android.app.presenter.events;

import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.app.contract.NonLegalPersonContract;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.item.FuckListItem;
import com.sydetia.gridproject_android.base.item.Item;
import com.sydetia.gridproject_android.base.item.NonLegalPeopleItem;
import com.sydetia.gridproject_android.base.item.events.ObjOrgnizeItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ObjOrgnizePresenter extends NonLegalPersonContract.Presenter{

    @Override
    public void queryOrgs(final ItemAdapter adapter, Map map, final boolean isRefresh, final TwinklingRefreshLayout refreshLayout, TextView textView) {
        // The subscription returned here goes straight into mRxManage. If the success consumer
        // throws, for example on a malformed reply or a missing data object, RxJava's lambda
        // observer routes the exception to the error consumer below, so the user gets the generic
        // failure tip instead of a crash.
        mRxManage.add(mModel.queryOrgs(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String json) throws Exception {
                JSONObject object = JSON.parseObject(json);
                // A reply without a code field makes getString return null, which fails this
                // comparison and falls into the error branch.
                if("0".equals(object.getString("code"))){
                    // fastjson re-serializes the orgs array under data to a string, and Gson maps
                    // that string to ObjOrgnizeItem objects; the anonymous TypeToken subclass
                    // keeps the List element type that erasure would otherwise drop.
                    List<ObjOrgnizeItem> objOrgnizeItems = GsonUtil.getInstance().fromJson(
                            object.getJSONObject("data").getString("orgs"),
                            new TypeToken<List<ObjOrgnizeItem>>() {
                            }.getType()
                    );
                    // A refresh replaces the whole list; otherwise this is a load-more page and
                    // its items are appended after the rows already shown.
                    if(isRefresh){
                        adapter.clear();
                    }
                    adapter.addItems(objOrgnizeItems);
                    adapter.notifyDataSetChanged();
                    // The callback does not record whether a pull-down or a pull-up started the
                    // request, so it stops both indicators.
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefreshing();
                }else{
                    // The server's own message is shown here, and both indicators are still
                    // stopped so that a failed page does not leave a spinner running.
                    mView.showErrorTip(object.getString("message"));
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefreshing();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Network failures and parse exceptions end up here, so the text is fixed rather
                // than taken from a reply.
                mView.showErrorTip("操作失败");
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
            }
        }));
    }

    /**
     * Unlike queryOrgs, this method parses with fastjson alone and never touches an adapter: it
     * builds seven label/value rows and hands them to the view through queryOrgSuccess.
     */
    @Override
    public void queryOrg(Map map) {
        mRxManage.add(mModel.queryOrg(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String json) throws Exception {
                JSONObject object = JSON.parseObject(json);
                if("0".equals(object.getString("code"))){
                    // The data object is bound directly to NonLegalPeopleItem, so fields absent
                    // from the reply keep their defaults and pass through as the row values.
                    NonLegalPeopleItem nonLegalPeopleItem = JSON.parseObject(
                            object.getString("data"), NonLegalPeopleItem.class);
                    List<Item> itemList = new ArrayList<>();
                    // The first boolean is false on every detail row here, but it is true on the
                    // form rows built further down. The remaining four flags match the form row
                    // with the same label; for example, the grid row is false, true, false, true
                    // here and true, false, true, false, true in the form.
                    itemList.add(new FuckListItem("所属网格", nonLegalPeopleItem.getGridName(),false,false,true,false,true));
                    itemList.add(new FuckListItem("组织编码", nonLegalPeopleItem.getOrgTypeCode(),false,false,true,false,false));
                    itemList.add(new FuckListItem("组织名称", nonLegalPeopleItem.getOrgName(),false,true,false,false,true));
                    itemList.add(new FuckListItem("地址", nonLegalPeopleItem.getAddress(),false,true,false,false,true));
                    itemList.add(new FuckListItem("经营场所", nonLegalPeopleItem.getBusinessPlace(),false,true,false,false,true));
                    itemList.add(new FuckListItem("经营者姓名", nonLegalPeopleItem.getManagerName(),false,true,false,false,true));
                    itemList.add(new FuckListItem("经营者联系电话", nonLegalPeopleItem.getManagerTel(),false,true,false,false,true));
                    mView.queryOrgSuccess(itemList);
                }else{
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
     * On success only the server's message is forwarded; nothing is read from data.
     */
    @Override
    public void editOrg(Map map) {
        mRxManage.add(mModel.editOrg(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String json) throws Exception {
                JSONObject object = JSON.parseObject(json);
                if("0".equals(object.getString("code"))){
                    String message = object.getString("message");
                    mView.editOrgSuccess(message);
                }else{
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
     * Mirrors editOrg but reports through addOrgSuccess, so the view can tell a create from an
     * update.
     */
    @Override
    public void addOrg(Map map) {
        mRxManage.add(mModel.addOrg(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String json) throws Exception {
                JSONObject object = JSON.parseObject(json);
                if("0".equals(object.getString("code"))){
                    String message = object.getString("message");
                    mView.addOrgSuccess(message);
                }else{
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
     * Resets the form to the four rows that every organization type shares: grid, code, name and
     * address at indexes 0 to 3, all with empty values. The add* builders below read exactly these
     * positions back, so this layout is their precondition.
     */
    public void addInfoPage(ItemAdapter adapter) {
        List<Item> itemList = new ArrayList<>();
        itemList.add(new FuckListItem("所属网格","",true, false,true, false, true));
        itemList.add(new FuckListItem("组织编码","",true, false,true, false, false));
        itemList.add(new FuckListItem("组织名称","",true, true,false, false, true));
        itemList.add(new FuckListItem("地址","",true, true,false, false, true));
        // Clearing first keeps repeated calls from stacking a second set of rows.
        adapter.clear();
        adapter.addItems(itemList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Switches the form to a 13-row layout: the four shared rows keep what the user already
     * entered, and nine empty rows follow.
     */
    public void addChengshiJuMing(ItemAdapter addInfoAdapter) {
        // The values are read before clear() because clearing discards the rows. The casts assume
        // that positions 0 to 3 hold FuckListItem rows, which holds after addInfoPage or any add*
        // builder has run.
        String S_grid = ((FuckListItem)addInfoAdapter.getItem(0)).getRightInfo();
        String S_orgCode = ((FuckListItem)addInfoAdapter.getItem(1)).getRightInfo();
        String S_orgName = ((FuckListItem)addInfoAdapter.getItem(2)).getRightInfo();
        String S_address = ((FuckListItem)addInfoAdapter.getItem(3)).getRightInfo();
        addInfoAdapter.clear();
        addInfoAdapter.add(new FuckListItem("所属网格",S_grid,true, false,true, false, true));
        addInfoAdapter.add(new FuckListItem("组织编码",S_orgCode,true, false,true, false, false));
        addInfoAdapter.add(new FuckListItem("组织名称",S_orgName,true, true,false, false, true));
        addInfoAdapter.add(new FuckListItem("地址",S_address,true, true,false, false, true));
        addInfoAdapter.add(new FuckListItem("办公用房面积","",true, true,false, false, true));
        addInfoAdapter.add(new FuckListItem("居委会联系电话","",true, true,false, false, true));
        addInfoAdapter.add(new FuckListItem("所辖区域","",true, true,false, false, true));
        addInfoAdapter.add(new FuckListItem("所辖区域面积","",true, true,false, false, true));
        addInfoAdapter.add(new FuckListItem("工作人员数目","",true, true,false, false, true));
        addInfoAdapter.add(new FuckListItem("负责人姓名","",true, true,false, false, true));
        addInfoAdapter.add(new FuckListItem("负责人联系电话","",true, true,false, false, true));
        // The ID-type row takes the same flag pattern as the grid row, with false then true in the
        // second and third places, instead of the text-row pattern of its neighbours.
        addInfoAdapter.add(new FuckListItem("负责人证件类型","",true, false,true, false , true));
        addInfoAdapter.add(new FuckListItem("负责人证件号码","",true, true,false, false, true));
    }

    /**
     * Builds the shortest layout, eight rows: the shared four plus four rows for the person in
     * charge.
     */
    public void addZuZhi(ItemAdapter addInfoAdapter) {
        String S_grid = ((FuckListItem)addInfoAdapter.getItem(0)).getRightInfo();
        String S_orgCode = ((FuckListItem)addInfoAdapter.getItem(1)).getRightInfo();
        String S_orgName = ((FuckListItem)addInfoAdapter.getItem(2)).getRightInfo();
        String S_address = ((FuckListItem)addInfoAdapter.getItem(3)).getRightInfo();
        addInfoAdapter.clear();
        addInfoAdapter.add(new FuckListItem("所属网格",S_grid,true, false,true, false, true));
        addInfoAdapter.add(new FuckListItem("组织编码",S_orgCode,true, false,true, false, false));
        addInfoAdapter.add(new FuckListItem("组织名称",S_orgName,true, true,false, false, true));
        addInfoAdapter.add(new FuckListItem("地址",S_address,true, true,false, false, true));
        addInfoAdapter.add(new FuckListItem("负责人姓名","",true, true,false, false, true));
        addInfoAdapter.add(new FuckListItem("负责人联系电话","",true, true,false, false, true));
        addInfoAdapter.add(new FuckListItem("负责人证件类型","",true, false,true, false , true));
        addInfoAdapter.add(new FuckListItem("负责人证件号码","",true, true,false, false, true));
    }

    /**
     * Builds a 13-row layout. The rows for 教别, 类别 and the certificate issue date use the grid-row
     * flag pattern, and the other appended rows use the text-row pattern.
     */
    public void addZongJiaoHuoDong(ItemAdapter addInfoAdapter) {
        String S_grid = ((FuckListItem)addInfoAdapter.getItem(0)).getRightInfo();
        String S_orgCode = ((FuckListItem)addInfoAdapter.getItem(1)).getRightInfo();
        String S_orgName = ((FuckListItem)addInfoAdapter.getItem(2)).getRightInfo();
        String S_address = ((FuckListItem)addInfoAdapter.getItem(3)).getRightInfo();
        addInfoAdapter.clear();
        addInfoAdapter.add(new FuckListItem("所属网格",S_grid,true, false,true, false, true));
        addInfoAdapter.add(new FuckListItem("组织编码",S_orgCode,true, false,true, false, false));
        addInfoAdapter.add(new FuckListItem("组织名称",S_orgName,true, true,false, false, true));
        addInfoAdapter.add(new FuckListItem("地址",S_address,true, true,false, false, true));
        addInfoAdapter.add(new FuckListItem("宗场证号","",true, true,false, false, true));
        addInfoAdapter.add(new FuckListItem("教别","",true, false,true, false , true));
        addInfoAdapter.add(new FuckListItem("类别","",true, false,true, false , true));
        addInfoAdapter.add(new FuckListItem("宗场证发证机关","",true, true,false, false, true));
        addInfoAdapter.add(new FuckListItem("宗场证发证日期","",true, false,true, false , true));
        addInfoAdapter.add(new FuckListItem("负责人姓名","",true, true,false, false, true));
        addInfoAdapter.add(new FuckListItem("负责人联系电话","",true, true,false, false, true));
        addInfoAdapter.add(new FuckListItem("负责人证件类型","",true, false,true, false , true));
        addInfoAdapter.add(new FuckListItem("负责人证件号码","",true, true,false, false, true));
    }

    /**
     * Builds the largest layout, 4 shared rows plus 23 more for 27 in all. Each builder keeps only
     * rows 0 to 3 and rebuilds everything after them, so switching from this layout to a shorter
     * one drops the 23 extra rows and anything typed into them.
     */
    public void addGeTiShangHu(ItemAdapter addInfoAdapter) {
        String S_grid = ((FuckListItem)addInfoAdapter.getItem(0)).getRightInfo();
        String S_orgCode = ((FuckListItem)addInfoAdapter.getItem(1)).getRightInfo();
        String S_orgName = ((FuckListItem)addInfoAdapter.getItem(2)).getRightInfo();
        String S_address = ((FuckListItem)addInfoAdapter.getItem(3)).getRightInfo();
        addInfoAdapter.clear();
        addInfoAdapter.add(new FuckListItem("所属网格",S_grid,true, false,true, false, true));
        addInfoAdapter.add(new FuckListItem("组织编码",S_orgCode,true, false,true, false, false));
        addInfoAdapter.add(new FuckListItem("组织名称",S_orgName,true, true,false, false, true));
        addInfoAdapter.add(new FuckListItem("地址",S_address,true, true,false, false, true));
        addInfoAdapter.add(new FuckListItem("经营场所","",true, true,false, false, true));
        addInfoAdapter.add(new FuckListItem("经营者姓名","",true, true,false, false, true));
        addInfoAdapter.add(new FuckListItem("经营者联系电话","",true, true,false, false, true));
        addInfoAdapter.add(new FuckListItem("注册号","",true, true,false, false,true));
        addInfoAdapter.add(new FuckListItem("组织形式","",true, true,false, false, true));
        addInfoAdapter.add(new FuckListItem("工商登记变更信息","",true, true,false, false, true));
        // The date rows here use true only in the fourth flag (false, false, true). No other
        // builder in this file uses that pattern; the date row in addZongJiaoHuoDong takes the
        // grid-row pattern instead.
        addInfoAdapter.add(new FuckListItem("执照开始日期","",true, false,false, true, true));
        addInfoAdapter.add(new FuckListItem("执照结束日期","",true, false,false, true, true));
        addInfoAdapter.add(new FuckListItem("发证机关","",true, true,false, false, true));
        addInfoAdapter.add(new FuckListItem("签发日期","",true, false,false, true, true));
        addInfoAdapter.add(new FuckListItem("餐饮服务许可证号","",true, true,false, false, true));
        addInfoAdapter.add(new FuckListItem("餐饮服务许可证有效期","",true, false,false, true, true));
        addInfoAdapter.add(new FuckListItem("餐饮服务许可证签发单位","",true, true,false, false, true));
        addInfoAdapter.add(new FuckListItem("餐饮服务许可证签发日期","",true, false,false, true, true));
        addInfoAdapter.add(new FuckListItem("食品流通许可证号","",true, true,false, false, true));
        addInfoAdapter.add(new FuckListItem("食品流通许可证有效期","",true, false,false, true, true));
        addInfoAdapter.add(new FuckListItem("食品流通许可证签发单位","",true, true,false, false, true));
        addInfoAdapter.add(new FuckListItem("食品流通许可证签发日期","",true, false,false, true, true));
        addInfoAdapter.add(new FuckListItem("卫生监督人姓名","",true, true,false, false, true));
        addInfoAdapter.add(new FuckListItem("卫生监督人联系电话","",true, true,false, false, true));
        addInfoAdapter.add(new FuckListItem("治安管理人姓名","",true, true,false, false, true));
        addInfoAdapter.add(new FuckListItem("治安管理人联系电话","",true, true,false, false, true));
        addInfoAdapter.add(new FuckListItem("业务范围","",true, true,false, false, true));

    }

    @Override
    public void queryGrids(Map map) {

    }
}
