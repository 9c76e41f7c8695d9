/*
 * Shows one company record from the presenter in read-only TextViews and lets non-leader users
 * switch to editing it; when the "isEdit" extra is true it instead opens a blank form whose submit
 * creates a new record. Each free-text field exists twice, as a TextView and an EditText paired by
 * index in textviewArr and edittextArr, and setEditMode copies text across in whichever direction
 * it switches. Choice fields are TextViews in spinnerTVArr, and each one opens the ListDialog at
 * the same index. Presenter callbacks fill the lookup state the form depends on: grid names and
 * ids, the type list from the first dictionary answer and the industry list from later answers. A
 * one-second Timer posts a runnable to mHandler that shows or hides dependent rows and requests a
 * new industry list whenever dwlxTV changes. updateInfo checks the edited fields, builds a request
 * map and sends it to addCompany or editCompany.
 */
package com.sydetia.gridproject_android.app.acty;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.contract.NewLegalPersonContract;
import com.sydetia.gridproject_android.app.model.NewLegalPersonModel;
import com.sydetia.gridproject_android.app.presenter.NewLagalPersonPresent;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.DictItem;
import com.sydetia.gridproject_android.base.item.GridItem;
import com.sydetia.gridproject_android.base.item.LegalPeopleItem;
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
import com.zhy.autolayout.AutoRelativeLayout;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Presenter and model come from BaseActivity as mPresenter and mModel, and results come back
 * through the NewLegalPersonContract.View callbacks below. onClick serves only the three call
 * icons.
 */
public class NewLegalPersonActivity extends BaseActivity<NewLagalPersonPresent, NewLegalPersonModel> implements NewLegalPersonContract.View,View.OnClickListener {

    /**
     * True while the EditTexts and pickers are active. It is set from the "isEdit" extra in
     * initView and afterwards only by setEditMode; checkSubmit does nothing while it is false.
     */
    private boolean isEditMode = false;

    private TitleBar titleBar;

    /**
     * Display side of the form: some of these pair with an EditText through textviewArr, the
     * picker fields are collected in spinnerTVArr, and zcsjTV holds the picked date.
     */
    private TextView dwmcTV,dwlxTV,zcsjTV,dwdzTV,sswgTV,zzjgdmTV,dwlxdhTV,gzrysmTV,fzrxmTV,fzrsfzhmTV,fzrlxdhTV,sjzgbmTV,
                            zbfzrxmTV,zbfzrlxdhTV,aqyhlxTV,aqyhgzdTV,sfaqsczddwTV,sfxfaqzddwTV,sfzazddwTV,sfjbjlzgdzztjTV,
                            sfyzgdzzTV,zgdyslTV,sfyghTV,ghhyslTV,sfygqtzzTV,gqtyslTV,sfyflzzTV,fvslTV,hyflTV;

    private AutoRelativeLayout hyflARL;
    private AutoRelativeLayout timeRL;

    private EditText dwmcET,dwdzET,zzjgdmET,dwlxdhET,gzrysmET,fzrxmET,fzrsfzhmET,fzrlxdhET,sjzgbmET,
                        zbfzrxmET,zbfzrlxdhET,zgdyslET,ghhyslET,gqtyslET,fvslET;

    /**
     * Markers shown only in edit mode, beside the five fields checkSubmit requires and beside
     * hyflTV.
     */
    private ImageView dwmcIV,zcsjIV,dwlxIV,dwdzIV,sswgIV,hyflIV;

    /**
     * Progress dialog shown before each request and dismissed by the success and error callbacks;
     * showLoading and stopLoading do not touch it.
     */
    private ProgressDialog dialog;

    /**
     * textviewArr and edittextArr must keep the same length and order, because setEditMode copies
     * text from index i of one to index i of the other.
     */
    private TextView[] textviewArr;

    private EditText[] edittextArr;

    /**
     * Aligned with the local dialogs array in initView: a click on element i opens dialogs[i], and
     * that dialog's selection is written back into element i, so both hold 13 entries in matching
     * order.
     */
    private TextView[] spinnerTVArr;

    /**
     * dialog1 lists the type values, dialog2 the grid names and dialog13 the industry values; all
     * three start empty and are filled by presenter callbacks.
     */
    private ListDialog dialog1,dialog2,dialog13;

    /**
     * Values of qydlDicts in the same order, so an index found in this list reads the matching
     * code from qydlDicts. It stays null until the first dictionary answer, and that keeps the
     * poll from requesting an industry list too early.
     */
    private List<String> qydlList;

    /**
     * Grid name to grid id, built by queryGridsSuccess; updateInfo turns the chosen sswgTV name
     * back into gridId. It stays null until the grids arrive.
     */
    private Map gridMap;

    /**
     * Result of the latest checkSubmit; the right title-bar button submits only while it is true.
     */
    private boolean canSubmit = false;

    /**
     * Type dictionary from the first queryDictSuccess answer, searched by value for the code sent
     * as businessCatg.
     */
    private List<DictItem> qydlDicts = new ArrayList<>();

    // 被监管单位归属行业（编码）-->字典表
    private List<DictItem> hyflDicts = new ArrayList<>();

    /**
     * Record loaded by queryCompanySuccess, and null in create mode. It supplies the full ID
     * number behind the masked display and the stored industry id used to preselect hyflTV.
     */
    private LegalPeopleItem legalPeopleItem;

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_legal_person;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this,mModel);
    }

    /**
     * Runs the poll that keeps row visibility and the industry list in step with the picker texts;
     * onDestroy cancels both the task and the timer.
     */
    private TimerTask timerTask;
    private Timer timer;

    /**
     * Attached only to the five required fields, so every change to any of them rechecks whether
     * the form may be submitted.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            checkSubmit();
        }
    };

    /**
     * All five of dwmcET, dwlxTV, zcsjTV, dwdzET and sswgTV must be non-empty, and the right
     * button's icon shows the result. Outside edit mode neither canSubmit nor the icon changes.
     */
    private void checkSubmit(){
        if (isEditMode){
            if (!TextUtils.isEmpty(dwmcET.getText().toString())
                    && !TextUtils.isEmpty(dwlxTV.getText().toString())
                    && !TextUtils.isEmpty(zcsjTV.getText().toString())
                    && !TextUtils.isEmpty(dwdzET.getText().toString())
                    && !TextUtils.isEmpty(sswgTV.getText().toString())){
                canSubmit = true;
                titleBar.setActionBarToRight(R.mipmap.btn_done_normal);
            }else {
                canSubmit = false;
                titleBar.setActionBarToRight(R.mipmap.btn_done_disabled);
            }
        }
    }

    /**
     * Dial icons for dwlxdhTV, fzrlxdhTV and zbfzrlxdhTV. queryCompanySuccess shows each one only
     * when its number is present, and edit mode hides all three.
     */
    private ImageView callIV1,callIV2,callIV;

    /**
     * Number chosen by the last onClick, kept in a field because the permission callback reads it
     * later.
     */
    private String phoneNumber;
    private RxPermissions rxPermissions;

    @Override
    public void initView() {
        AndroidBug5497Workaround.assistActivity(this);
        callIV = (ImageView) findViewById(R.id.call);
        callIV1 = (ImageView) findViewById(R.id.call1);
        callIV2 = (ImageView) findViewById(R.id.call2);

        callIV.setOnClickListener(this);
        callIV1.setOnClickListener(this);
        callIV2.setOnClickListener(this);

        rxPermissions = new RxPermissions(this);

        dialog = new ProgressDialog(mContext);

        titleBar = (TitleBar) findViewById(R.id.anlp_tb_title);
        titleBar.titleTV.setVisibility(View.VISIBLE);
        titleBar.titleTV.setText("新建法人");
        titleBar.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        String userInfoStr = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo",null);
        UserInfoItem userInfoItem = GsonUtil.getInstance().fromJson(userInfoStr,UserInfoItem.class);

        // Stored user info decides whether the right title-bar button is added at all: a user
        // whose isLeader is 1 gets none and can only view the record.
        if (userInfoItem.getIsLeader() != 1){
            // One button with two roles. Outside edit mode it switches to editing; in edit mode it
            // submits through updateInfo when canSubmit holds, and otherwise shows a toast and
            // sends nothing.
            titleBar.addActionBarToRight(R.mipmap.btn_edit, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isEditMode) {
                        if (canSubmit) {
                            updateInfo();
                        } else {
                            ToastUtil.showShort(mContext, "必填字段不能为空");
                        }
                    } else {
                        setEditMode(!isEditMode);
                    }
                }
            });
        }

        hyflARL = (AutoRelativeLayout) findViewById(R.id.anlp_arl_hyfl);

        dwmcIV = (ImageView) findViewById(R.id.anlp_iv_dwmc);
        dwlxIV = (ImageView) findViewById(R.id.anlp_iv_dwlx);
        zcsjIV = (ImageView) findViewById(R.id.anlp_iv_zcsj);
        dwdzIV = (ImageView) findViewById(R.id.anlp_iv_dwdz);
        sswgIV = (ImageView) findViewById(R.id.anlp_iv_sswg);
        hyflIV = (ImageView) findViewById(R.id.anlp_iv_hyfl);

        dwlxdhTV = (TextView) findViewById(R.id.anlp_tv_right_dwlxdh);
        dwmcTV = (TextView) findViewById(R.id.anlp_tv_right_dwmc);
        dwdzTV = (TextView) findViewById(R.id.anlp_tv_right_dwdz);
        zzjgdmTV = (TextView) findViewById(R.id.anlp_tv_right_zzjgdm);
        gzrysmTV = (TextView) findViewById(R.id.anlp_tv_right_gzrysm);
        fzrxmTV = (TextView) findViewById(R.id.anlp_tv_right_fzrxm);
        fzrsfzhmTV = (TextView) findViewById(R.id.anlp_tv_right_fzrsfzhm);
        fzrlxdhTV = (TextView) findViewById(R.id.anlp_tv_right_fzrlxdh);
        sjzgbmTV = (TextView) findViewById(R.id.anlp_tv_right_sjzgbm);
        zbfzrxmTV = (TextView) findViewById(R.id.anlp_tv_right_zbfzrxm);
        zbfzrlxdhTV = (TextView) findViewById(R.id.anlp_tv_right_zbfzrlxdh);
        zgdyslTV = (TextView) findViewById(R.id.anlp_tv_right_zgdysl);
        ghhyslTV = (TextView) findViewById(R.id.anlp_tv_right_ghhysl);
        gqtyslTV = (TextView) findViewById(R.id.anlp_tv_right_gqtsl);
        fvslTV = (TextView) findViewById(R.id.anlp_tv_right_fnsl);

        hyflTV = (TextView) findViewById(R.id.anlp_tv_right_hyfl);

        dwmcET = (EditText) findViewById(R.id.anlp_et_right_dwmc);
        dwdzET = (EditText) findViewById(R.id.anlp_et_right_dwdz);
        zzjgdmET = (EditText) findViewById(R.id.anlp_et_right_zzjgdm);
        dwlxdhET = (EditText) findViewById(R.id.anlp_et_right_dwlxdh);
        gzrysmET = (EditText) findViewById(R.id.anlp_et_right_gzrysm);
        fzrxmET = (EditText) findViewById(R.id.anlp_et_right_fzrxm);
        fzrsfzhmET = (EditText) findViewById(R.id.anlp_et_right_fzrsfzhm);
        fzrlxdhET = (EditText) findViewById(R.id.anlp_et_right_fzrlxdh);
        sjzgbmET = (EditText) findViewById(R.id.anlp_et_right_sjzgbm);
        zbfzrxmET = (EditText) findViewById(R.id.anlp_et_right_zbfzrxm);
        zbfzrlxdhET = (EditText) findViewById(R.id.anlp_et_right_zbfzrlxdh);
        zgdyslET = (EditText) findViewById(R.id.anlp_et_right_zgdysl);
        ghhyslET = (EditText) findViewById(R.id.anlp_et_right_ghhysl);
        gqtyslET = (EditText) findViewById(R.id.anlp_et_right_gqtysl);
        fvslET = (EditText) findViewById(R.id.anlp_et_right_fnsl);

        dwlxTV = (TextView) findViewById(R.id.anlp_tv_right_dwlx);
        sswgTV = (TextView) findViewById(R.id.anlp_tv_right_sswg);
        aqyhlxTV = (TextView) findViewById(R.id.anlp_tv_right_aqyhlx);
        aqyhgzdTV = (TextView) findViewById(R.id.anlp_tv_right_aqyhgzd);
        sfaqsczddwTV = (TextView) findViewById(R.id.anlp_tv_right_sfaqsczddw);
        sfxfaqzddwTV = (TextView) findViewById(R.id.anlp_tv_right_sfxfaqzddw);
        sfzazddwTV = (TextView) findViewById(R.id.anlp_tv_right_sfzazddw);
        sfjbjlzgdzztjTV = (TextView) findViewById(R.id.anlp_tv_right_sfjbjlzgdzztj);
        sfyzgdzzTV = (TextView) findViewById(R.id.anlp_tv_right_sfyzgdzz);
        sfyghTV = (TextView) findViewById(R.id.anlp_tv_right_sfygh);
        sfygqtzzTV = (TextView) findViewById(R.id.anlp_tv_right_sfygqtzz);
        sfyflzzTV = (TextView) findViewById(R.id.anlp_tv_right_sfyflzz);

        // Index i here must match index i in edittextArr, because setEditMode copies between them
        // by position.
        textviewArr = new TextView[]{dwmcTV,dwdzTV,zzjgdmTV,dwlxdhTV,gzrysmTV,fzrxmTV,
                fzrsfzhmTV,fzrlxdhTV,sjzgbmTV,zbfzrxmTV,zbfzrlxdhTV,zgdyslTV,ghhyslTV,gqtyslTV,fvslTV};

        edittextArr = new EditText[]{dwmcET,dwdzET,zzjgdmET,dwlxdhET,gzrysmET,fzrxmET,
                fzrsfzhmET,fzrlxdhET,sjzgbmET,zbfzrxmET,zbfzrlxdhET,zgdyslET,ghhyslET,gqtyslET,fvslET};

        // The order must match the dialogs array built below, since both are indexed by the same
        // i.
        spinnerTVArr = new TextView[]{dwlxTV,sswgTV,aqyhlxTV,aqyhgzdTV,sfaqsczddwTV,sfxfaqzddwTV,sfzazddwTV,
                        sfjbjlzgdzztjTV,sfyzgdzzTV,sfyghTV,sfygqtzzTV,sfyflzzTV,hyflTV};

        // Stays empty until the first dictionary answer fills it with qydlList.
        dialog1 = new ListDialog(mContext);
        List<String> list1 = new ArrayList<>();
        dialog1.setNewData(list1);

        // Filled with grid names by queryGridsSuccess.
        dialog2 = new ListDialog(mContext);

        // Fixed option lists: dialog3 serves aqyhlxTV, and dialog4 serves aqyhgzdTV, whose labels
        // updateInfo maps to safeDegree "1" to "4".
        final ListDialog dialog3 = new ListDialog(mContext);
        List<String> list3 = new ArrayList<>();
        list3.add("一号");
        list3.add("二号");
        list3.add("三号");
        list3.add("四号");
        dialog3.setNewData(list3);

        final ListDialog dialog4 = new ListDialog(mContext);
        List<String> list4 = new ArrayList<>();
        list4.add("一级");
        list4.add("二级");
        list4.add("三级");
        list4.add("四级");
        dialog4.setNewData(list4);

        // dialog5 to dialog12 hold the same two options, "否" at position 0 and "是" at position 1,
        // for the eight sf pickers. getIsOrNot later turns the chosen text into "Y" or "N".
        final ListDialog dialog5 = new ListDialog(mContext);
        List<String> list5 = new ArrayList<>();
        list5.add("否");
        list5.add("是");
        dialog5.setNewData(list5);

        final ListDialog dialog6 = new ListDialog(mContext);
        List<String> list6 = new ArrayList<>();
        list6.add("否");
        list6.add("是");
        dialog6.setNewData(list6);

        final ListDialog dialog7 = new ListDialog(mContext);
        List<String> list7 = new ArrayList<>();
        list7.add("否");
        list7.add("是");
        dialog7.setNewData(list7);

        final ListDialog dialog8 = new ListDialog(mContext);
        List<String> list8 = new ArrayList<>();
        list8.add("否");
        list8.add("是");
        dialog8.setNewData(list8);

        final ListDialog dialog9 = new ListDialog(mContext);
        List<String> list9 = new ArrayList<>();
        list9.add("否");
        list9.add("是");
        dialog9.setNewData(list9);

        final ListDialog dialog10 = new ListDialog(mContext);
        List<String> list10 = new ArrayList<>();
        list10.add("否");
        list10.add("是");
        dialog10.setNewData(list10);

        final ListDialog dialog11 = new ListDialog(mContext);
        List<String> list11 = new ArrayList<>();
        list11.add("否");
        list11.add("是");
        dialog11.setNewData(list11);

        final ListDialog dialog12 = new ListDialog(mContext);
        List<String> list12 = new ArrayList<>();
        list12.add("否");
        list12.add("是");
        dialog12.setNewData(list12);

        // Industry list, refilled by every dictionary answer after the first.
        dialog13 = new ListDialog(mContext);
        List<String> list13 = new ArrayList<>();
        dialog13.setNewData(list13);

        final ListDialog[] dialogs = new ListDialog[]{dialog1,dialog2,dialog3,dialog4,dialog5,
                dialog6,dialog7,dialog8,dialog9,dialog10,dialog11,dialog12,dialog13};

        // setOnClickListener also makes each TextView clickable. setEditMode, called later, turns
        // that off again outside edit mode, so these listeners must be attached before that call.
        for (int i = 0;i < spinnerTVArr.length;i++) {
            final int index = i;
            spinnerTVArr[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogs[index].show();
                }
            });
        }

        // Only the text is stored. Codes are found later by matching that text against qydlDicts,
        // hyflDicts or gridMap.
        for (int i = 0;i < dialogs.length;i++) {
            final int index = i;
            dialogs[i].setOnItemSelectedListener(new ListDialog.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position, String value) {
                    spinnerTVArr[index].setText(value);
                }
            });
        }

        zcsjTV = (TextView) findViewById(R.id.anlp_tv_right_zcsj);
        // The picker opens on the current date.
        Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        final int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        final DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // DatePicker months start at 0, so month + 1 gives the calendar month. updateInfo
                // later appends a midnight time to this text.
                zcsjTV.setText(getString(R.string.date_format,year,month+1,dayOfMonth));
            }
        }, mYear, mMonth, mDay);

        timeRL = (AutoRelativeLayout) findViewById(R.id.anlp_rl_time);
        // setEditMode switches this row's clickability, so taps reach this listener only in edit
        // mode.
        timeRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog.show();
            }
        });

        // True gives an empty form in edit mode whose submit creates a record. False loads the
        // record named by the "companyId" extra (0 if absent) and shows it read-only.
        isEditMode = getIntent().getBooleanExtra("isEdit",false);

        if (!isEditMode) {
            titleBar.titleTV.setText("法人");
            Map map = new HashMap();
            map.put("companyId", getIntent().getIntExtra("companyId", 0));
            // The progress dialog stays up until queryCompanySuccess or showErrorTip dismisses it.
            dialog.show();
            mPresenter.queryCompany(map);
        }

        // Runs after the click listeners above are attached, so its clickable settings are the
        // ones that last.
        setEditMode(isEditMode);

        // Only these five fields feed checkSubmit.
        dwmcET.addTextChangedListener(textWatcher);
        dwlxTV.addTextChangedListener(textWatcher);
        zcsjTV.addTextChangedListener(textWatcher);
        dwdzET.addTextChangedListener(textWatcher);
        sswgTV.addTextChangedListener(textWatcher);

        /**
         * 处理四个选项的显示和隐藏
         */
        final AutoRelativeLayout zgdyslARL = (AutoRelativeLayout) findViewById(R.id.anlp_arl_zgdysl);
        final AutoRelativeLayout ghhyslARL = (AutoRelativeLayout) findViewById(R.id.anlp_arl_ghhysl);
        final AutoRelativeLayout gqtslARL = (AutoRelativeLayout) findViewById(R.id.anlp_arl_gqtsl);
        final AutoRelativeLayout fnslARL = (AutoRelativeLayout) findViewById(R.id.anlp_arl_fnsl);

                // Each count row is hidden only when its picker reads exactly "否", so an empty
                // picker still shows the row. The industry row stays hidden until a type is
                // chosen.
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if ("否".equals(sfyzgdzzTV.getText().toString())) {
                            zgdyslARL.setVisibility(View.GONE);
                        } else {
                            zgdyslARL.setVisibility(View.VISIBLE);
                        }

                        if ("否".equals(sfyghTV.getText().toString())) {
                            ghhyslARL.setVisibility(View.GONE);
                        } else {
                            ghhyslARL.setVisibility(View.VISIBLE);
                        }

                        if ("否".equals(sfygqtzzTV.getText().toString())) {
                            gqtslARL.setVisibility(View.GONE);
                        } else {
                            gqtslARL.setVisibility(View.VISIBLE);
                        }

                        if ("否".equals(sfyflzzTV.getText().toString())) {
                            fnslARL.setVisibility(View.GONE);
                        } else {
                            fnslARL.setVisibility(View.VISIBLE);
                        }

                        if (TextUtils.isEmpty(dwlxTV.getText().toString())){
                            hyflARL.setVisibility(View.GONE);
                        }else {
                            // lastDwlx holds the dwlxTV value the hyfl list was last requested
                            // for. The poll requests it again only when that text changes,
                            // including when queryCompanySuccess fills it, and once the type list
                            // (qydlList) has arrived: the company may be answered before it.
                            if (!lastDwlx.equals(dwlxTV.getText().toString()) && qydlList != null) {
                                Map map = new HashMap();
                                map.put("type", "company_catg");
                                // parentCode comes from the qydlDicts entry at the index whose
                                // value matches dwlxTV. With no match, the request goes out with
                                // the type only.
                                for (int i = 0; i < qydlList.size(); i++) {
                                    if (dwlxTV.getText().toString().equals(qydlList.get(i))) {
                                        map.put("parentCode", qydlDicts.get(i).getCode());
                                    }
                                }

                                mPresenter.queryDict(map);

                                // Recorded after sending, so later ticks skip the request until
                                // the type text changes again.
                                lastDwlx = dwlxTV.getText().toString();
                            }
                            hyflARL.setVisibility(View.VISIBLE);
                        }
                    }
                };

        // The Timer runs its task on a background thread, so the task only posts the runnable to
        // mHandler and does not touch views itself.
        timer = new Timer();

        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Removing any pending copy first keeps this task from stacking runs in the queue.
                mHandler.removeCallbacks(runnable);
                mHandler.post(runnable);
            }
        };

        // The first run comes after 1 ms, then one every 1000 ms until onDestroy cancels the
        // timer.
        timer.schedule(timerTask,1L,1000L);

        // User info is read again, this time with fastjson, for the areaId that limits the grid
        // query.
        UserInfoItem userInfo = JSON.parseObject(ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", ""),UserInfoItem.class);

        Map paramMap=new HashMap<>();

        paramMap.put("areaId", userInfo.getAreaId());

        mPresenter.queryGrids(paramMap);

        // First dictionary request, with the type only and no parentCode. queryDictSuccess treats
        // the first answer as this type list, and the poll sends no industry request until
        // qydlList exists, so the industry request always follows this answer.
        Map<String,String> dictMap = new HashMap<>();
        dictMap.put("type","company_catg");
        mPresenter.queryDict(dictMap);
    }


    /**
     * Handles any failed request: it closes the progress dialog and shows the message, and the
     * screen stays open.
     */
    @Override
    public void showErrorTip(String msg) {
        dialog.dismiss();
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Switching in either direction copies text between the paired views. A value edited in an
     * EditText therefore shows in its TextView after switching back, and the shown text becomes
     * the starting edit text.
     */
    public void setEditMode(boolean isEdit){
        isEditMode = isEdit;

        if(isEditMode){
            callIV.setVisibility(View.GONE);
            callIV1.setVisibility(View.GONE);
            callIV2.setVisibility(View.GONE);

            dwmcET.setHint("请填写");

            dwlxTV.setHint("请选择");

            hyflTV.setHint("请选择");

            zcsjTV.setHint("请选择");

            dwdzET.setHint("请填写");

            sswgTV.setHint("请选择");

            zzjgdmET.setHint("请填写");

            dwlxdhET.setHint("请填写");

            gzrysmET.setHint("请填写");

            fzrxmET.setHint("请填写");

            fzrsfzhmET.setHint("请填写");

            fzrlxdhET.setHint("请填写");

            sjzgbmET.setHint("请填写");

            zbfzrxmET.setHint("请填写");

            zbfzrlxdhET.setHint("请填写");

            aqyhlxTV.setHint("请选择");

            aqyhgzdTV.setHint("请选择");

            sfaqsczddwTV.setHint("请选择");

            sfxfaqzddwTV.setHint("请选择");

            sfzazddwTV.setHint("请选择");

            sfjbjlzgdzztjTV.setHint("请选择");

            sfyzgdzzTV.setHint("请选择");

            zgdyslET.setHint("请填写");

            sfyghTV.setHint("请选择");

            ghhyslET.setHint("请填写");

            sfygqtzzTV.setHint("请选择");

            gqtyslET.setHint("请填写");

            sfyflzzTV.setHint("请选择");

            fvslET.setHint("请填写");

            timeRL.setClickable(true);

            // Reset to disabled before the copy loop below. Setting dwmcET and dwdzET fires the
            // text watcher, so checkSubmit then sets the icon from the copied values.
            titleBar.setActionBarToRight(R.mipmap.btn_done_disabled);

            dwmcIV.setVisibility(View.VISIBLE);
            zcsjIV.setVisibility(View.VISIBLE);
            dwlxIV.setVisibility(View.VISIBLE);
            dwdzIV.setVisibility(View.VISIBLE);
            sswgIV.setVisibility(View.VISIBLE);
            hyflIV.setVisibility(View.VISIBLE);

            for(int i = 0; i < textviewArr.length; i++){
                edittextArr[i].setVisibility(View.VISIBLE);
                textviewArr[i].setVisibility(View.INVISIBLE);
                // The masked ID number is copied too; updateInfo recognises the mask and sends the
                // full number from legalPeopleItem instead.
                edittextArr[i].setText(textviewArr[i].getText().toString());
            }
            for (int i = 0;i < spinnerTVArr.length;i++){
                spinnerTVArr[i].setVisibility(View.VISIBLE);
                spinnerTVArr[i].setClickable(true);

                // Bounds must be set by hand because setCompoundDrawables, unlike its
                // WithIntrinsicBounds variant, draws nothing without them.
                Drawable drawable = getResources().getDrawable(R.mipmap.down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                spinnerTVArr[i].setCompoundDrawables(null,null,drawable,null);
            }

        }

        else{
            // Outside edit mode the dial icons come back, and hints on the display views are
            // cleared so empty values show as blank.
            callIV.setVisibility(View.VISIBLE);
            callIV1.setVisibility(View.VISIBLE);
            callIV2.setVisibility(View.VISIBLE);

            dwmcTV.setHint("");

            dwlxTV.setHint("");

            hyflTV.setHint("");

            zcsjTV.setHint("");

            dwdzTV.setHint("");

            sswgTV.setHint("");

            zzjgdmTV.setHint("");

            dwlxdhTV.setHint("");

            gzrysmTV.setHint("");

            fzrxmTV.setHint("");

            fzrsfzhmTV.setHint("");

            fzrlxdhTV.setHint("");

            sjzgbmTV.setHint("");

            zbfzrxmTV.setHint("");

            zbfzrlxdhTV.setHint("");

            aqyhlxTV.setHint("");

            aqyhgzdTV.setHint("");

            sfaqsczddwTV.setHint("");

            sfxfaqzddwTV.setHint("");

            sfzazddwTV.setHint("");

            sfjbjlzgdzztjTV.setHint("");

            sfyzgdzzTV.setHint("");

            zgdyslTV.setHint("");

            sfyghTV.setHint("");

            ghhyslTV.setHint("");

            sfygqtzzTV.setHint("");

            gqtyslTV.setHint("");

            sfyflzzTV.setHint("");

            fvslTV.setHint("");

            // The date row and the pickers stop taking clicks, so values change only through edit
            // mode.
            timeRL.setClickable(false);

            titleBar.setActionBarToRight(R.mipmap.btn_edit);

            dwmcIV.setVisibility(View.GONE);
            zcsjIV.setVisibility(View.GONE);
            dwlxIV.setVisibility(View.GONE);
            dwdzIV.setVisibility(View.GONE);
            hyflIV.setVisibility(View.GONE);
            sswgIV.setVisibility(View.GONE);

            for(int i = 0; i < textviewArr.length; i++){
                textviewArr[i].setVisibility(View.VISIBLE);
                edittextArr[i].setVisibility(View.GONE);
                // Copies the EditText text back. On the first call in view mode the EditTexts are
                // still empty, so the TextViews stay blank until queryCompanySuccess fills them.
                textviewArr[i].setText(edittextArr[i].getText().toString());
            }
            for (int i = 0;i < spinnerTVArr.length;i++){
                spinnerTVArr[i].setCompoundDrawables(null,null,null,null);
                spinnerTVArr[i].setClickable(false);
            }

        }
    }

    /**
     * Loading is shown through the dialog field instead, so these callbacks do nothing.
     */
    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void stopLoading() {

    }

    /**
     * A successful create closes the screen after the toast.
     */
    @Override
    public void addCompanyCallBack(String msg) {
        dialog.dismiss();
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Fills only the display TextViews and pickers; the EditTexts receive these values when the
     * user switches to edit mode. Because dwlxTV changes here, the next poll tick requests the
     * matching industry list.
     */
    @Override
    public void queryCompanySuccess(LegalPeopleItem data) {

        legalPeopleItem = data;

        if (!TextUtils.isEmpty(data.getTel())){
            callIV.setVisibility(View.VISIBLE);
        }else {
            callIV.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.getDutyTel())){
            callIV1.setVisibility(View.VISIBLE);
        }else {
            callIV1.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.getSecuriteDutyTel())){
            callIV2.setVisibility(View.VISIBLE);
        }else {
            callIV2.setVisibility(View.GONE);
        }

        dialog.dismiss();

        if (data.getRegisterDate() != null) {
            // Keeps the part before the first space, which drops the " 00:00:00" time that
            // updateInfo appends.
            zcsjTV.setText(data.getRegisterDate().split(" ")[0]);
        }

        dwdzTV.setText(data.getAddress());

        dwlxTV.setText(data.getBusinessCatgName());

        dwmcTV.setText(data.getCompanyName());

        zzjgdmTV.setText(data.getCompanyCode());

        sswgTV.setText(data.getGridName());

        // A stored "Y" shows as "是", any other non-empty value as "否", and empty or null as blank.
        sfxfaqzddwTV.setText(getRealIsOrNot(data.getIsFireKeyUnit()));
        sfjbjlzgdzztjTV.setText(getRealIsOrNot(data.getIsFitParty()));
        sfyghTV.setText(getRealIsOrNot(data.getIsHasGh()));
        sfyzgdzzTV.setText(getRealIsOrNot(data.getIsHasParty()));
        sfyflzzTV.setText(getRealIsOrNot(data.getIsHasWomenOrg()));
        sfygqtzzTV.setText(getRealIsOrNot(data.getIsHasYouth()));
        sfaqsczddwTV.setText(getRealIsOrNot(data.getIsSafeKeyUnit()));
        sfzazddwTV.setText(getRealIsOrNot(data.getIsSecuriteKeyUnit()));

        dwlxdhTV.setText(data.getTel());
        gzrysmTV.setText(data.getEmployeeNum()+"");
        fzrxmTV.setText(data.getDutyName());
        fzrsfzhmTV.setText(data.getDutyDocNo());


        // Masks the ID number for display. For 15 characters the result is six stars, characters 6
        // to 11, two stars and the last character, 15 in all. For 18 characters it is six stars,
        // characters 6 to 13, two stars, the second-to-last character and one star, 18 in all. Any
        // other length stays unmasked, as set above.
        if (data.getDutyDocNo() != null && data.getDutyDocNo().length() > 4) {

            if (data.getDutyDocNo().length()==15) {
                String str = data.getDutyDocNo().substring(6, 12);
                char ch = data.getDutyDocNo().charAt(data.getDutyDocNo().length() - 1);
                fzrsfzhmTV.setText("******" + str + "**" + ch);
            }

            if (data.getDutyDocNo().length()==18) {
                String str = data.getDutyDocNo().substring(6, 14);
                char ch = data.getDutyDocNo().charAt(data.getDutyDocNo().length() - 2);
                fzrsfzhmTV.setText("******" + str + "**" + ch + "*");
            }
        }

        fzrlxdhTV.setText(data.getDutyTel());
        zbfzrxmTV.setText(data.getSecuriteDutyName());
        zbfzrlxdhTV.setText(data.getSecuriteDutyTel());
        aqyhlxTV.setText(data.getSafeType());

        // Codes "1" to "4" map to the dialog4 labels; any other code leaves aqyhgzdTV unchanged.
        if (data.getSafeDegree() != null) {
            switch (data.getSafeDegree()) {
                case "1":
                    aqyhgzdTV.setText("一级");
                    break;
                case "2":
                    aqyhgzdTV.setText("二级");
                    break;
                case "3":
                    aqyhgzdTV.setText("三级");
                    break;
                case "4":
                    aqyhgzdTV.setText("四级");
                    break;
            }
        }

        zgdyslTV.setText(data.getPartyNum()+"");
        ghhyslTV.setText(data.getGhNum()+"");
        gqtyslTV.setText(data.getYouthNum()+"");
        fvslTV.setText(data.getWomen_org_num()+"");
    }

    /**
     * Turns picker text into a request value: empty gives "", "是" gives "Y", and any other text
     * gives "N".
     */
    private String getIsOrNot(CharSequence cs){
        if (TextUtils.isEmpty(cs)){
            return "";
        }

        if (cs.equals("是")){
            return "Y";
        }else {
            return "N";
        }
    }

    /**
     * Reverse of getIsOrNot for stored values: empty or null gives "", "Y" gives "是", and anything
     * else gives "否".
     */
    private String getRealIsOrNot(CharSequence cs){
        if (TextUtils.isEmpty(cs)){
            return "";
        }

        if (cs.equals("Y")){
            return "是";
        }else {
            return "否";
        }
    }

    /**
     * A successful edit also closes the screen after the toast.
     */
    @Override
    public void editCompanySuccess(String data) {
        dialog.dismiss();
        Toast.makeText(mContext, data, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void queryGridsSuccess(List<GridItem> data) {
        // Reverses the caller's list in place, so dialog2 lists the grids in the opposite order.
        // When names repeat, the grid earlier in the received list is the one left in gridMap.
        Collections.reverse(data);

        List<String> list1 = new ArrayList<>();

                gridMap = new HashMap();

                for (GridItem item : data) {
                    gridMap.put(item.getGridName(),item.getGridId());
                    list1.add(item.getGridName());
                }

                dialog2.setNewData(list1);
    }

    /**
     * Routes dictionary answers: the first one is the type list and every later one is an industry
     * list. Nothing else tells them apart.
     */
    private boolean isFirstQueryDict = true;
    @Override
    public void queryDictSuccess(List<DictItem> data) {
        if (isFirstQueryDict){
            // qydlList is built from the same list in the same order, which keeps index lookups
            // between the two aligned.
            qydlDicts = data;
            qydlList = new ArrayList<>();
            for (DictItem item : data){
                qydlList.add(item.getValue());
            }

            dialog1.setNewData(qydlList);

            isFirstQueryDict = false;
        }else {
            // hyflDicts is replaced on each answer, so updateInfo looks up busiCatgId in the list
            // for the current type.
            hyflDicts = data;

            List<String> list13 = new ArrayList<>();
            boolean isClear = true;
            for (DictItem item : data){
                list13.add(item.getValue());
                // An opened company's stored industry fills the still empty field once its list
                // arrives.
                if (TextUtils.isEmpty(hyflTV.getText()) && legalPeopleItem != null
                        && item.getCode().equals(String.valueOf(legalPeopleItem.getBusiCatgId()))) {
                    hyflTV.setText(item.getValue());
                }
                // Checked after the prefill above, so a value just filled in counts as present.
                if (item.getValue().equals(hyflTV.getText().toString())){
                    isClear = false;
                }
            }

            dialog13.setNewData(list13);

            // Text not found in the new list is replaced by the list's first entry, or cleared if
            // the list is empty. For example, when the type changes to one whose list lacks the
            // shown industry, hyflTV switches to the first value of the new list.
            if (isClear){
                hyflTV.setText(list13.isEmpty() ? "" : list13.get(0));
            }
        }
    }

    /**
     * Builds the request from the EditTexts and pickers. The phone and ID checks run in order, and
     * the first failure shows a toast and returns before the progress dialog or any request; all
     * other fields are collected without checks.
     */
    private void updateInfo(){

        String str = zcsjTV.getText().toString();
        String registerDate;
        registerDate = str;

        Map map = new HashMap();
        map.put("companyName", dwmcET.getText().toString());
        map.put("businessCatgName", dwlxTV.getText().toString());
        // With no match, businessCatg is left out; with repeated values, the last match wins.
        for (int i = 0;i < qydlDicts.size();i++){
            if (qydlDicts.get(i).getValue().equals(dwlxTV.getText().toString())){
                map.put("businessCatg",qydlDicts.get(i).getCode());
            }
        }
        // The picked date text gets " 00:00:00" appended, the same part that queryCompanySuccess
        // strips.
        map.put("registerDate", registerDate+" 00:00:00");
        map.put("address", dwdzET.getText().toString());
        map.put("gridName", sswgTV.getText().toString());
        map.put("companyCode", zzjgdmET.getText().toString());

        // Empty phone numbers pass and are sent as empty strings; only non-empty ones must satisfy
        // RegexUtils.isMobileSimple.
        if (!TextUtils.isEmpty(dwlxdhET.getText().toString())&&!RegexUtils.isMobileSimple(dwlxdhET.getText().toString())) {
            showToast("请输入正确的单位联系电话");
            return;
        }
        map.put("tel", dwlxdhET.getText().toString());

        // Empty count fields are sent as 0.
        map.put("employeeNum",Integer.valueOf(TextUtils.isEmpty(gzrysmET.getText().toString())?"0":gzrysmET.getText().toString()));
        map.put("dutyName", fzrxmET.getText().toString());

        if (!TextUtils.isEmpty(fzrsfzhmET.getText().toString())) {
            String dutyDocNo;
            // A number shown from queryCompanySuccess carries the six-star mask, so the stored
            // full number is checked and sent instead. The dutyDocNo key is left out when the
            // field is empty.
            if (fzrsfzhmET.getText().toString().contains("******")){
                dutyDocNo = legalPeopleItem.getDutyDocNo();
            }else {
                dutyDocNo = fzrsfzhmET.getText().toString();
            }
            if (!(RegexUtils.isIDCard18(dutyDocNo) || RegexUtils.isIDCard15(dutyDocNo))) {
                showToast("请输入正确的身份证号码");
                return;
            }else {
                map.put("dutyDocNo", dutyDocNo);
            }
        }

        if (!TextUtils.isEmpty(fzrlxdhET.getText().toString())&&!RegexUtils.isMobileSimple(fzrlxdhET.getText().toString())) {
            showToast("请输入正确的负责人联系电话");
            return;
        }
        map.put("dutyTel", fzrlxdhET.getText().toString());
        map.put("securiteDutyName", zbfzrxmET.getText().toString());

        if (!TextUtils.isEmpty(zbfzrlxdhET.getText().toString())&&!RegexUtils.isMobileSimple(zbfzrlxdhET.getText().toString())) {
            showToast("请输入正确的治保负责人联系电话");
            return;
        }
        map.put("securiteDutyTel", zbfzrlxdhET.getText().toString());
        map.put("safeType", aqyhlxTV.getText().toString());

        // Labels from dialog4 become codes "1" to "4"; empty or other text leaves safeDegree out.
        switch (aqyhgzdTV.getText().toString()){
            case "一级":
                map.put("safeDegree","1");
                break;
            case "二级":
                map.put("safeDegree","2");
                break;
            case "三级":
                map.put("safeDegree","3");
                break;
            case "四级":
                map.put("safeDegree","4");
                break;
        }

        // These five keys are always sent, with "" when the picker is empty; the three yes/no keys
        // below are left out when their picker is empty.
        map.put("isSafeKeyUnit", getIsOrNot(sfaqsczddwTV.getText().toString()));
        map.put("isFireKeyUnit", getIsOrNot(sfxfaqzddwTV.getText().toString()));
        map.put("isSecuriteKeyUnit", getIsOrNot(sfzazddwTV.getText().toString()));
        map.put("isFitParty", getIsOrNot(sfjbjlzgdzztjTV.getText().toString()));
        map.put("isHasParty", getIsOrNot(sfyzgdzzTV.getText().toString()));
        map.put("partyNum", Integer.valueOf(TextUtils.isEmpty(zgdyslET.getText().toString())?"0":zgdyslET.getText().toString()));

        if (!TextUtils.isEmpty(sfyghTV.getText().toString())) {
            if ("是".equals(sfyghTV.getText().toString())) {
                map.put("isHasGh", "Y");
            } else {
                map.put("isHasGh", "N");
            }
        }
        map.put("ghNum", Integer.valueOf(TextUtils.isEmpty(ghhyslET.getText().toString())?"0":ghhyslET.getText().toString()));
        if (!TextUtils.isEmpty(sfygqtzzTV.getText().toString())) {
            if ("是".equals(sfygqtzzTV.getText().toString())) {
                map.put("isHasYouth", "Y");
            } else {
                map.put("isHasYouth", "N");
            }
        }
        // youthNum and women_org_num go as text, while employeeNum, partyNum and ghNum are
        // converted to Integer.
        map.put("youthNum", TextUtils.isEmpty(gqtyslET.getText().toString())?"0":gqtyslET.getText().toString());

        if (!TextUtils.isEmpty(sfyflzzTV.getText().toString())) {
            if ("是".equals(sfyflzzTV.getText().toString())) {
                map.put("isHasWomenOrg", "Y");
            } else {
                map.put("isHasWomenOrg", "N");
            }
        }
        map.put("women_org_num", TextUtils.isEmpty(fvslET.getText().toString())?"0":fvslET.getText().toString());

        // 被监管单位归属行业
        for (int i = 0;i < hyflDicts.size();i++){
            if (hyflDicts.get(i).getValue().equals(hyflTV.getText().toString())){
                map.put("busiCatgId",hyflDicts.get(i).getCode());
            }
        }

        dialog.show();

        // Reads the intent extra again rather than isEditMode, which the edit button changes. True
        // creates a record with the user's areaId; false edits the record named by companyId.
        if (getIntent().getBooleanExtra("isEdit",false)) {
            String userInfoStr= ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo","");
            // With no stored user info, no request is sent.
            if (!TextUtils.isEmpty(userInfoStr)) {
                UserInfoItem userInfoItem = JSON.parseObject(userInfoStr, UserInfoItem.class);
                map.put("areaId", userInfoItem.getAreaId());

                // gridMap is null until queryGridsSuccess runs; the catch then leaves gridId out
                // and lets the request go ahead.
                try {
                    map.put("gridId", gridMap.get(sswgTV.getText().toString()));
                }catch (Exception e){
                    e.printStackTrace();
                }

                mPresenter.addCompany(map);
            }
        }else {
            map.put("companyId",getIntent().getIntExtra("companyId",0));

            try {
                map.put("gridId", gridMap.get(sswgTV.getText().toString()));
            }catch (Exception e){
                e.printStackTrace();
            }

            mPresenter.editCompany(map);
        }
    }

    /**
     * 之前单位类型 存储下来
     */
    String lastDwlx = "";
    /**
     * Stops the poll so that no further runs are posted after the screen closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timerTask.cancel();
        timer.cancel();
        timer = null;
    }

    @Override
    public void onClick(View view) {
        // Each call icon takes its number from the display TextView next to it. An empty number
        // shows a toast and no call is made.
        switch (view.getId()){
            case R.id.call:
                phoneNumber = dwlxdhTV.getText().toString();
                break;
            case R.id.call1:
                phoneNumber = fzrlxdhTV.getText().toString();
                break;
            case R.id.call2:
                phoneNumber = zbfzrlxdhTV.getText().toString();
                break;
        }

        if (!TextUtils.isEmpty(phoneNumber)) {
            rxPermissions.request(Manifest.permission.CALL_PHONE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                // ACTION_CALL dials directly, which is why the CALL_PHONE
                                // permission is requested first; if it is denied, nothing happens.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                                startActivity(intent);
                            }
                        }
                    });
        }else {
            showToast("手机号为空");
        }
    }
}
