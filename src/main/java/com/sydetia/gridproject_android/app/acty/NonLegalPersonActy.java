/*
 * Shows, creates or edits one non-legal-person organization record as a list of label/value rows
 * in an ItemAdapter, with NonLegalPersonPresenter doing the requests. The "isEdit" intent extra
 * chooses the path: true opens an empty add page in edit mode, while false loads an existing
 * record by "orgId" and starts read-only. Row positions are the shared contract. Pickers write
 * into fixed adapter indexes, row 1 holds the organization type text that decides which field
 * layout the presenter loads and which keys updateInfo sends, and rows 0–2 are the required
 * fields. A one-second timer turns on the done icon once those rows are filled, and presenter
 * callbacks close the progress dialog, refresh the list or finish the screen.
 */
package com.sydetia.gridproject_android.app.acty;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.contract.NonLegalPersonContract;
import com.sydetia.gridproject_android.app.model.NonLegalPersonModel;
import com.sydetia.gridproject_android.app.presenter.NonLegalPersonPresenter;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.config.AppDictionary;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.FuckListItem;
import com.sydetia.gridproject_android.base.item.GridItem;
import com.sydetia.gridproject_android.base.item.Item;
import com.sydetia.gridproject_android.base.item.UserInfoItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.sydetia.gridproject_android.base.utils.RegexUtils;
import com.sydetia.gridproject_android.base.widget.ListDialog;
import com.sydetia.gridproject_android.base.widget.ProgressDialog;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.zalritra.common.base.BaseActivity;
import com.zalritra.common.util.AndroidBug5497Workaround;
import com.zalritra.common.util.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * View side of NonLegalPersonContract: results of the load, add, edit and grid requests come back
 * through the overridden callbacks below, and those for load and save dismiss the progress dialog
 * shown before the request.
 */
public class NonLegalPersonActy extends BaseActivity<NonLegalPersonPresenter, NonLegalPersonModel> implements NonLegalPersonContract.View {

    public TitleBar titleBar;

    /**
     * Whether the rows are editable. It is set from the intent and switched on by the title-bar
     * button, and the timer thread and the row click handler both read it.
     */
    private boolean isEditMode = false;
    /**
     * Progress overlay shown before queryOrg and before the add or edit request, and dismissed in
     * the matching success callback or in showErrorTip.
     */
    private ProgressDialog dialog;
    private ItemAdapter adapter;
    /**
     * Grid picker for row 0; its entries only arrive in queryGridsSuccess, so it is empty until
     * that query answers.
     */
    private ListDialog gridDialog;
    /**
     * Maps grid name to grid id and is rebuilt on each grid query; updateInfo looks up the id by
     * the name shown in row 0.
     */
    private Map gridMap = new HashMap();
    private RxPermissions rxPermissions;
    /**
     * Logged-in user parsed from the "userInfo" preference; getIsLeader() == 1 means no right-hand
     * title-bar action is added or changed anywhere in this class.
     */
    private UserInfoItem infoItem;
    /**
     * Drives the background fill check that switches the done icon; both timer and task are
     * cancelled in onDestroy.
     */
    private Timer timer;
    private TimerTask timerTask;

    @Override
    public int getLayoutId() {
        return R.layout.acty_non_legal_person;
    }

    /**
     * Binds this view and the model into the presenter so the presenter's later results reach the
     * callbacks below.
     */
    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    /**
     * Builds the whole screen in one pass: title bar, list, every picker dialog, click routing,
     * the fill-check timer, the initial record load or blank page, and the grid query.
     */
    @Override
    public void initView() {
        //解决Android输入法遮挡底部按钮问题
        AndroidBug5497Workaround.assistActivity(this);

        // Created before the query branch below, which shows it before any callback can dismiss
        // it.
        dialog = new ProgressDialog(mContext);
        titleBar = findViewById(R.id.anlp_tb_title);
        titleBar.titleTV.setVisibility(View.VISIBLE);
        titleBar.titleTV.setText("非法人");

        titleBar.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NonLegalPersonActy.this.finish();
            }
        });
        // Reads the stored user JSON with a null default; the next check calls getIsLeader() on
        // the parsed object, so this screen relies on a stored user record.
        String userInfo = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", null);
        infoItem = GsonUtil.getInstance().fromJson(userInfo, UserInfoItem.class);

        // Leaders get no right action at all, which is why every later icon change repeats this
        // check.
        if (infoItem.getIsLeader() != 1) {
            titleBar.addActionBarToRight(R.mipmap.btn_edit, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The second tap saves through updateInfo; isEditMode stays true there, so a
                    // failed validation leaves the form editable for another try.
                    if (isEditMode) {
                        NonLegalPersonActy.this.updateInfo();
                    } else {
                        // The first tap only enters edit mode, and setEditMode then reloads the
                        // type-specific layout from row 1.
                        isEditMode = !isEditMode;
                        setEditMode();
                    }
                }
            });
        }

        ListView listView = findViewById(R.id.anlp_lv);
        // The adapter starts without rows; they come from addInfoPage or queryOrgSuccess.
        listView.setAdapter(adapter = new ItemAdapter(mContext));

        // The same extra later decides in updateInfo whether addOrg or editOrg is called, so both
        // uses must keep one meaning.
        isEditMode = getIntent().getBooleanExtra("isEdit", false);
        // Runs before the rows below are loaded, so it mainly sets the title icon for the starting
        // mode; its row loops act on whatever the adapter holds at this point.
        setEditMode();
        if (isEditMode) {
            //新增非法人信息页面
            mPresenter.addInfoPage(adapter);
        } else {
            //查询非法人信息
            Map map = new HashMap<>();
            // A missing extra defaults to 0 and is sent as is.
            map.put("orgId", getIntent().getIntExtra("orgId", 0));
            // Dismissed by queryOrgSuccess on success or by showErrorTip on failure.
            dialog.show();
            mPresenter.queryOrg(map);
        }

        gridDialog = new ListDialog(mContext);
        // The chosen grid name is written into row 0; the matching id is only resolved when
        // saving, through gridMap.
        gridDialog.setOnItemSelectedListener(new ListDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String name) {
                ((FuckListItem) adapter.getItem(0)).setRightInfo(name);
                adapter.notifyDataSetChanged();
            }
        });

        // Organization type picker; the order of the labels in data must match the index cases in
        // both switches below.
        ListDialog orgTypeDialog = new ListDialog(mContext);
        List<String> data = new ArrayList<>();
        data.add("个体商户");
        data.add("城市居民委员会");
        data.add("宗教活动场所");
        data.add("非注册组织");
        data.add("非法组织");
        orgTypeDialog.setNewData(data);
        orgTypeDialog.setOnItemSelectedListener(new ListDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String name) {

                // The presenter builds the rows for the chosen type first and the type text is
                // written afterwards, so every layout must contain a row at index 1. Indexes 3 and
                // 4 share the same layout call.
                switch (index) {
                    case 0:
                        //个体商户
                        mPresenter.addGeTiShangHu(adapter);
                        break;
                    case 1:
                        //城市居民委员会
                        mPresenter.addChengshiJuMing(adapter);
                        break;
                    case 2:
                        //宗教活动场所
                        mPresenter.addZongJiaoHuoDong(adapter);
                        break;
                    case 3:
                        //非注册组织
                        mPresenter.addZuZhi(adapter);
                        break;
                    case 4:
                        //非法组织
                        mPresenter.addZuZhi(adapter);
                        break;
                }
                // For index 0 the stored text is "个体工商户", not the menu label "个体商户". setEditMode,
                // the row 11 click routing and updateInfo all match on the stored form, so these
                // strings must stay in step.
                FuckListItem item = (FuckListItem) adapter.getItem(1);
                switch (index) {
                    case 0:
                        item.setRightInfo("个体工商户");
                        break;
                    case 1:
                        item.setRightInfo("城市居民委员会");
                        break;
                    case 2:
                        item.setRightInfo("宗教活动场所");
                        break;
                    case 3:
                        item.setRightInfo("非注册组织");
                        break;
                    case 4:
                        item.setRightInfo("非法组织");
                        break;
                }
                adapter.notifyDataSetChanged();
            }
        });

        //日期选择器
        Calendar calendar = Calendar.getInstance();
        // Every date picker below opens on the current date.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Writes the picked date into row 10 as year-month-day. DatePicker months are zero-based,
        // so i1 is incremented, and month and day are zero-padded: i1 = 2 and i2 = 7 give "-03-07"
        // after the year.
        final DatePickerDialog regTimeDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int i, int i1, int i2) {
                String m;
                String d;
                i1 = i1 + 1;
                if (i1 < 10)
                    m = "0" + i1;
                else
                    m = "" + i1;
                if (i2 < 10)
                    d = "0" + i2;
                else
                    d = "" + i2;
                FuckListItem item = (FuckListItem) adapter.getItem(10);
                item.setRightInfo(i + "-" + m + "-" + d);
                adapter.notifyDataSetChanged();
            }
        }, year, month, day);

        // Same formatting as the row 10 picker but targets row 11; it is shown for row 11 only
        // when row 1 holds the sole-trader type.
        final DatePickerDialog guaBenTimeDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int i, int i1, int i2) {
                String m;
                String d;
                i1 = i1 + 1;
                if (i1 < 10)
                    m = "0" + i1;
                else
                    m = "" + i1;
                if (i2 < 10)
                    d = "0" + i2;
                else
                    d = "" + i2;
                FuckListItem item = (FuckListItem) adapter.getItem(11);
                item.setRightInfo(i + "-" + m + "-" + d);
                adapter.notifyDataSetChanged();
            }
        }, year, month, day);

        // Targets row 13; these duplicated listeners differ only in the row index, which must
        // match the position case that shows them.
        final DatePickerDialog registerTimeDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int i, int i1, int i2) {
                String m;
                String d;
                i1 = i1 + 1;
                if (i1 < 10)
                    m = "0" + i1;
                else
                    m = "" + i1;
                if (i2 < 10)
                    d = "0" + i2;
                else
                    d = "" + i2;
                FuckListItem item = (FuckListItem) adapter.getItem(13);
                item.setRightInfo(i + "-" + m + "-" + d);
                adapter.notifyDataSetChanged();
            }
        }, year, month, day);

        // Targets row 15, shown from position 15.
        final DatePickerDialog cyTimeDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int i, int i1, int i2) {
                String m;
                String d;
                i1 = i1 + 1;
                if (i1 < 10)
                    m = "0" + i1;
                else
                    m = "" + i1;
                if (i2 < 10)
                    d = "0" + i2;
                else
                    d = "" + i2;
                FuckListItem item = (FuckListItem) adapter.getItem(15);
                item.setRightInfo(i + "-" + m + "-" + d);
                adapter.notifyDataSetChanged();
            }
        }, year, month, day);

        // Targets row 17, shown from position 17.
        final DatePickerDialog regTimeDialog2 = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int i, int i1, int i2) {
                String m;
                String d;
                i1 = i1 + 1;
                if (i1 < 10)
                    m = "0" + i1;
                else
                    m = "" + i1;
                if (i2 < 10)
                    d = "0" + i2;
                else
                    d = "" + i2;
                FuckListItem item = (FuckListItem) adapter.getItem(17);
                item.setRightInfo(i + "-" + m + "-" + d);
                adapter.notifyDataSetChanged();
            }
        }, year, month, day);

        // Targets row 19, shown from position 19.
        final DatePickerDialog slTimeDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int i, int i1, int i2) {
                String m;
                String d;
                i1 = i1 + 1;
                if (i1 < 10)
                    m = "0" + i1;
                else
                    m = "" + i1;
                if (i2 < 10)
                    d = "0" + i2;
                else
                    d = "" + i2;
                FuckListItem item = (FuckListItem) adapter.getItem(19);
                item.setRightInfo(i + "-" + m + "-" + d);
                adapter.notifyDataSetChanged();
            }
        }, year, month, day);

        // Targets row 21, shown from position 21.
        final DatePickerDialog slTimeDialog2 = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int i, int i1, int i2) {
                String m;
                String d;
                i1 = i1 + 1;
                if (i1 < 10)
                    m = "0" + i1;
                else
                    m = "" + i1;
                if (i2 < 10)
                    d = "0" + i2;
                else
                    d = "" + i2;
                FuckListItem item = (FuckListItem) adapter.getItem(21);
                item.setRightInfo(i + "-" + m + "-" + d);
                adapter.notifyDataSetChanged();
            }
        }, year, month, day);

        // Certificate-type picker for row 11, filled with the dictionary's values; the menu order
        // follows the map's key iteration order, not any sort.
        final ListDialog cardTypeDialog2 = new ListDialog(mContext);
        List<String> cardTypes = new ArrayList<>();
        // This map is reused by the second certificate picker further down, which reads the same
        // values.
        Map map = AppDictionary.getInstance().getCertificateType();
        Iterator it = map.keySet().iterator();
        while (it.hasNext()) {
            cardTypes.add((String) map.get(it.next()));
        }
        cardTypeDialog2.addData(cardTypes);
        cardTypeDialog2.setOnItemSelectedListener(new ListDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String name) {
                FuckListItem item = (FuckListItem) adapter.getItem(11);
                item.setRightInfo(name);
                adapter.notifyDataSetChanged();
            }
        });

        // Religion category picker; the choice goes into row 5.
        final ListDialog zjLxDialog = new ListDialog(mContext);
        List<String> zjLx = new ArrayList<>();
        zjLx.add("基督教");
        zjLx.add("佛教");
        zjLx.add("天主教");
        zjLx.add("伊斯兰教");
        zjLx.add("其他");
        zjLxDialog.addData(zjLx);
        zjLxDialog.setOnItemSelectedListener(new ListDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String name) {
                FuckListItem item = (FuckListItem) adapter.getItem(5);
                item.setRightInfo(name);
                adapter.notifyDataSetChanged();
            }
        });

        // Place-type picker for row 6, shown only when row 1 holds the religious venue type.
        final ListDialog hyActTypeDialog = new ListDialog(mContext);
        List<String> hyActType = new ArrayList<>();
        hyActType.add("寺观教堂");
        hyActType.add("固定处所");
        hyActTypeDialog.addData(hyActType);
        hyActTypeDialog.setOnItemSelectedListener(new ListDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String name) {
                FuckListItem item = (FuckListItem) adapter.getItem(6);
                item.setRightInfo(name);
                adapter.notifyDataSetChanged();
            }
        });

        // Same date formatting, targeting row 8.
        final DatePickerDialog chenDengTimeDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int i, int i1, int i2) {
                String m;
                String d;
                i1 = i1 + 1;
                if (i1 < 10)
                    m = "0" + i1;
                else
                    m = "" + i1;
                if (i2 < 10)
                    d = "0" + i2;
                else
                    d = "" + i2;
                FuckListItem item = (FuckListItem) adapter.getItem(8);
                item.setRightInfo(i + "-" + m + "-" + d);
                adapter.notifyDataSetChanged();
            }
        }, year, month, day);

        // Second certificate picker, writing row 6, which for the unregistered and illegal
        // organization types is the responsible person's document type.
        final ListDialog cardTypeDialog = new ListDialog(mContext);
        List<String> cardTypes2 = new ArrayList<>();
        Iterator it2 = map.keySet().iterator();
        while (it2.hasNext()) {
            cardTypes2.add((String) map.get(it2.next()));
        }
        cardTypeDialog.addData(cardTypes2);
        cardTypeDialog.setOnItemSelectedListener(new ListDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String name) {
                FuckListItem item = (FuckListItem) adapter.getItem(6);
                item.setRightInfo(name);
                adapter.notifyDataSetChanged();
            }
        });

        //列表项内控件的点击事件
        adapter.setOnViewClickListener(new ItemAdapter.OnViewClickListener() {
            @Override
            public void onViewClick(View view, int position) {
                // Routes taps inside a row to the picker for that position; free-text positions
                // have no case and do nothing. Rows 6 and 11 choose their picker from row 1's
                // text, because the same position holds different fields for each type.
                switch (position) {
                    case 0:
                        gridDialog.show();
                        break;
                    case 1:
                        orgTypeDialog.show();
                        break;
                    case 5:
                        zjLxDialog.show();
                        break;
                    case 6:
                        String orgTypeInfo = ((FuckListItem) NonLegalPersonActy.this.adapter.getItem(1)).getRightInfo();
                        // For the committee and sole-trader types neither branch matches, so row 6
                        // opens no picker.
                        if (orgTypeInfo.contains("宗教活动场所")) {
                            hyActTypeDialog.show();
                        } else if (orgTypeInfo.contains("非注册组织") || orgTypeInfo.contains("非法组织")) {
                            cardTypeDialog.show();
                        }
                        break;
                    case 8:
                        chenDengTimeDialog.show();
                        break;
                    case 10:
                        regTimeDialog.show();
                        break;
                    case 11:
                        String orgTypeInfo3 = ((FuckListItem) NonLegalPersonActy.this.adapter.getItem(1)).getRightInfo();
                        // The committee and religious venue types both use the certificate picker
                        // at row 11; the two organization types without a branch get no picker
                        // there.
                        if (orgTypeInfo3.contains("个体工商户")) {
                            guaBenTimeDialog.show();
                        } else if (orgTypeInfo3.contains("城市居民委员会")) {
                            cardTypeDialog2.show();
                        } else if (orgTypeInfo3.contains("宗教活动场所")) {
                            cardTypeDialog2.show();
                        }
                        break;
                    case 13:
                        registerTimeDialog.show();
                        break;
                    case 15:
                        cyTimeDialog.show();
                        break;
                    case 17:
                        regTimeDialog2.show();
                        break;
                    case 19:
                        slTimeDialog.show();
                        break;
                    case 21:
                        slTimeDialog2.show();
                        break;
                }
            }
        });

        // Bound to this activity; request() below asks for the permission at runtime and emits
        // whether it was granted.
        rxPermissions = new RxPermissions(NonLegalPersonActy.this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Dialing is only offered in read-only mode, so tapping a row while editing never
                // starts a call.
                if (!isEditMode) {
                    final FuckListItem item = (FuckListItem) adapter.getItem(i);
                    // Only rows flagged as phone numbers with a non-empty value dial. ACTION_CALL
                    // needs the CALL_PHONE grant, so a denial simply does nothing.
                    if (item.isPhone() && !TextUtils.isEmpty(item.getRightInfo())) {
                        rxPermissions
                                .request(Manifest.permission.CALL_PHONE)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        if (aBoolean) {
                                            Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + item.getRightInfo()));
                                            startActivity(intent1);
                                        }
                                    }
                                });
                    }
                }
            }
        });

        // TimerTask runs on the timer's background thread, so the icon changes below are posted
        // through mHandler to the UI thread.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Checks only in edit mode; fewer than three rows means the form is not loaded
                // yet, and the icon is left alone.
                if (isEditMode && adapter.getItems() != null) {
                    List<Item> items = adapter.getItems();
                    if (items.size() < 3)
                        return;

                    // Same three required rows that updateInfo checks before saving; any empty one
                    // disables the done icon.
                    boolean isAllFill = true;
                    for (int i = 0; i < 3; i++) {
                        FuckListItem item = (FuckListItem) items.get(i);
                        if (TextUtils.isEmpty(item.getRightInfo())) {
                            isAllFill = false;
                        }
                    }
                    if (isAllFill) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Changes only the icon; the click handler still calls updateInfo,
                                // which repeats the required-field check.
                                if (infoItem.getIsLeader() != 1)
                                    titleBar.setActionBarToRight(R.mipmap.btn_done_normal);
                            }
                        });

                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (infoItem.getIsLeader() != 1)
                                    titleBar.setActionBarToRight(R.mipmap.btn_done_disabled);
                            }
                        });

                    }
                }
            }
        };
        // First run after 1 ms, then every 1000 ms until onDestroy cancels it.
        timer.schedule(timerTask, 1, 1000);

        // Local that shadows the field, parsed with fastjson from the same preference, here with
        // an empty-string default; only its area id is used.
        UserInfoItem infoItem = JSON.parseObject(ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", ""), UserInfoItem.class);

        //查询所有网格
        Map map2 = new HashMap<>();
        map2.put("areaId", infoItem.getAreaId());
        // Grid names come back asynchronously in queryGridsSuccess and fill the grid picker.
        mPresenter.queryGrids(map2);
    }

    /**
     * Dismisses the progress dialog so a failed load or save does not leave the screen blocked;
     * isEditMode is unchanged, so the form can be sent again.
     */
    @Override
    public void showErrorTip(String msg) {
        dialog.dismiss();
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showList(String size) {

    }

    /**
     * 切换编辑模式
     */
    public void setEditMode() {

        // The first pass flips each row's own flag rather than copying isEditMode, so each row
        // ends opposite to the state it had.
        List<Item> list = adapter.getItems();
        for (Item item : list) {
            FuckListItem item2 = (FuckListItem) item;
            item2.setEditMode(!item2.isEditMode());
        }
        adapter.notifyDataSetChanged();
        if (isEditMode) {
            //进入编辑模式
            if (infoItem.getIsLeader() != 1)
                titleBar.setActionBarToRight(R.mipmap.btn_done_disabled);

            // When entering edit mode, this second pass then forces every row editable, whatever
            // the flip above produced.
            List<Item> items = adapter.getItems();
            for (Item item : items) {
                FuckListItem item2 = (FuckListItem) item;
                item2.setEditMode(isEditMode);
            }

            /*提前知道组织类型才能加载具体数据*/
            if (adapter.getItems() != null && adapter.getItems().size() >= 4) {
                int type = -1;
                String str = ((FuckListItem) adapter.getItem(1)).getRightInfo();
                // Text matching no case leaves type at -1, and no layout call is made.
                switch (str) {
                    case "个体工商户":
                        type = 0;
                        break;
                    case "城市居民委员会":
                        type = 1;
                        break;
                    case "宗教活动场所":
                        type = 2;
                        break;
                    case "非注册组织":
                        type = 3;
                        break;
                    case "非法组织":
                        type = 4;
                        break;
                }
                // Cases 3 and 4 share addZuZhi, matching the organization type picker.
                switch (type) {
                    case 0:
                        mPresenter.addGeTiShangHu(adapter);
                        break;
                    case 1:
                        mPresenter.addChengshiJuMing(adapter);
                        break;
                    case 2:
                        mPresenter.addZongJiaoHuoDong(adapter);
                        break;
                    case 3:
                        mPresenter.addZuZhi(adapter);
                        break;
                    case 4:
                        mPresenter.addZuZhi(adapter);
                        break;
                }
            }

            // Refreshes after the layout call so the rebuilt rows show in edit mode.
            adapter.notifyDataSetChanged();

        } else {
            // Reached when the screen opens read-only; the title-bar handler in this class only
            // switches into edit mode, never out of it.
            if (infoItem.getIsLeader() != 1)
                titleBar.setActionBarToRight(R.mipmap.btn_edit);
        }
    }

    /**
     * 查看非法人信息成功，更新列表数据源
     *
     * @param list
     */
    @Override
    public void queryOrgSuccess(List<Item> list) {
        dialog.dismiss();//去除等待界面
        // Replaces all rows, so the positions used by the pickers and by updateInfo follow this
        // list's layout.
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * 编辑非法人成功
     *
     * @param msg
     */
    @Override
    public void editOrgSuccess(String msg) {
        // Closes the screen after a successful edit, dropping the form state.
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        dialog.dismiss();
        finish();
    }

    /**
     * 新增非法人成功
     *
     * @param msg
     */
    @Override
    public void addOrgSuccess(String msg) {
        // Closes the screen after a successful add, like editOrgSuccess.
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        dialog.dismiss();
        finish();
    }

    /**
     * 查询所有网格信息成功
     *
     * @param list
     */
    @Override
    public void queryGridsSuccess(List<GridItem> list) {
        // Reverses the presenter's list in place before building the menu, so the picker shows
        // grids in the reverse of the received order.
        Collections.reverse(list);
        List<String> data = new ArrayList<>();
        // A new map on each answer drops grids from an earlier query. Two grids with the same name
        // both appear in the menu, but the map keeps only the later one's id.
        gridMap = new HashMap<>();
        for (GridItem item : list) {
            gridMap.put(item.getGridName(), item.getGridId());
            data.add(item.getGridName());
        }
        // Replaces rather than appends, so repeated grid queries do not duplicate menu entries.
        gridDialog.setNewData(data);
    }

    //更新非法人组织信息
    private void updateInfo() {
        // Rows 0–2 (grid, type, name) are required; the first empty one stops the save with a
        // toast and nothing is sent.
        List<Item> list = adapter.getItems();
        for (int i = 0; i < 3; i++) {
            FuckListItem item = (FuckListItem) list.get(i);
            if (TextUtils.isEmpty(item.getRightInfo())) {
                ToastUtil.showShort(mContext, "必填字段不能为空");
                return;
            }
        }

        Map map = new HashMap();
        // Row 1's text picks the key set, and positions mean different fields for each type. Index
        // 6, for example, is the manager phone for sole traders but the responsible unit for
        // committees.
        String str = ((FuckListItem) adapter.getItem(1)).getRightInfo();

        if (str.contains("个体工商户")) {
            for (int i = 0; i < list.size(); i++) {
                FuckListItem item = (FuckListItem) list.get(i);
                switch (i) {
                    case 0:
                        //所在网格
                        map.put("gridName", item.getRightInfo());
                        break;
                    case 1:
                        //组织类型代码
                        map.put("orgTypeCode", "1");
                        break;
                    case 2:
                        //组织名称
                        map.put("orgName", item.getRightInfo());
                        break;
                    case 3:
                        //组织通信地址
                        map.put("address", item.getRightInfo());
                        break;
                    case 4:
                        //经营场所代码
                        map.put("businessPlace", item.getRightInfo());
                        break;
                    case 5:
                        //经营者姓名
                        map.put("managerName", item.getRightInfo());
                        break;
                    case 6:
                        //经营者联系电话
                        if (!TextUtils.isEmpty(item.getRightInfo()) && !RegexUtils.isMobileSimple(item.getRightInfo())) {
                            showToast("请输入正确的经营者联系电话");
                            return;
                        }
                        map.put("managerTel", item.getRightInfo());
                        break;
                    case 7:
                        //登记注册号码
                        map.put("regCode", item.getRightInfo());
                        break;
                    case 8:
                        //存续情况
                        map.put("orgStatus", item.getRightInfo());
                        break;
                    case 9:
                        //存续变更情况描述
                        map.put("changeInfoDesc", item.getRightInfo());
                        break;
                    case 10:
                        //成立登记时间
                        map.put("docEffDate", item.getRightInfo());
                        break;
                    case 11:
                        //挂表时间
                        map.put("docExpDate", item.getRightInfo());
                        break;
                    case 12:
                        //成立登记机关
                        map.put("docRegisterUnit", item.getRightInfo());
                        break;
                    case 13:
                        //登记时间
                        map.put("registerDate", item.getRightInfo());
                        break;
                    case 14:
                        //营业执照号码
                        map.put("cyDocNo", item.getRightInfo());
                        break;
                    case 15:
                        //营业执照有效期
                        map.put("cyEffDateDesc", item.getRightInfo());
                        break;
                    case 16:
                        //营业执照登记机关
                        map.put("cyRegisterUnit", item.getRightInfo());
                        break;
                    case 17:
                        //营业执照发证时间
                        map.put("cyRegisterDate", item.getRightInfo());
                        break;
                    case 18:
                        //许可证号码
                        map.put("slDocNo", item.getRightInfo());
                        break;
                    case 19:
                        //许可证有效期
                        map.put("slEffDateDesc", item.getRightInfo());
                        break;
                    case 20:
                        //许可证登记机关
                        map.put("slRegisterUnit", item.getRightInfo());
                        break;
                    case 21:
                        //许可证发证时间
                        map.put("slRegisterDate", item.getRightInfo());
                        break;
                    case 22:
                        //卫生监督员姓名
                        map.put("wsMonitorName", item.getRightInfo());
                        break;
                    case 23:
                        //卫生监督员联系电话
                        if (!TextUtils.isEmpty(item.getRightInfo()) && !RegexUtils.isMobileSimple(item.getRightInfo())) {
                            showToast("请输入正确的卫生监督人联系电话");
                            return;
                        }
                        map.put("wsMonitorTel", item.getRightInfo());
                        break;
                    case 24:
                        //安全管理人姓名
                        map.put("securiteName", item.getRightInfo());
                        break;
                    case 25:
                        //安全管理人联系电话
                        if (!TextUtils.isEmpty(item.getRightInfo()) && !RegexUtils.isMobileSimple(item.getRightInfo())) {
                            showToast("请输入正确的治安管理人联系电话");
                            return;
                        }
                        map.put("securiteTel", item.getRightInfo());
                        break;
                    case 26:
                        //经营范围
                        map.put("businessScope", item.getRightInfo());
                        break;
                }
            }
        } else if (str.contains("城市居民委员会")) {
            for (int i = 0; i < list.size(); i++) {
                FuckListItem item = (FuckListItem) list.get(i);
                switch (i) {
                    case 0:
                        //所在网格
                        map.put("gridName", item.getRightInfo());
                        break;
                    case 1:
                        //组织类型代码
                        map.put("orgTypeCode", "2");
                        break;
                    case 2:
                        //组织名称
                        map.put("orgName", item.getRightInfo());
                        break;
                    case 3:
                        //组织通信地址
                        map.put("address", item.getRightInfo());
                        break;
                    case 4:
                        map.put("workSquare", item.getRightInfo());
                        break;
                    case 5:
                        //居委会联系电话
                        if (!TextUtils.isEmpty(item.getRightInfo()) && !RegexUtils.isMobileSimple(item.getRightInfo())) {
                            showToast("请输入正确的居委会联系电话");
                            return;
                        }
                        map.put("orgTel", item.getRightInfo());
                        break;
                    case 6:
                        //负责人所属单位
                        map.put("managerUnit", item.getRightInfo());
                        break;
                    case 7:
                        //管辖范围描述
                        map.put("manageSquare", item.getRightInfo());
                        break;
                    case 8:
                        //治保员数量
                        map.put("empleeNum", item.getRightInfo());
                        break;
                    case 9:
                        //负责人姓名
                        map.put("dutyName", item.getRightInfo());
                        break;
                    case 10:
                        //负责人联系电话
                        if (!TextUtils.isEmpty(item.getRightInfo()) && !RegexUtils.isMobileSimple(item.getRightInfo())) {
                            showToast("请输入正确的负责人联系电话");
                            return;
                        }
                        map.put("dutyTel", item.getRightInfo());
                        break;
                    case 11:
                        //负责人证件类型
                        map.put("dutyDocType", item.getRightInfo());
                        break;
                    case 12:
                        //负责人证件号码
                        if (!TextUtils.isEmpty(((FuckListItem) list.get(11)).getRightInfo()) && "身份证".equals(((FuckListItem) list.get(11)).getRightInfo())) {
                            if (!RegexUtils.isIDCard18(item.getRightInfo()) && !RegexUtils.isIDCard15(item.getRightInfo())) {
                                showToast("请输入正确的身份证号码");
                                return;
                            }
                        }
                        map.put("dutyDocNo", item.getRightInfo());
                        break;
                }
            }
        } else if (str.contains("宗教活动场所")) {
            for (int i = 0; i < list.size(); i++) {
                FuckListItem item = (FuckListItem) list.get(i);
                switch (i) {
                    case 0:
                        //所在网格
                        map.put("gridName", item.getRightInfo());
                        break;
                    case 1:
                        //宗教活动场所代码
                        map.put("orgTypeCode", "3");
                        break;
                    case 2:
                        //组织名称
                        map.put("orgName", item.getRightInfo());
                        break;
                    case 3:
                        //组织通信地址
                        map.put("address", item.getRightInfo());
                        break;
                    case 4:
                        //宗教场所代码
                        map.put("religionPlaceCode", item.getRightInfo());
                        break;
                    case 5:
                        //宗教类别
                        map.put("religionClass", item.getRightInfo());
                        break;
                    case 6:
                        //活动场所类型
                        map.put("placeType", item.getRightInfo());
                        break;
                    case 7:
                        //登记机关
                        map.put("religionRegUnit", item.getRightInfo());
                        break;
                    case 8:
                        //登记时间
                        map.put("religionRegDate", item.getRightInfo());
                        break;
                    case 9:
                        //负责人姓名
                        map.put("dutyName", item.getRightInfo());
                        break;
                    case 10:
                        //负责人联系电话
                        if (!TextUtils.isEmpty(item.getRightInfo()) && !RegexUtils.isMobileSimple(item.getRightInfo())) {
                            showToast("请输入正确的负责人联系电话");
                            return;
                        }
                        map.put("dutyTel", item.getRightInfo());
                        break;
                    case 11:
                        //负责人证件类型
                        map.put("dutyDocType", item.getRightInfo());
                        break;
                    case 12:
                        //负责人证件号码
                        if (!TextUtils.isEmpty(((FuckListItem) list.get(11)).getRightInfo()) && "身份证".equals(((FuckListItem) list.get(11)).getRightInfo())) {
                            if (!RegexUtils.isIDCard18(item.getRightInfo()) && !RegexUtils.isIDCard15(item.getRightInfo())) {
                                showToast("请输入正确的身份证号码");
                                return;
                            }
                        }
                        map.put("dutyDocNo", item.getRightInfo());
                        break;
                }
            }
        } else if (str.contains("非注册组织")) {
            for (int i = 0; i < list.size(); i++) {
                FuckListItem item = (FuckListItem) list.get(i);
                switch (i) {
                    case 0:
                        //所在网格
                        map.put("gridName", item.getRightInfo());
                        break;
                    case 1:
                        //非注册组织代码
                        map.put("orgTypeCode", "4");
                        break;
                    case 2:
                        //组织名称
                        map.put("orgName", item.getRightInfo());
                        break;
                    case 3:
                        //组织通信地址
                        map.put("address", item.getRightInfo());
                        break;
                    case 4:
                        //负责人姓名
                        map.put("dutyName", item.getRightInfo());
                        break;
                    case 5:
                        //负责人联系电话
                        if (!TextUtils.isEmpty(item.getRightInfo()) && !RegexUtils.isMobileSimple(item.getRightInfo())) {
                            showToast("请输入正确的负责人联系电话");
                            return;
                        }
                        map.put("dutyTel", item.getRightInfo());
                        break;
                    case 6:
                        //负责人证件类型
                        map.put("dutyDocType", item.getRightInfo());
                        break;
                    case 7:
                        //负责人证件号码
                        if (!TextUtils.isEmpty(((FuckListItem) list.get(6)).getRightInfo()) && "身份证".equals(((FuckListItem) list.get(6)).getRightInfo())) {
                            if (!RegexUtils.isIDCard18(item.getRightInfo()) && !RegexUtils.isIDCard15(item.getRightInfo())) {
                                showToast("请输入正确的身份证号码");
                                return;
                            }
                        }
                        map.put("dutyDocNo", item.getRightInfo());
                        break;
                }
            }
        } else if (str.contains("非法组织")) {
            for (int i = 0; i < list.size(); i++) {
                FuckListItem item = (FuckListItem) list.get(i);
                switch (i) {
                    case 0:
                        //所在网格
                        map.put("gridName", item.getRightInfo());
                        break;
                    case 1:
                        //非法组织代码
                        map.put("orgTypeCode", "5");
                        break;
                    case 2:
                        //组织名称
                        map.put("orgName", item.getRightInfo());
                        break;
                    case 3:
                        //组织通信地址
                        map.put("address", item.getRightInfo());
                        break;
                    case 4:
                        //负责人姓名
                        map.put("dutyName", item.getRightInfo());
                        break;
                    case 5:
                        //负责人联系电话
                        if (!TextUtils.isEmpty(item.getRightInfo()) && !RegexUtils.isMobileSimple(item.getRightInfo())) {
                            showToast("请输入正确的负责人联系电话");
                            return;
                        }
                        map.put("dutyTel", item.getRightInfo());
                        break;
                    case 6:
                        //负责人证件类型
                        map.put("dutyDocType", item.getRightInfo());
                        break;
                    case 7:
                        //负责人证件号码
                        if (!TextUtils.isEmpty(((FuckListItem) list.get(6)).getRightInfo()) && "身份证".equals(((FuckListItem) list.get(6)).getRightInfo())) {
                            if (!RegexUtils.isIDCard18(item.getRightInfo()) && !RegexUtils.isIDCard15(item.getRightInfo())) {
                                showToast("请输入正确的身份证号码");
                                return;
                            }
                        }
                        map.put("dutyDocNo", item.getRightInfo());
                        break;
                }
            }
        }

        // Resolves the grid id from row 0's name; a name missing from gridMap gives null, because
        // HashMap.get returns null for absent keys.
        map.put("gridId", gridMap.get(((FuckListItem) adapter.getItem(0)).getRightInfo()));

        // Same extra as in initView: true means a new record, so no orgId is sent.
        if (getIntent().getBooleanExtra("isEdit", false)) {
            //传入true表示从首页新增跳转
            mPresenter.addOrg(map);
        } else {
            //从详情页跳转编辑
            map.put("orgId", getIntent().getIntExtra("orgId", 0));
            // Editing sends the orgId the record was loaded with, or 0 if the extra was missing.
            mPresenter.editOrg(map);
        }

        // Shown after the request starts; the add, edit and error callbacks dismiss it.
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the periodic check so it no longer posts icon updates once the screen is
        // destroyed.
        timerTask.cancel();
        // The timer itself is cancelled and its reference dropped after the task is cancelled.
        timer.cancel();
        timer = null;
    }
}
