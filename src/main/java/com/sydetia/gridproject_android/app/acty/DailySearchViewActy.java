/*
 * Lets the user narrow the log list through a cascade of district, street, community, grid and
 * staff choices, all picked from one ListDialog. step tells which level the dialog is showing:
 * onClick sets it before opening the dialog, and loadNext records the choice for that level,
 * resets everything below it and fetches the next level. setData and the queryGrids callback then
 * store the fetched names. On open, the street or community name passed in by DailyListActy locks
 * the user at that level by fetching only what lies below it, and the done button sends the chosen
 * ids and labels back with result code 2.
 */
package com.sydetia.gridproject_android.app.acty;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HostType;
import com.sydetia.gridproject_android.base.item.GridItem;
import com.sydetia.gridproject_android.base.item.MapPathItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.sydetia.gridproject_android.base.widget.ListDialog;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.google.gson.reflect.TypeToken;
import com.zalritra.common.base.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class DailySearchViewActy extends BaseActivity implements View.OnClickListener {
    /**
     * Each label shows either the current choice or its placeholder text, and onClick and the done
     * button compare against those placeholders to tell whether a level was chosen.
     */
    private TextView quLeftTV,streetLeftTV,communityLeftTV,gridLeftTV,staffLeftTV;

    private ListDialog dialog;

    private List<String> list0 = new ArrayList<>(); //区列表
    private List<String> list1 = new ArrayList<>(); //街道列表
    /**
     * itemList1, itemList2 and itemList3 hold the fetched entries in the same order as list1,
     * list2 and list3, so a dialog position also indexes the entry that carries the id.
     */
    private List<MapPathItem> itemList1 = new ArrayList<>();
    private List<String> list2 = new ArrayList<>(); //社区列表
    private List<MapPathItem> itemList2 = new ArrayList<>();
    private List<String> list3 = new ArrayList<>(); //网格列表
    private List<GridItem> itemList3 = new ArrayList<>();
    private List<String> list4 = new ArrayList<>(); //网格员列表

    private String streetId,communityId,gridId,staffName;
    private String streetName,communityName;
    /**
     * step values: 0 district, 1 street, 2 community, 3 grid, 4 staff. It picks the case in both
     * loadNext and setData.
     */
    private int step = 1; //当前选择区域级别标识
    /**
     * flag is 1 when the screen opens with a street, 2 when it opens with a community, and 0
     * otherwise. A non-zero value forces where every area response is stored.
     */
    private int flag = 0;

    @Override
    public void initView() {
        initTitleBar(); //标题栏

        quLeftTV = (TextView)findViewById(R.id.tv_qu_left);
        streetLeftTV = (TextView)findViewById(R.id.tv_street_left);
        communityLeftTV = (TextView)findViewById(R.id.tv_community_left);
        gridLeftTV = (TextView)findViewById(R.id.tv_grid_left);
        staffLeftTV = (TextView)findViewById(R.id.tv_staff_left);

        findViewById(R.id.tv_qu).setOnClickListener(this);
        findViewById(R.id.tv_street).setOnClickListener(this);
        findViewById(R.id.tv_community).setOnClickListener(this);
        findViewById(R.id.tv_grid).setOnClickListener(this);
        findViewById(R.id.tv_staff).setOnClickListener(this);

        dialog = new ListDialog(this);
        // areaId is the user's own area, read as a street or as a community depending on which
        // names are passed.
        streetName = getIntent().getStringExtra("streetName");
        communityName = getIntent().getStringExtra("communityName");
        int areaId = getIntent().getIntExtra("areaId",0);
        // A community name wins over a street name. areaId is taken as the community, and its
        // grids are fetched. The area response arrives with step 3, which setData ignores, so the
        // street and community lists stay empty.
        if(communityName!=null && !"".equals(communityName)){
            communityLeftTV.setText(communityName);
            streetLeftTV.setText(streetName);
            if(areaId != 0 ){
                //有communityId
                communityId = String.valueOf(areaId);
                // streetName becomes "" rather than null, so tapping street or community shows the
                // permission toast instead of the waiting one.
                streetName = "";
                streetId = "";
                flag = 2;
                queryAreas(areaId);
                queryGrids(areaId);
                step = 3;
            }
        }else if(streetName != null && !"".equals(streetName)){
            streetLeftTV.setText(streetName);
            if(areaId != 0 ){
                //有streetId
                streetId = String.valueOf(areaId);
                queryAreas(areaId);
                flag = 1;
                step = 2;
            }
        }else{
            //啥数据啥（和平区）都没有
            queryAreas(2);
        }

        // Every pick is routed by the current step.
        dialog.setOnItemSelectedListener((position, name) -> loadNext(position));
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.addActionBarToLeft(v -> finish());
        titleBar.addActionBarToRight(R.mipmap.btn_done_normal,v -> {
            Intent i = new Intent(this, DailyListActy.class);
            // Null ids are sent as empty strings, so DailyListActy never puts null into its
            // request parameters.
            i.putExtra("streetId",streetId==null?"":streetId);
            i.putExtra("communityId",communityId==null?"":communityId);
            i.putExtra("gridId",gridId==null?"":gridId);
            // Labels still showing their placeholder go back as "", which DailyListActy's label
            // builder skips.
            i.putExtra("staffName",staffLeftTV.getText().toString().equals("选择网格员")?"":staffName);
            i.putExtra("street",streetLeftTV.getText().toString().equals("选择街道")?"":streetLeftTV.getText().toString());
            i.putExtra("community",communityLeftTV.getText().toString().equals("选择社区")?"":communityLeftTV.getText().toString());
            i.putExtra("grid",gridLeftTV.getText().toString().equals("选择网格")?"":gridLeftTV.getText().toString());
            // 2 is the result code DailyListActy's onActivityResult checks for.
            setResult(2, i);
            finish();
        });
    }

    /**
     * Records the pick for the level given by step, puts lower labels back to their placeholders,
     * nulls the lower ids and moves step down one level, fetching that level's data when it comes
     * from the server.
     */
    private void loadNext(int position) {
        switch (step) {
            case 0:
                quLeftTV.setText(list0.get(position));
                streetLeftTV.setText("选择街道");
                communityLeftTV.setText("选择社区");
                gridLeftTV.setText("选择网格");
                staffLeftTV.setText("选择网格员");
                // The nulled ids are sent as "" by the done button.
                streetId = null;
                communityId = null;
                gridId = null;
                staffName = null;
                step = 1;
                queryAreas(2);
                break;
            case 1:
                streetId = String.valueOf(itemList1.get(position).getAreaId());
                streetLeftTV.setText(itemList1.get(position).getAreaName());
                step = 2;
                communityLeftTV.setText("选择社区");
                gridLeftTV.setText("选择网格");
                staffLeftTV.setText("选择网格员");
                communityId = null;
                gridId = null;
                staffName = null;
                // Emptying list2 now makes a community tap report waiting until the new response
                // arrives.
                list2.clear();
                queryAreas(itemList1.get(position).getAreaId());
                break;
            case 2:
                communityId = String.valueOf(itemList2.get(position).getAreaId());
                communityLeftTV.setText(itemList2.get(position).getAreaName());
                step = 3;
                gridLeftTV.setText("选择网格");
                staffLeftTV.setText("选择网格员");
                gridId = null;
                staffName = null;
                list3.clear();
                queryGrids(itemList2.get(position).getAreaId());
                break;
            case 3:
                // Staff names need no request. They come from the chosen grid's comma-separated
                // duty name, so "A,B" gives two entries, and a null duty name leaves the list
                // empty.
                step = 4;
                gridId = String.valueOf(itemList3.get(position).getGridId());
                gridLeftTV.setText(itemList3.get(position).getGridName());
                staffLeftTV.setText("选择网格员");
                staffName = null;
                list4.clear();
                if(itemList3.get(position).getDutyName()!=null){
                    String dutyName = itemList3.get(position).getDutyName();
                    String[] dutyNames = dutyName.split(",");
                    for (String dutyName1 : dutyNames) {
                        list4.add(dutyName1);
                    }
                }
                break;
            case 4:
                // step stays 4, so reopening the staff dialog replaces the pick.
                staffName = list4.get(position);
                staffLeftTV.setText(list4.get(position));
                break;
        }
        Log.e("searchView","streetId:"+streetId+"communityId:"+communityId+"gridId:"+gridId+"staffName:"+staffName);
    }

    /**
     * Stores an area response in the lists for the current step and clears the lower-level names.
     * An empty district or street response leaves the name lists as they were, while the community
     * names always follow the response. itemList1 or itemList2 is replaced even when empty.
     */
    private void setData(List<MapPathItem> list) {
        switch (step) {
            case 0:
                if (list.size() > 0) {
                    list0.clear();
                    list1.clear();
                    list2.clear();
                    list3.clear();
                    list4.clear();
                    for (MapPathItem data : list) {
                        list0.add(data.getAreaName());
                    }
                }
                break;
            case 1:
                if (list.size() > 0) {
                    list1.clear();
                    list2.clear();
                    list3.clear();
                    list4.clear();
                    for (MapPathItem data : list) {
                        list1.add(data.getAreaName());
                    }
                }
                // For a non-empty response, list1 positions match itemList1 positions, which
                // loadNext relies on for ids.
                itemList1 = list;
                break;
            case 2:
                list2.clear();
                if (list.size() > 0) {
                    list3.clear();
                    list4.clear();
                    for (MapPathItem data : list) {
                        list2.add(data.getAreaName());
                    }
                }
                itemList2 = list;
                break;
        }
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_daily_search;
    }

    @Override
    public void onClick(View v) {
        // step is set before the dialog opens, so the later pick reaches the matching case in
        // loadNext.
        switch (v.getId()) {
            case R.id.tv_qu:
                step = 0;
                dialog.setNewData(list0);
                dialog.show();
                break;
            case R.id.tv_street:
                // An empty street list means either the data is still loading (streetName null) or
                // the user is locked below street level (streetName set), and the toast differs
                // accordingly.
                if (0 == list1.size()) {
                    if(streetName == null){
                        showToast("请等待筛选数据加载完成");
                    }else {
                        showToast("没有权限");
                    }
                    return;
                }
                step = 1;
                dialog.setNewData(list1);
                dialog.show();
                break;
            case R.id.tv_community:
                // A level can open only after the level above it has left its placeholder.
                if ("选择街道".equals(streetLeftTV.getText().toString())) {
                    showToast("请选择街道");
                    return;
                }
                if (0 == list2.size()) {
                    if(communityName == null){
                        showToast("请等待筛选数据加载完成");
                    }else {
                        showToast("没有权限");
                    }
                    return;
                }
                step = 2;
                dialog.setNewData(list2);
                dialog.show();
                break;
            case R.id.tv_grid:
                if ("选择社区".equals(communityLeftTV.getText().toString())) {
                    showToast("请选择社区");
                    return;
                }
                if (0 == list3.size()) {
                    showToast("请等待筛选数据加载完成");
                    return;
                }
                step = 3;
                dialog.setNewData(list3);
                dialog.show();
                break;
            case R.id.tv_staff:
                // The staff list is not checked for emptiness, so a grid with no duty names opens
                // an empty dialog.
                if ("选择网格".equals(gridLeftTV.getText().toString())) {
                    showToast("请选择网格");
                    return;
                }
                step = 4;
                dialog.setNewData(list4);
                dialog.show();
                break;
        }
    }

    @SuppressLint("CheckResult")
    private void queryAreas(int areaId) {
        Map<String,Object> params = new HashMap<>();
        params.put("areaId",areaId);
        Api.getDefault(HostType.TYPE_APP).queryAreas(params)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> {
                    JSONObject data = JSON.parseObject(result);
                    // Code "0" means success and data holds the area list. Any other code shows
                    // the server message, and a network or parse error shows the generic retry
                    // toast.
                    if("0".equals(data.getString("code"))){
                        List<MapPathItem> item = GsonUtil.getInstance().fromJson(data.getString("data"),new TypeToken<List<MapPathItem>>(){}.getType());
                        // The flag overrides step, so the response lands at the locked level even
                        // if the user has opened another dialog meanwhile.
                        if(flag == 1){
                            step = 2;
                        }else if(flag == 2){
                            step = 3;
                        }
                        setData(item);
                    }else {
                        showToast(data.getString("message"));
                    }
                }, throwable -> showToast("操作失败，请重试"));
    }

    @SuppressLint("CheckResult")
    private void queryGrids(int areaId) {
        Map<String,Object> params = new HashMap<>();
        params.put("areaId",areaId);
        Api.getDefault(HostType.TYPE_APP).queryGrids(params)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> {
                    JSONObject data = JSON.parseObject(result);
                    if("0".equals(data.getString("code"))){
                        List<GridItem> item = GsonUtil.getInstance().fromJson(data.getString("data"),new TypeToken<List<GridItem>>(){}.getType());
                        // Grid names and itemList3 are replaced even when the response is empty.
                        list3.clear();
                        if(item.size()>0){
                            for (GridItem data2 : item) {
                                list3.add(data2.getGridName());
                            }
                        }
                        itemList3 = item;
                    }else {
                        showToast(data.getString("message"));
                    }
                }, throwable -> showToast("操作失败，请重试"));
    }
}
