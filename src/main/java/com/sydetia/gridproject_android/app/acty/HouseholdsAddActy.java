/*
 * Shows a form for one resident record and, depending on the "action" int extra, creates a new
 * record, edits an existing one, or confirms it during a check task. initView binds the views,
 * builds the date pickers and the shared list dialog, and for edit or check asks the presenter to
 * query the resident. querySuccess fills the form, and setEditMode switches between read-only
 * TextViews and editable EditTexts by copying text between them position by position. Choices come
 * from dictionary maps and are shown as labels; pushHousehold validates the form, turns the labels
 * back into codes and sends a map to the presenter's add or edit call. An ID number, typed or read
 * by the camera recognizer, fills in the birth date and age, and check mode confirms through a
 * direct API call plus an EventBus event.
 */
package com.sydetia.gridproject_android.app.acty;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.contract.HoudeholdsAddContract;
import com.sydetia.gridproject_android.app.event.EventAddSuccess;
import com.sydetia.gridproject_android.app.idcard.IDCardRecognizeActivity;
import com.sydetia.gridproject_android.app.model.HouseHoldsAddModel;
import com.sydetia.gridproject_android.app.presenter.HouseHoldsAddPresenter;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HostType;
import com.sydetia.gridproject_android.base.api.ApiConstants;
import com.sydetia.gridproject_android.base.config.AppDictionary;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.HouseHoldsItem;
import com.sydetia.gridproject_android.base.item.IDCardItem;
import com.sydetia.gridproject_android.base.item.UserInfoItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.sydetia.gridproject_android.base.utils.RegexUtils;
import com.sydetia.gridproject_android.base.widget.ListDialog;
import com.sydetia.gridproject_android.base.widget.ProgressDialog;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.zalritra.common.base.BaseActivity;
import com.zalritra.common.util.AndroidBug5497Workaround;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.autolayout.AutoRelativeLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class HouseholdsAddActy extends BaseActivity<HouseHoldsAddPresenter, HouseHoldsAddModel> implements PersonAttributeActy.OnFinishActyListener, HoudeholdsAddContract.View {
    /**
     * Birth date in "yyyy-MM-dd" form that the ID-number watcher derives; it is reset to null
     * whenever the watcher clears the age and birth fields.
     */
    String Bir;
    /**
     * Accepted values of the "action" intent extra, read in initView; ACTION_CHECK is stored in
     * status as ACTION_EDIT, with flag set to 1.
     */
    public static final int ACTION_ADD = 1118481;
    public static final int ACTION_EDIT = 1118482;
    public static final int ACTION_CHECK = 1118483;
    /**
     * Right-hand title-bar image, fetched once in setRightBtn; every later use checks it for null
     * before touching it.
     */
    private ImageButton imageButton;
    /**
     * True while the EditTexts are visible; together with status it decides whether the right
     * button submits or switches into edit mode.
     */
    private boolean isEditMode;
    private AutoRelativeLayout aedd_arl_deal_line;
    private ScrollView scroll_view;
    private TextView aedd_tv_deal;
    private View labelContainer;
    private TextView labelTV;
    private RxPermissions rxPermissions;
    private ProgressDialog dialog;
    /**
     * Record from the last querySuccess; pushHousehold reads the real ID number from it when the
     * ID field still shows the masked form.
     */
    private HouseHoldsItem curHouseHoldItem;
    private ImageView shenfenzhengIV;
    private EditText hhET, gzdwET, dwdzET, zwET, jszcET, lxdhET, mz, nl, xmET, sgET, zjxyET, sfzhmET, cymET, csdET, jgET, hjdzET, yxET, dyyyET, jhrxmET;
    /**
     * Selectors and icons that are shown only in edit mode and hidden in view mode.
     */
    private ImageView[] imageArr;
    /**
     * Paired by index with textviewArr: setEditMode copies text between element i of each array,
     * for indexes below textviewArr.length only.
     */
    private EditText[] edittextArr;
    private TextView[] textviewArr;
    private TextView csrqTV, zjsxrqTV, lbdsjTV, txsjTV, cjgzsjTV, pzltxsjTV;
    private View callIcon;
    private ImageView xbIV, xmIV, sfzhmIV, csrqIV, mzIV;
    private ImageView csrqPicker, zjsxrqPicker, lbdsjPicker, txsjPciker, cjgzsjPicker, pzltxsjPicker;
    private TextView xbTV, hhzgxTV, xxTV, whcdTV, zzmmTV, sfdsTV, hyzkTV, hklxTV, hjlxTV, rylxTV, rhsfyzTV, sflcTV, cyztTV, zylbTV, dwlbTV, fbyTV, sfjjylTV;
    private ImageView xbSelect, hhzgxSelect, xxSelect, whcdSelect, zzmmSelect, sfdsSelect, hyzkSelect, hklxSelect, hjlxSelect, rylxSelect, rhsfyzSelect, sflcSelect, cyztSelect, zylbSelect, dwlbSelect, fbySelect;
    private ImageView labelSelect;
    /**
     * Records which field opened the shared listDialog, so onItemSelected can write the chosen
     * label into that field.
     */
    private String tag;
    private DatePickerDialog csrqPickerDialog, zjsxrqPickerDialog, lbdsjPickerDialog, txsjPickerDialog, cjgzsjPickerDialog, pzltxsjPickerDialog;
    private ListDialog listDialog;
    private TitleBar titleBar;
    /**
     * Taken from the "id" extra (default -1); used for the check-mode query and in the confirm
     * URL.
     */
    private int residentId;
    public static final int EDIT_PERSON_ATTR = 8001;
    private String district;
    private String street;
    private GeoCoder geoCoder;
    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;
    private TextureMapView mMapView;
    private SensorManager mSensorManager;
    /**
     * Age in whole years that the ID-number watcher computes; 0 means no usable birth date.
     */
    int age = 0;
    private Double lastX = 0.0;
    private int mCurrentDirection = 0;
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    boolean isFirstLoc = true;

    @Override
    public int getLayoutId() {
        return R.layout.acty_add_households;
    }

    @Override
    public void initPresenter() {
        // Hands this view and the model to the presenter so its results come back through
        // querySuccess, addSuccess, editSuccess and showErrorTip.
        mPresenter.setVM(this, mModel);
    }

    /**
     * Shared by the four required fields (name, nation, gender, birth date); each change re-checks
     * whether the right button should be enabled.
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
            updateRightResource();
        }

    };

    /**
     * One handler serves every selector. List selectors load their options into the single
     * listDialog and set tag before show(), so the result is routed to the matching field.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.call:
                    // Reads the view-mode phone TextView, not the EditText. The call starts only
                    // if CALL_PHONE is granted; a denial does nothing.
                    TextView contentTV = findViewById(R.id.aahh_tv_right_lxdh);
                    final String phone = contentTV.getText().toString();
                    if (!TextUtils.isEmpty(phone)) {
                        rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                    startActivity(callIntent);
                                }
                            }
                        });
                    } else {
                        showToast("手机号为空");
                    }
                    break;
                case R.id.xb_select:
                    // These fixed labels are the same ones getGender matches when the form is
                    // submitted.
                    listDialog.setNewData(Arrays.asList("男", "女"));
                    tag = "xb";
                    listDialog.show();
                    break;
                case R.id.hhzgx_select:
                    // Options are the values (labels) of the dictionary map; on submit the
                    // matching Reverse map turns the chosen label back into its code.
                    listDialog.setNewData(getStringListFromSet(AppDictionary.getInstance().getRelationHousehold()));
                    tag = "hhzgx";
                    listDialog.show();
                    break;
                case R.id.xx_select:
                    listDialog.setNewData(getStringListFromSet(AppDictionary.getInstance().getBloodType()));
                    tag = "xx";
                    listDialog.show();
                    break;
                case R.id.whcd_select:
                    listDialog.setNewData(getStringListFromSet(AppDictionary.getInstance().getEducationDegree()));
                    tag = "whcd";
                    listDialog.show();
                    break;
                case R.id.zzmm_select:
                    listDialog.setNewData(getStringListFromSet(AppDictionary.getInstance().getResidentZzmm()));
                    tag = "zzmm";
                    listDialog.show();
                    break;
                case R.id.sfds_select:
                    // The 是/否 answer is converted to Y/N by getIsOrNot on submit.
                    listDialog.setNewData(Arrays.asList("是", "否"));
                    tag = "sfds";
                    listDialog.show();
                    break;
                case R.id.hyzk_select:
                    listDialog.setNewData(getStringListFromSet(AppDictionary.getInstance().getMaritalStatus()));
                    tag = "hyzk";
                    listDialog.show();
                    break;
                case R.id.hklx_select:
                    listDialog.setNewData(getStringListFromSet(AppDictionary.getInstance().getResidentAccountType()));
                    tag = "hklx";
                    listDialog.show();
                    break;
                case R.id.hjlx_select:
                    listDialog.setNewData(getStringListFromSet(AppDictionary.getInstance().getHouseholdType()));
                    tag = "hjlx";
                    listDialog.show();
                    break;
                case R.id.rylx_select:
                    listDialog.setNewData(getStringListFromSet(AppDictionary.getInstance().getResType()));
                    tag = "rylx";
                    listDialog.show();
                    break;
                case R.id.rhsfyz_select:
                    // This answer is read by getIsOrNotisRoomResident, which treats an empty field
                    // as Y.
                    listDialog.setNewData(Arrays.asList("是", "否"));
                    tag = "rhsfyz";
                    listDialog.show();
                    break;
                case R.id.sflc_select:
                    listDialog.setNewData(Arrays.asList("是", "否"));
                    tag = "sflc";
                    listDialog.show();
                    break;
                case R.id.cyzt_select:
                    listDialog.setNewData(getStringListFromSet(AppDictionary.getInstance().getResidentOccupationStatus()));
                    tag = "cyzt";
                    listDialog.show();
                    break;
                case R.id.zylb_select:
                    listDialog.setNewData(getStringListFromSet(AppDictionary.getInstance().getOccupationStatus()));
                    tag = "zylb";
                    listDialog.show();
                    break;
                case R.id.fby_select:
                    listDialog.setNewData(getStringListFromSet(AppDictionary.getInstance().getResidentMilitaryService()));
                    tag = "fby";
                    listDialog.show();
                    break;
                case R.id.dwlb_select:
                    listDialog.setNewData(getStringListFromSet(AppDictionary.getInstance().getUnitType()));
                    tag = "dwlb";
                    listDialog.show();
                    break;
                // Each picker writes its date into its TextView through the listener set up in
                // initView.
                case R.id.csrq_picker:
                    csrqPickerDialog.show();
                    break;
                case R.id.zjsxrq_picker:
                    zjsxrqPickerDialog.show();
                    break;
                case R.id.lbdsj_picker:
                    lbdsjPickerDialog.show();
                    break;
                case R.id.txsj_picker:
                    txsjPickerDialog.show();
                    break;
                case R.id.cjgzsj_picker:
                    cjgzsjPickerDialog.show();
                    break;
                case R.id.pztxsj_picker:
                    pzltxsjPickerDialog.show();
                    break;
                case R.id.label_select:
                    // Passes the current label text and the record's resident id. The listener is
                    // registered through a static setter right after the activity starts, so
                    // OnAttrChange receives the edited label; the label container is hidden for
                    // ACTION_ADD, where no record is loaded.
                    Intent intent = new Intent(HouseholdsAddActy.this,PersonAttributeActy.class);
                    intent.putExtra("label",labelTV.getText().toString());
                    intent.putExtra("residentId",curHouseHoldItem.getResidentId());
                    startActivity(intent);
                    PersonAttributeActy.setOnFinishActyListener(HouseholdsAddActy.this);

                    break;
                case R.id.mingzu_text:
                    // The nation field opens its list only in edit mode; in view mode it is not
                    // focusable and a click does nothing.
                    if (isEditMode){
                        listDialog.setNewData(getStringListFromSet(AppDictionary.getInstance().getNation()));
                        tag = "mz";
                        listDialog.show();
                    }

                    break;
            }
        }
    };

    @Override
    public void initView() {
        residentId = getIntent().getIntExtra("id", -1);
        AndroidBug5497Workaround.assistActivity(this);
        rxPermissions = new RxPermissions(this);
        dialog = new ProgressDialog(this);
        Calendar calendar = Calendar.getInstance();
        // Every picker opens at today's date. month + 1 is needed because DatePicker months are
        // zero-based, and no zero padding is added: the third month, fifth day gives "yyyy-3-5",
        // which parse still accepts.
        csrqPickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                csrqTV.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        zjsxrqPickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                zjsxrqTV.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        lbdsjPickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                lbdsjTV.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        cjgzsjPickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                cjgzsjTV.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        txsjPickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                txsjTV.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        pzltxsjPickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                pzltxsjTV.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // A single list dialog is reused for every selector; tag decides where each selection
        // goes.
        listDialog = new ListDialog(this);
        aedd_tv_deal = findViewById(R.id.aedd_tv_deal);
        aedd_arl_deal_line = findViewById(R.id.aedd_arl_deal_line);
        scroll_view = findViewById(R.id.scroll_view);
        titleBar = (TitleBar) findViewById(R.id.aah_tb_title);
        titleBar.titleTV.setText("新建住户");
        titleBar.addActionBarToLeft(R.mipmap.btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        labelContainer = findViewById(R.id.label_container);
        labelTV = findViewById(R.id.label_text);
        // The user info is stored as JSON in preferences and parsed into UserInfoItem; setRightBtn
        // only reads its leader flag.
        String userInfo = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", null);
        UserInfoItem userInfoItem = GsonUtil.getInstance().fromJson(userInfo, UserInfoItem.class);
        callIcon = findViewById(R.id.call);
        mz = findViewById(R.id.mingzu_text);
        nl = findViewById(R.id.nianling_text);
        sfzhmIV = findViewById(R.id.aahh_iv_left_sfzhm);
        xmIV = findViewById(R.id.aahh_iv_left_xm);
        xbIV = findViewById(R.id.aahh_iv_left_xb);
        csrqIV = findViewById(R.id.aahh_iv_left_csrq);
        mzIV = findViewById(R.id.aahh_iv_left_mz);
        xbSelect = findViewById(R.id.xb_select);
        hhzgxSelect = findViewById(R.id.hhzgx_select);
        csrqPicker = findViewById(R.id.csrq_picker);
        xxSelect = findViewById(R.id.xx_select);
        whcdSelect = findViewById(R.id.whcd_select);
        zzmmSelect = findViewById(R.id.zzmm_select);
        sfdsSelect = findViewById(R.id.sfds_select);
        hyzkSelect = findViewById(R.id.hyzk_select);
        zjsxrqPicker = findViewById(R.id.zjsxrq_picker);
        hklxSelect = findViewById(R.id.hklx_select);
        hjlxSelect = findViewById(R.id.hjlx_select);
        rylxSelect = findViewById(R.id.rylx_select);
        rhsfyzSelect = findViewById(R.id.rhsfyz_select);
        sflcSelect = findViewById(R.id.sflc_select);
        lbdsjPicker = findViewById(R.id.lbdsj_picker);
        cyztSelect = findViewById(R.id.cyzt_select);
        txsjPciker = findViewById(R.id.txsj_picker);
        cjgzsjPicker = findViewById(R.id.cjgzsj_picker);
        zylbSelect = findViewById(R.id.zylb_select);
        dwlbSelect = findViewById(R.id.dwlb_select);
        pzltxsjPicker = findViewById(R.id.pztxsj_picker);
        fbySelect = findViewById(R.id.fby_select);
        labelSelect = findViewById(R.id.label_select);

        // Every view in this array is made visible in edit mode and hidden in view mode;
        // labelSelect can be hidden again afterwards by the package-name check.
        imageArr = new ImageView[]{hhzgxSelect, rylxSelect, hjlxSelect, xbIV, sfzhmIV, xmIV, csrqIV, csrqPicker, mzIV, xbSelect, csrqIV, xxSelect, whcdSelect, zzmmSelect,
                sfdsSelect, hyzkSelect, zjsxrqPicker, hklxSelect, rhsfyzSelect, sflcSelect, lbdsjPicker, cyztSelect, txsjPciker, cjgzsjPicker, zylbSelect, dwlbSelect, pzltxsjPicker, fbySelect, labelSelect};
        csrqTV = findViewById(R.id.csrq_text);
        zjsxrqTV = findViewById(R.id.zjsxrq_text);
        lbdsjTV = findViewById(R.id.lbdsj_text);
        txsjTV = findViewById(R.id.txsj_text);
        cjgzsjTV = findViewById(R.id.cjgzsj_text);
        pzltxsjTV = findViewById(R.id.pztxsj_text);
        TextView xmTV = findViewById(R.id.aahh_tv_right_xm);
        xbTV = findViewById(R.id.aahh_tv_right_xb);
        hhzgxTV = findViewById(R.id.hhzgx_text);
        xxTV = findViewById(R.id.xx_text);
        TextView sg = findViewById(R.id.aahh_tv_right_sg);
        whcdTV = findViewById(R.id.whcd_text);
        zzmmTV = findViewById(R.id.zzmm_text);
        TextView zjxyTV = findViewById(R.id.aahh_tv_right_zjxy);
        sfdsTV = findViewById(R.id.sfds_text);
        hyzkTV = findViewById(R.id.hyzk_text);
        TextView sfzhmTV = findViewById(R.id.aahh_tv_right_sfzhm);
        TextView cymTV = findViewById(R.id.aahh_tv_right_cym);
        TextView csdTV = findViewById(R.id.aahh_tv_right_csd);
        TextView jgTV = findViewById(R.id.aahh_tv_right_jg);
        hklxTV = findViewById(R.id.hklx_text);
        hjlxTV = findViewById(R.id.hjlx_text);
        rylxTV = findViewById(R.id.rylx_text);
        TextView hjdzTV = findViewById(R.id.aahh_tv_right_hjdz);
        TextView hhTV = findViewById(R.id.aahh_tv_right_hh);
        rhsfyzTV = findViewById(R.id.rhsfyz_text);
        sflcTV = findViewById(R.id.sflc_text);
        TextView lxdhTV = findViewById(R.id.aahh_tv_right_lxdh);
        TextView yxTV = findViewById(R.id.aahh_tv_right_yx);
        cyztTV = findViewById(R.id.cyzt_text);
        TextView dyyy = findViewById(R.id.aahh_tv_right_dyyy);
        zylbTV = findViewById(R.id.zylb_text);
        TextView gzdw = findViewById(R.id.aahh_tv_right_gzdw);
        dwlbTV = findViewById(R.id.dwlb_text);
        TextView dwdz = findViewById(R.id.aahh_tv_right_dwdz);
        TextView zw = findViewById(R.id.aahh_tv_right_zw);
        TextView jszw = findViewById(R.id.aahh_tv_right_jszc);
        TextView chbqk = findViewById(R.id.aahh_tv_right_cbqk);
        fbyTV = findViewById(R.id.fby_text);
        // The order must match edittextArr position by position (xmTV with xmET, sg with sgET, and
        // so on up to chbqk with cbqkET), because setEditMode copies text by index.
        textviewArr = new TextView[]{xmTV, sg, zjxyTV, sfzhmTV, cymTV, csdTV, jgTV, hjdzTV, hhTV, lxdhTV,
                yxTV, dyyy, gzdw, dwdz, zw, jszw, chbqk};
        xmET = findViewById(R.id.aahh_et_right_xm);
        sgET = findViewById(R.id.aahh_et_right_sg);
        zjxyET = findViewById(R.id.aahh_et_right_zjxy);
        sfzhmET = findViewById(R.id.aahh_et_right_sfzhm);
        cymET = findViewById(R.id.aahh_et_right_cym);
        csdET = findViewById(R.id.aahh_et_right_csd);
        jgET = findViewById(R.id.aahh_et_right_jg);
        hjdzET = findViewById(R.id.aahh_et_right_hjdz);
        hhET = findViewById(R.id.aahh_et_right_hh);
        lxdhET = findViewById(R.id.aahh_et_right_lxdh);
        yxET = findViewById(R.id.aahh_et_right_yx);
         dyyyET = findViewById(R.id.aahh_et_right_dyyy);
         gzdwET= findViewById(R.id.aahh_et_right_gzdw);
         dwdzET = findViewById(R.id.aahh_et_right_dwdz);
         zwET = findViewById(R.id.aahh_et_right_zw);
         jszcET= findViewById(R.id.aahh_et_right_jszc);
         EditText cbqkET = findViewById(R.id.aahh_et_right_cbqk);
        // edittextArr has one more trailing entry than textviewArr; the setEditMode loops stop at
        // textviewArr.length, so that entry is never visited.
        edittextArr = new EditText[]{xmET, sgET, zjxyET, sfzhmET, cymET, csdET, jgET, hjdzET, hhET, lxdhET, yxET, dyyyET, gzdwET, dwdzET, zwET, jszcET, cbqkET, jhrxmET};
        // Derives birth date and age from a valid 15- or 18-character ID number and clears them
        // when the number becomes invalid.
        sfzhmET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (s != null) {
                    try {
                        // The regex check runs before any subSequence call, so the fixed index
                        // ranges below always fall inside the text.
                        if (!TextUtils.isEmpty(s) && (RegexUtils.isIDCard15(s) || RegexUtils.isIDCard18(s))) {
                            if (s.length() == 15) {
                                // For 15 characters, positions 6–11 are read as yyMMdd and the
                                // century is fixed to 19, giving "19yy-MM-dd".
                                Bir = "19" + s.subSequence(6, 8) + "-" + s.subSequence(8, 10) + "-" + s.subSequence(10, 12);
                                age = getAge(parse(Bir));
                            }
                            if (s.length() == 18) {
                                // For 18 characters, positions 6–13 are read as yyyyMMdd, giving
                                // "yyyy-MM-dd".
                                Bir = "" + s.subSequence(6, 10) + "-" + s.subSequence(10, 12) + "-" + s.subSequence(12, 14);
                                age = getAge(parse(Bir));
                            }
                            // The views are updated 500 ms later on mHandler. An age of 0 clears
                            // both fields; a birth date in the future makes getAge throw, and the
                            // catch skips this post entirely.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (age > 0 && s.length() > 0) {
                                        nl.setText(String.valueOf(age));
                                        csrqTV.setText(Bir);
                                    } else {
                                        age = 0;
                                        Bir = null;
                                        nl.setText("");
                                        csrqTV.setText("");
                                    }
                                }
                            }, 500);
                        } else {
                            // The masked number that querySuccess sets contains "******" and fails
                            // the regex; this check stops it from wiping the loaded birth date and
                            // age.
                            if (!sfzhmET.getText().toString().contains("******")) {
                                age = 0;
                                Bir = null;
                                nl.setText("");
                                csrqTV.setText("");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });

        shenfenzhengIV = (ImageView) findViewById(R.id.adh_iv_shenfenzheng);
        // The click goes through the permissions dispatcher, so openCamera runs only after CAMERA
        // has been granted.
        shenfenzhengIV.setOnClickListener(view -> HouseholdsAddActyPermissionsDispatcher.openCameraWithPermissionCheck(HouseholdsAddActy.this));

        initListener();
        // Must run before the action switch, because setEditMode and updateRightResource use the
        // imageButton that this call caches.
        setRightBtn(userInfoItem);
        // Any action value other than the three constants matches no case, leaving the form in its
        // initial layout state.
        switch (getIntent().getIntExtra("action", -1)) {
            case ACTION_ADD:
                setEditMode(true);
                status = ACTION_ADD;
                labelContainer.setVisibility(View.GONE);
                break;
            case ACTION_EDIT:
                // The form starts read-only while the record is loaded by its "id". The progress
                // dialog is closed by querySuccess or showErrorTip.
                setEditMode(false);
                Map<String, Object> map = new HashMap<>();
                map.put("residentId", getIntent().getIntExtra("id", -1));
                mPresenter.queryResident(map);
                titleBar.titleTV.setText("编辑住户");
                dialog.show();
                labelContainer.setVisibility(View.VISIBLE);
                status = ACTION_EDIT;
                break;
            case ACTION_CHECK:
               // Check mode adds the bottom confirm bar. status is set to ACTION_EDIT so a later
               // submit calls editResident, and flag = 1 stops updateRightResource from disabling
               // the right button.
               setBottomBtn();
                Map<String, Object> map1 = new HashMap<>();
                map1.put("residentId", residentId);
                mPresenter.queryResident(map1);
                titleBar.titleTV.setText("数据核查");
                dialog.show();
                setEditMode(false);
                labelContainer.setVisibility(View.VISIBLE);
                status = ACTION_EDIT;
                flag=1;
                break;
        }


    }

    /**
     * The confirm text sends the "taskId" extra (default -1) to checkConfim. The 330 px bottom
     * margin keeps the scroll content above the confirm bar, and it is applied only for
     * ACTION_CHECK.
     */
    private void setBottomBtn() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) scroll_view.getLayoutParams();
        aedd_tv_deal.setOnClickListener(v -> {
            checkConfim(getIntent().getIntExtra("taskId", -1));
        });

        if (getIntent().getIntExtra("action", -1) == ACTION_CHECK) {
            getIntent().getIntExtra("statusCode", -1);
            lp.bottomMargin = 330;
            scroll_view.setLayoutParams(lp);
           aedd_arl_deal_line.setVisibility(View.VISIBLE);

        }
    }

    private void setRightBtn(UserInfoItem userInfoItem) {
        // Only users whose isLeader is not 1 get a right action. It submits when adding or already
        // editing; otherwise it clears flag so the normal enable/disable rules apply again, then
        // switches to edit mode.
        if (userInfoItem.getIsLeader() != 1) {
            titleBar.addActionBarToRight(R.mipmap.btn_done_disabled, v -> {
                if (status == ACTION_ADD || isEditMode) {
                    pushHousehold();
                } else {
                    flag=0;
                    setEditMode(true);
                }
            });
        }

        // Cached once; later calls keep the first image obtained.
        if (imageButton==null){
            imageButton = titleBar.getActionBarToRightImage();
        }

    }


    @NeedsPermission(Manifest.permission.CAMERA)
    void openCamera() {
        // Request code 0; onActivityResult checks only resultCode == 1 to pick up the recognized
        // card.
        startActivityForResult(new Intent(mContext, IDCardRecognizeActivity.class), 0);
    }

    /**
     * Either ACTION_ADD or ACTION_EDIT once initView has run; it chooses addResident or
     * editResident and which success toast is shown.
     */
    private int status;

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void showDeniedForCamera() {
        Toast.makeText(this, "权限被拒绝,无法启用拍照功能", Toast.LENGTH_SHORT).show();
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void showNeverAskForCamera() {
        Toast.makeText(this, "请前往设置中心开启拍照权限", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to the permissions dispatcher so openCamera, showDeniedForCamera or
        // showNeverAskForCamera runs.
        HouseholdsAddActyPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
  /**
   * Set to 1 only in check mode, until the user taps the right button to start editing.
   */
  private int flag=0;
    /**
     * Validates the ID number and phone, builds the request map from the form, and calls
     * addResident or editResident depending on status.
     */
    private void pushHousehold() {

        String idCardNum = "";
        // A field still showing the masked form means the number was not retyped, so the full
        // number is taken from the loaded record.
        if (sfzhmET.getText().toString().contains("******")) {
            idCardNum = curHouseHoldItem.getIdentifyNo();
        } else {
            idCardNum = sfzhmET.getText().toString();
        }

        if (TextUtils.isEmpty(idCardNum)) {
            showToast("身份证号码不能为空");
            return;
        }
        // The number must match either the 15- or the 18-character pattern.
        if (!TextUtils.isEmpty(idCardNum) && !RegexUtils.isIDCard15(idCardNum) && !RegexUtils.isIDCard18(idCardNum)) {
            showToast("请输入正确的身份证号码");
            return;
        }
        String tel = lxdhET.getText().toString();
        // The phone is optional, but when filled it must match the landline or the mobile pattern.
        if (!TextUtils.isEmpty(tel) && !RegexUtils.isTel(tel) && !RegexUtils.isMobileSimple(tel)) {
            showToast("请输入正确的联系电话");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("name", xmET.getText().toString());
        map.put("gender", getGender(xbTV.getText().toString()));
        // Each dictionary field is sent as a code, looked up from its displayed label in the
        // Reverse map.
        map.put("relationHousehold", AppDictionary.getInstance().getRelationHouseholdReverse().get(hhzgxTV.getText().toString()));
        // getDate turns "yyyy-M-d" into "yyyy-M-d 00:00:00" and leaves an empty field as "".
        map.put("birthDate", getDate(csrqTV.getText().toString()));
        map.put("nation", mz.getText().toString());
        map.put("bloodType", AppDictionary.getInstance().getBloodTypeReverse().get(xxTV.getText().toString()));
        // An empty height is sent as 0.
        double aDouble = TextUtils.isEmpty(sgET.getText()) ? 0d : Double.parseDouble(sgET.getText().toString());
        map.put("height",aDouble);
        map.put("educationDegree", AppDictionary.getInstance().getEducationDegreeReverse().get(whcdTV.getText().toString()));
        map.put("zzmm", AppDictionary.getInstance().getResidentZzmmReverse().get(zzmmTV.getText().toString()));
        map.put("religion", zjxyET.getText().toString());
        map.put("isOnlyChild", getIsOrNot(sfdsTV.getText()));
        map.put("maritalStatus", AppDictionary.getInstance().getMaritalStatusReverse().get(hyzkTV.getText().toString()));
        // Same masked-or-typed choice as idCardNum above, so the validated number is the one that
        // is sent.
        map.put("identifyNo", sfzhmET.getText().toString().contains("******")?curHouseHoldItem.getIdentifyNo():sfzhmET.getText().toString());
        map.put("identifyExpiredDate", getDate(zjsxrqTV.getText().toString()));
        map.put("oldName", cymET.getText().toString());
        map.put("birthAddress", csdET.getText().toString());
        map.put("nativePlace", jgET.getText().toString());
        map.put("accountType", AppDictionary.getInstance().getResidentAccountTypeReverse().get(hklxTV.getText().toString()));
        map.put("householdType", AppDictionary.getInstance().getHouseholdTypeReverse().get(hjlxTV.getText().toString()));
        map.put("resType", AppDictionary.getInstance().getResTypeReverse().get(rylxTV.getText().toString()));
        map.put("householdAddr", hjdzET.getText().toString());
        map.put("isRoomResident", getIsOrNotisRoomResident(rhsfyzTV.getText()));
        map.put("isOut", getIsOrNot(sflcTV.getText()));
        map.put("toLocalTime", getDate(lbdsjTV.getText().toString()));
        map.put("tel", lxdhET.getText().toString());
        map.put("mailAddr", yxET.getText().toString());
        map.put("occupationStatus", AppDictionary.getInstance().getResidentOccupationStatusReverse().get(cyztTV.getText().toString()));
        map.put("unemployedReason", dyyyET.getText().toString());
        map.put("militaryService", AppDictionary.getInstance().getResidentMilitaryServiceReverse().get(fbyTV.getText().toString()));
        map.put("retireTime", getDate(txsjTV.getText().toString()));
        map.put("beginWorkTime", getDate(cjgzsjTV.getText().toString()));
        map.put("workUnit", gzdwET.getText().toString());
        map.put("unitType", AppDictionary.getInstance().getUnitTypeReverse().get(dwlbTV.getText().toString()));
        map.put("occupationType", AppDictionary.getInstance().getOccupationStatusReverse().get(zylbTV.getText().toString()));
        map.put("unitAddress", dwdzET.getText().toString());
        map.put("career", zwET.getText().toString());
        map.put("technicalTitles", jszcET.getText().toString());
        map.put("allowRetireTime", getDate(pzltxsjTV.getText().toString()));
        if (status == ACTION_ADD) {
            // New records take the "roomId" extra (default 1); edits use the "id" extra as
            // residentId.
            map.put("roomId", getIntent().getIntExtra("roomId", 1));

            mPresenter.addResident(map);
        } else {
            map.put("residentId", getIntent().getIntExtra("id", -1));

            mPresenter.editResident(map);
        }
    }

    /**
     * An empty field counts as Y here, unlike getIsOrNot; 是 gives Y and any other text gives N.
     */
    private String getIsOrNotisRoomResident(CharSequence s) {
        if (TextUtils.isEmpty(s)) {
            return "Y";
        }
        if (s.equals("是")) {
            return "Y";
        } else {
            return "N";
        }
    }

    /**
     * An empty field gives "", 是 gives Y, and any other text gives N.
     */
    private String getIsOrNot(CharSequence s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        if (s.equals("是")) {
            return "Y";
        } else {
            return "N";
        }
    }

    /**
     * Maps 男 to "1" and 女 to "2"; empty or any other text gives "".
     */
    private String getGender(CharSequence s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        if (s.equals("男"))
            return "1";
        else if (s.equals("女"))
            return "2";

        else
            return "";
    }

    /**
     * Inverse of getGender, used when filling the form from a loaded record.
     */
    private String getRealGender(CharSequence s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        if (s.equals("1"))
            return "男";
        else if (s.equals("2"))
            return "女";

        else
            return "";
    }

    /**
     * "Y" gives 是 and any other non-empty value gives 否; empty gives "".
     */
    private String getRealIsOrNot(CharSequence s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        if (s.equals("Y")) {
            return "是";
        } else {
            return "否";
        }
    }

    /**
     * Appends a midnight time to a form date, e.g. "yyyy-3-5" becomes "yyyy-3-5 00:00:00"; empty
     * stays "".
     */
    private String getDate(String date) {

        if (TextUtils.isEmpty(date)) {
            return "";
        }
        return date + " 00:00:00";
    }

    /**
     * Binds every selector and the call icon to onClickListener, attaches the required-field
     * watcher, and routes list-dialog selections by tag.
     */
    private void initListener() {
        for (ImageView image : imageArr) {
            image.setOnClickListener(onClickListener);
        }
        callIcon.setOnClickListener(onClickListener);
        mz.setOnClickListener(onClickListener);
        // This is the same view as xmET, so the name field gets the required-field watcher.
        EditText contentTV = findViewById(R.id.aahh_et_right_xm);
        contentTV.addTextChangedListener(textWatcher);
        mz.addTextChangedListener(textWatcher);
        xbTV.addTextChangedListener(textWatcher);
        csrqTV.addTextChangedListener(textWatcher);
        listDialog.setOnItemSelectedListener(new ListDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String str) {
                // tag is always set before listDialog.show(), so every selection lands in the
                // field that opened the dialog.
                switch (tag) {
                    case "xb":
                        xbTV.setText(str);
                        break;
                    case "hhzgx":
                        hhzgxTV.setText(str);
                        break;
                    case "xx":
                        xxTV.setText(str);
                        break;
                    case "whcd":
                        whcdTV.setText(str);
                        break;
                    case "zzmm":
                        zzmmTV.setText(str);
                        break;
                    case "sfds":
                        sfdsTV.setText(str);
                        break;
                    case "hyzk":
                        hyzkTV.setText(str);
                        break;
                    case "hklx":
                        hklxTV.setText(str);
                        break;
                    case "hjlx":
                        hjlxTV.setText(str);
                        break;
                    case "rylx":
                        rylxTV.setText(str);
                        break;
                    case "rhsfyz":
                        rhsfyzTV.setText(str);
                        break;
                    case "sflc":
                        sflcTV.setText(str);
                        break;
                    case "cyzt":
                        cyztTV.setText(str);
                        break;
                    case "zylb":
                        zylbTV.setText(str);
                        break;
                    case "fby":
                        fbyTV.setText(str);
                        break;
                    case "dwlb":
                        dwlbTV.setText(str);
                        break;
                    case "mz":
                        mz.setText(str);
                        break;
                }
            }
        });
    }

    /**
     * The right button is enabled only when name, nation, gender and birth date are all non-empty
     * and the form is in add or edit mode. Otherwise it is disabled, except while flag is 1; if
     * the fields are filled but the form is in plain view mode, nothing changes.
     */
    private void updateRightResource() {
        if (xmET.getText().length() > 0 && mz.getText().length() > 0 && xbTV.getText().length() > 0 && csrqTV.getText().length() > 0) {
            if (imageButton != null&&(status == ACTION_ADD || isEditMode)) {
                imageButton.setImageResource(R.mipmap.btn_done_normal);
                imageButton.setClickable(true);
            }
        } else {
            if (imageButton != null&&flag!=1) {
                imageButton.setImageResource(R.mipmap.btn_done_disabled);
                imageButton.setClickable(false);
            }
        }
    }

    /**
     * Collects the map's values (labels) in its iteration order; the keys (codes) are dropped here
     * and recovered later through the Reverse maps.
     */
    private List<String> getStringListFromSet(Map<String, String> list) {
        List<String> data = new ArrayList<>();
        Set<Map.Entry<String, String>> entrySet = list.entrySet();
        for (Map.Entry<String, String> temp : entrySet) {
            data.add(temp.getValue());
        }
        return data;
    }

    public void setEditMode(boolean isEditMode) {
        // This runs before isEditMode is assigned, so its check sees the mode that was in effect
        // before this call.
        updateRightResource();
        this.isEditMode = isEditMode;
        if (isEditMode) {
            for (int i = 0; i < imageArr.length; i++) {
                imageArr[i].setVisibility(View.VISIBLE);
            }
            // The label selector is hidden unless the application package name contains the given
            // string.
            if (!getApplicationInfo().packageName.contains("com.sydetia.gridproject_android_dlh")) {
                labelSelect.setVisibility(View.GONE);
            }

            // Entering edit mode copies each TextView's text into its paired EditText, so the
            // inputs start from what was displayed.
            for (int i = 0; i < textviewArr.length; i++) {
                edittextArr[i].setVisibility(View.VISIBLE);
                textviewArr[i].setVisibility(View.INVISIBLE);
                edittextArr[i].setText(textviewArr[i].getText().toString());
            }
            mz.setHint("请输入");
            mz.setFocusable(true);
            mz.setFocusableInTouchMode(true);
            callIcon.setVisibility(View.GONE);
            if (imageButton != null) {
                imageButton.setClickable(true);
            }
            shenfenzhengIV.setVisibility(View.VISIBLE);
        } else {
            for (int i = 0; i < imageArr.length; i++) {
                imageArr[i].setVisibility(View.GONE);
            }
            // Leaving edit mode copies each EditText back into its TextView, so the EditTexts hold
            // the values of record.
            for (int i = 0; i < textviewArr.length; i++) {
                textviewArr[i].setVisibility(View.VISIBLE);
                edittextArr[i].setVisibility(View.GONE);
                textviewArr[i].setText(edittextArr[i].getText().toString());
            }
            if (imageButton != null) {
                imageButton.setImageResource(R.mipmap.btn_edit);
                imageButton.setClickable(true);
                // The call icon appears only when a phone number is present, and only when the
                // right image exists.
                if (TextUtils.isEmpty(lxdhET.getText())) {
                    callIcon.setVisibility(View.GONE);
                } else {
                    callIcon.setVisibility(View.VISIBLE);
                }
            }
            mz.setHint("");
            mz.setFocusable(false);
            mz.setFocusableInTouchMode(false);
            // The label from the loaded record is shown whenever the form returns to view mode.
            if (curHouseHoldItem!=null&&!TextUtils.isEmpty(curHouseHoldItem.getLabel())){
                setLabel(curHouseHoldItem.getLabel());
            }
            shenfenzhengIV.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces spaces with tabs and drops the trailing tab, e.g. "a b" becomes "a\tb". Callers
     * pass only non-empty labels.
     */
    private void setLabel(String label){
        StringBuilder sb = new StringBuilder();
        String[] ss = label.split(" ");
        for (String str:ss){
            sb.append(str).append("\t");
        }
        labelTV.setText(sb.substring(0,sb.length()-1));
    }

    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {
        // Also closes the progress dialog opened for a query, so a failed load does not leave it
        // showing.
        dialog.dismiss();
        showToast(msg);
    }

    @Override
    public void addSuccess() {
        // Shows an add or change message based on status, then closes the activity 700 ms later
        // through mHandler.
        if (status == ACTION_ADD) {
            showToast("添加成功！");
        } else {
            showToast("修改成功！");
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 700);


    }

    @Override
    public void querySuccess(HouseHoldsItem houseHoldsItem) {
        // Kept for pushHousehold's masked-ID lookup and for the label picker's resident id.
        curHouseHoldItem = houseHoldsItem;
        if (houseHoldsItem.getRelationHousehold() != null) {
            titleBar.titleTV.setText(houseHoldsItem.getName());

        } else {
            titleBar.titleTV.setText(houseHoldsItem.getName());
        }
        xmET.setText(houseHoldsItem.getName());
        xbTV.setText(getRealGender(houseHoldsItem.getGender()));
        // Codes from the record are turned into display labels through the forward dictionary
        // maps.
        hhzgxTV.setText(AppDictionary.getInstance().getRelationHousehold().get(houseHoldsItem.getRelationHousehold()));
        // Only the date part before the first space is shown.
        csrqTV.setText(TextUtils.isEmpty(houseHoldsItem.getBirthDate()) ? "" : houseHoldsItem.getBirthDate().split(" ")[0]);
        mz.setText(houseHoldsItem.getNation() );
        nl.setText(houseHoldsItem.getAge() == null ? "" : houseHoldsItem.getAge().intValue() + "");
        xxTV.setText(AppDictionary.getInstance().getBloodType().get(houseHoldsItem.getBloodType()));
        // Height is shown in whole units, truncated: 175.6 becomes "175".
        sgET.setText(houseHoldsItem.getHeight() != null ? (houseHoldsItem.getHeight().intValue() + "") : "");
        whcdTV.setText(AppDictionary.getInstance().getEducationDegree().get(houseHoldsItem.getEducationDegree()));
        zzmmTV.setText(AppDictionary.getInstance().getResidentZzmm().get(houseHoldsItem.getZzmm()));
        zjxyET.setText(houseHoldsItem.getReligion());
        sfdsTV.setText(getRealIsOrNot(houseHoldsItem.getIsOnlyChild()));
        hyzkTV.setText(AppDictionary.getInstance().getMaritalStatus().get(houseHoldsItem.getMaritalStatus()));
        // The full number is set first, then overwritten with the masked form for 15- or
        // 18-character numbers; each setText runs the ID watcher, which keeps the birth date
        // because the masked text contains "******".
        sfzhmET.setText(houseHoldsItem.getIdentifyNo());
        // Mask the ID number, leaving only the birth-date part and one check character visible
        if (houseHoldsItem.getIdentifyNo()!=null){
            if (houseHoldsItem.getIdentifyNo().length()>4){
                if (houseHoldsItem.getIdentifyNo().length()==15){
                    String xiaoban = houseHoldsItem.getIdentifyNo().substring(6,12);
                    char lastChar =  houseHoldsItem.getIdentifyNo().charAt(houseHoldsItem.getIdentifyNo().length()-1);
                    sfzhmET.setText("******"+xiaoban+"**"+lastChar);
                }
                if (houseHoldsItem.getIdentifyNo().length()==18){
                    String xiaoban = houseHoldsItem.getIdentifyNo().substring(6,14);
                    char lastChar =  houseHoldsItem.getIdentifyNo().charAt(houseHoldsItem.getIdentifyNo().length()-2);
                    sfzhmET.setText("******"+xiaoban+"**"+lastChar+"*");
                }
            }
        }

        // When the record has no date, the field is cleared with null.
        zjsxrqTV.setText(TextUtils.isEmpty(houseHoldsItem.getIdentifyExpiredDate()) ? null : houseHoldsItem.getIdentifyExpiredDate().split(" ")[0]);
        cymET.setText(houseHoldsItem.getOldName());
        csdET.setText(houseHoldsItem.getBirthAddress());
        jgET.setText(houseHoldsItem.getNativePlace());
        hklxTV.setText(AppDictionary.getInstance().getResidentAccountType().get(houseHoldsItem.getAccountType()));
        hjlxTV.setText(AppDictionary.getInstance().getHouseholdType().get(houseHoldsItem.getHouseholdType()));
        rylxTV.setText(AppDictionary.getInstance().getResType().get(houseHoldsItem.getResType()));
        hjdzET.setText(houseHoldsItem.getHouseholdAddr());
        rhsfyzTV.setText(getRealIsOrNot(houseHoldsItem.getIsRoomResident()));
        sflcTV.setText(getRealIsOrNot(houseHoldsItem.getIsOut()));
        lbdsjTV.setText(TextUtils.isEmpty(houseHoldsItem.getToLocalTime()) ? null : houseHoldsItem.getToLocalTime().split(" ")[0]);
        lxdhET.setText(houseHoldsItem.getTel());
        yxET.setText(houseHoldsItem.getMailAddr());
        cyztTV.setText(AppDictionary.getInstance().getResidentOccupationStatus().get(houseHoldsItem.getOccupationStatus()));
        dyyyET.setText(houseHoldsItem.getUnemployedReason());
        fbyTV.setText(AppDictionary.getInstance().getResidentMilitaryService().get(houseHoldsItem.getMilitaryService()));
        txsjTV.setText(TextUtils.isEmpty(houseHoldsItem.getRetireTime()) ? null : houseHoldsItem.getRetireTime().split(" ")[0]);
        cjgzsjTV.setText(TextUtils.isEmpty(houseHoldsItem.getBeginWorkTime()) ? null : houseHoldsItem.getBeginWorkTime().split(" ")[0]);
        pzltxsjTV.setText(!TextUtils.isEmpty(houseHoldsItem.getAllowRetireTime()) ? houseHoldsItem.getAllowRetireTime().split(" ")[0] : null);
        gzdwET.setText(houseHoldsItem.getWorkUnit());
        zylbTV.setText(AppDictionary.getInstance().getOccupationStatus().get(houseHoldsItem.getOccupationType()));
        dwlbTV.setText(AppDictionary.getInstance().getUnitType().get(houseHoldsItem.getUnitType()));
        dwdzET.setText(houseHoldsItem.getUnitAddress());
        zwET.setText(houseHoldsItem.getCareer());
        jszcET.setText(houseHoldsItem.getTechnicalTitles());
        // All data went into the EditTexts, and switching to view mode copies it into the display
        // TextViews.
        setEditMode(false);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void editSuccess(String msg) {
        showToast("编辑成功");
        // After a successful edit the form returns to read-only view mode.
        setEditMode(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 marks a recognized card; its data is read from
        // IDCardRecognizeActivity.ID_CARD_INFO as JSON.
        if (resultCode == 1) {
            Log.e(TAG,"ID card recognized");
            IDCardItem idCardItem = JSON.parseObject(IDCardRecognizeActivity.ID_CARD_INFO, IDCardItem.class);
            xmET.setText(idCardItem.getName());
            xbTV.setText(idCardItem.getSex());
            // Slashes are replaced with dashes so the birth date fits parse's "yyyy-MM-dd"
            // pattern.
            csrqTV.setText(idCardItem.getBirth().replaceAll("/", "-"));
            // Setting the ID number also runs the ID watcher, which recomputes Bir and age 500 ms
            // later.
            sfzhmET.setText(idCardItem.getId());
            mz.setText(idCardItem.getNation());

            try {
                int i = getAge(parse(idCardItem.getBirth().replaceAll("/", "-")));
                nl.setText(String.valueOf(i));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * A new formatter is made on each call. Single-digit months and days, as the date pickers
     * write them, parse as well.
     */
    public Date parse(String strDate) throws ParseException {
        SimpleDateFormat dateFStr = new SimpleDateFormat("yyyy-MM-dd");
        return dateFStr.parse(strDate);
    }

    /**
     * Whole years from birthDay to now; it throws if birthDay is in the future. Example: with
     * today in month 6 on day 10, a birth in month 8 on day 20 thirty years earlier gives 30, and
     * because 6 < 8 the result is 29.
     */
    public int getAge(Date birthDay) throws Exception {
        Calendar cal = Calendar.getInstance();
        if (cal.getTime().before(birthDay)) {
            throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        int age = yearNow - yearBirth;
        // The age is lowered by one when this year's birthday has not been reached: an earlier
        // month, or the same month with an earlier day.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) age--;
            } else {
                age--;
            }
        }
        return age;
    }

    @Override
    public void OnAttrChange(String label) {
        // Drops the label's final character before showing it; an empty or null label clears the
        // field.
        if (!TextUtils.isEmpty(label)){
           labelTV.setText(label.substring(0,label.length()-1));
        }else {
            labelTV.setText("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so checkSuccessPost receives
        // events only while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkSuccessPost(EventAddSuccess event) {
        if (event.getWhat() == 90001) {
            finish();
        }
    }

    /**
     * Calls the check-confirm endpoint for this task and resident. The body is read on an io
     * thread and parsed on the main thread.
     */
    private void checkConfim(int templeteId) {

        Api.getDefault(HostType.TYPE_APP).checkTaskConfirm(ApiConstants.getNetConfig() + "task/grid/check/" + templeteId+"/"+residentId)
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody tResponse) throws Exception {
                        return tResponse.string();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject jsonObject = JSON.parseObject(s);
                    // A code of "0" means success: the 90001 event is posted so every subscribed
                    // screen closes, and this one finishes.
                    if ("0".equals(jsonObject.get("code").toString())) {
                        EventAddSuccess event = new EventAddSuccess(true);
                        event.setWhat(90001);
                        EventBus.getDefault().post(event);
                        finish();
                    }
                    // The server's msg is shown whether or not the code was "0"; a request error
                    // shows a generic failure toast instead.
                    showToast(jsonObject.getString("msg"));
                }, throwable -> showToast("操作失败"));
    }
}
