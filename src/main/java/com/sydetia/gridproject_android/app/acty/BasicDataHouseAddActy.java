/*
 * Adds a room to a building whose id arrives in the "BuildingId" intent extra. On start it asks
 * the presenter for the building's units, and the listBuildingUnitByBuildingId callback fills
 * mList and the unit picker dialog. The user picks a unit code and types a floor and door number,
 * while a shared TextWatcher switches the done icon between its normal and disabled images. On
 * done, the inputs are checked, the chosen unit code is mapped back to its id and a multipart form
 * goes to the presenter; addRoomSussess closes the screen and showErrorTip re-enables the button.
 */
package com.sydetia.gridproject_android.app.acty;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.contract.RoomAddContract;
import com.sydetia.gridproject_android.app.model.RoomAddModel;
import com.sydetia.gridproject_android.app.presenter.RoomAddPresenter;
import com.sydetia.gridproject_android.base.item.BuildingRoomItem;
import com.sydetia.gridproject_android.base.widget.ListDialog;
import com.sydetia.gridproject_android.base.widget.ProgressDialog;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.zalritra.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

/**
 * Description:房屋新增
 */
public class BasicDataHouseAddActy extends BaseActivity<RoomAddPresenter, RoomAddModel> implements RoomAddContract.View, View.OnClickListener {


    private TitleBar titleBar;
    private EditText loucengET;
    private EditText menpaihaoET;
    /**
     * Stays null until the unit list has arrived.
     */
    private ListDialog listDialog;
    private List<String> listDanyuanhao = new ArrayList<>();
    private TextView danyuanhaoTV;
    /**
     * 0 when the launching intent lacks the extra.
     */
    private int buildingId;
    private ProgressDialog dialog;
    /**
     * Holds the units returned for the building so doAddRoom can find a unit id from the selected
     * code.
     */
    private List<BuildingRoomItem> mList = new ArrayList<>();
    /**
     * Only swaps the icon image; it does not enable or disable the button, and the click handler
     * repeats the checks itself.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // All three must be non-empty; the watcher is also attached to the unit TextView, so
            // choosing a unit updates the icon.
            if (!TextUtils.isEmpty(loucengET.getText()) && !TextUtils.isEmpty(menpaihaoET.getText()) && !TextUtils.isEmpty(danyuanhaoTV.getText())) {
                titleBar.getActionBarToRightImage().setImageResource(R.mipmap.btn_done_normal);
            } else {
                titleBar.getActionBarToRightImage().setImageResource(R.mipmap.btn_done_disabled);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void initPresenter() {
        // Connects the presenter to this view and model; the unit query made in initView depends
        // on this link.
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        dialog = new ProgressDialog(mContext);
        titleBar = findViewById(R.id.title_bar);
        titleBar.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.titleTV.setText("新增房屋");
        buildingId = getIntent().getIntExtra("BuildingId", 0);
        danyuanhaoTV = (TextView) findViewById(R.id.danyuanhao_TV);
        loucengET = (EditText) findViewById(R.id.louceng_ET);
        menpaihaoET = (EditText) findViewById(R.id.menpaihao_ET);
        danyuanhaoTV.setOnClickListener(this);
        danyuanhaoTV.addTextChangedListener(textWatcher);
        loucengET.addTextChangedListener(textWatcher);
        menpaihaoET.addTextChangedListener(textWatcher);
        // The unit list is requested as soon as the views are set up.
        querylistDanyuanhao(buildingId);
        titleBar.addActionBarToRight(R.mipmap.btn_done_disabled, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled at once to block repeat taps; each failed check
                // re-enables it, as does showErrorTip after a failed request, while success
                // finishes the screen.
                titleBar.getActionBarToRightImage().setEnabled(false);
                if (TextUtils.isEmpty(danyuanhaoTV.getText())) {
                    showToast("请选择单元号");
                    titleBar.getActionBarToRightImage().setEnabled(true);
                    return;
                }
                if (TextUtils.isEmpty(loucengET.getText())) {
                    showToast("请填写楼层信息");
                    titleBar.getActionBarToRightImage().setEnabled(true);
                    return;
                }
                if (TextUtils.isEmpty(menpaihaoET.getText())) {
                    showToast("请填写门牌号");
                    titleBar.getActionBarToRightImage().setEnabled(true);
                    return;
                }
                doAddRoom();
            }
        });
    }


    /**
     * 添加房屋
     */
    private void doAddRoom() {
        dialog.show();
        // Stays 0 if no unit code matches the selected text; when several match, the last wins,
        // e.g. codes "1","2","2" with "2" selected give the third unit's id.
        int unitId = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getUnitCode().equals(danyuanhaoTV.getText().toString())) {
                unitId = mList.get(i).getUnitId();
            }
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);//表单类型
        builder.addFormDataPart("buildingId", "" + buildingId);
        builder.addFormDataPart("unitId", "" + unitId);
        builder.addFormDataPart("addhomeFloorNumber", loucengET.getText().toString());
        builder.addFormDataPart("addhomeRoomNumber", menpaihaoET.getText().toString());
        // Only the built parts are passed on, not the MultipartBody itself.
        List<MultipartBody.Part> parts = builder.build().parts();
        mPresenter.addRoom(parts);
    }


    /**
     * 查询单元列表
     */
    private void querylistDanyuanhao(int buildingId) {

        // The form carries only buildingId, which is 0 if the extra was missing.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);//表单类型
        builder.addFormDataPart("buildingId", "" + buildingId);
        List<MultipartBody.Part> parts = builder.build().parts();
        mPresenter.listBuildingUnitByBuildingId(parts);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_house;
    }

    @Override
    public void showLoading(String message) {

    }

    @Override
    public void stopLoading() {

    }


    @Override
    public void showErrorTip(String msg) {
        // This also runs when the unit query fails, when no progress dialog was shown.
        dialog.cancel();
        // let the user retry after a failed request
        titleBar.getActionBarToRightImage().setEnabled(true);
        Toast.makeText(BasicDataHouseAddActy.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.danyuanhao_TV:
                // the unit list may not have loaded yet
                if (listDialog != null) {
                    listDialog.show();
                }
                break;
        }
    }

    @Override
    public void addRoomSussess() {
        dialog.cancel();
        Toast.makeText(BasicDataHouseAddActy.this, "房屋添加成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void listBuildingUnitByBuildingId(List<BuildingRoomItem> list) {
        // Entries are appended rather than replaced, so the picker index and mList index line up
        // only from this first load.
        mList.addAll(list);
        for (int i = 0; i < list.size(); i++) {
            listDanyuanhao.add(list.get(i).getUnitCode());
        }
        // A new dialog is built on each callback with the codes collected so far.
        listDialog = new ListDialog(this);
        listDialog.setNewData(listDanyuanhao);
        listDialog.setCancelable(true);
        listDialog.setCanceledOnTouchOutside(true);
        listDialog.setOnItemSelectedListener(new ListDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String item) {
                // Setting the text fires the shared TextWatcher, which refreshes the done icon.
                danyuanhaoTV.setText(listDanyuanhao.get(position));
            }
        });
    }
}
