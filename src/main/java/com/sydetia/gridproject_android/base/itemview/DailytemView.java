/*
 * Shows one day's work summary: the date, the inspection, report and check counts, and extra text.
 * From the row it opens DailyAdditonalActy to add or edit that day's record. findViewsByIds caches
 * the views, the original text colours of the three counts, and the logged-in user parsed from
 * shared preferences. setObject then fills the texts, stores the staff id and tints each count
 * above zero. Both click handlers read dateTV and mStaffId at click time, so they act on whichever
 * item was bound last.
 */
package com.sydetia.gridproject_android.base.itemview;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.acty.DailyAdditonalActy;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.DailyItem;
import com.sydetia.gridproject_android.base.item.Item;
import com.sydetia.gridproject_android.base.item.UserInfoItem;

public class DailytemView extends AbsRelativeLayout {
    private TextView dateTV, editTV, inspectionTV, taskTV, checkTV, supplyTV;
    private UserInfoItem userInfoItem;
    private int mStaffId;
    private ColorStateList inspectionColors, taskColors, checkColors;

    public DailytemView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public DailytemView(Context context) {
        super(context);
    }

    @Override
    public void findViewsByIds(Bundle bundle) {
        super.findViewsByIds(bundle);
        dateTV = findViewById(R.id.tv_date);
        editTV = findViewById(R.id.tv_edit);
        inspectionTV = findViewById(R.id.tv_inspection);
        taskTV = findViewById(R.id.tv_task);
        checkTV = findViewById(R.id.tv_check);
        supplyTV = findViewById(R.id.tv_supply);
        // The colours are captured before any bind. A count that falls back to zero can then
        // restore the layout's own colour on a recycled row, instead of keeping the blue from an
        // earlier item.
        inspectionColors = inspectionTV.getTextColors();
        taskColors = taskTV.getTextColors();
        checkColors = checkTV.getTextColors();
        findViewById(R.id.ca_card1).setOnClickListener(view -> {
            // A staff id of 0 makes the card click do nothing. Otherwise the screen opens in add
            // mode for this row's date and staff.
            if (mStaffId == 0) {
            } else {
                Intent intent = new Intent(getContext(), DailyAdditonalActy.class);
                intent.putExtra("isEdit", false);
                intent.putExtra("date", dateTV.getText().toString().trim());
                intent.putExtra("staffId", mStaffId);
                getContext().startActivity(intent);
            }
        });
        // The edit link opens the same screen with isEdit set to true and the same date and staff
        // extras.
        editTV.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), DailyAdditonalActy.class);
            intent.putExtra("isEdit", true);
            intent.putExtra("date", dateTV.getText().toString().trim());
            intent.putExtra("staffId", mStaffId);
            getContext().startActivity(intent);
        });
        // The user record is stored as JSON text under the key "userInfo". An empty value leaves
        // userInfoItem null, which hides the edit link in every row.
        SharedPreferences user = ConfigSPF.getInstance().getConfigSPF("userInfo");
        String cliet = user.getString("userInfo", "");
        if (!TextUtils.isEmpty(cliet)) {
            userInfoItem = (UserInfoItem) JSON.parseObject(cliet, UserInfoItem.class);
        }
    }

    @Override
    public void setObject(Item item, int position, ItemAdapter.OnViewClickListener onViewClickListener) {
        super.setObject(item, position, onViewClickListener);
        DailyItem checkItem = (DailyItem) item;
        dateTV.setText(checkItem.getCreateDate());
        mStaffId = checkItem.getStaffId();
        inspectionTV.setText(String.valueOf(checkItem.getInspectionNum()));
        taskTV.setText(String.valueOf(checkItem.getReportNum()));
        checkTV.setText(String.valueOf(checkItem.getCheckNum()));
        supplyTV.setText(checkItem.getAdditionalContent());
        // The edit link is made visible only on the first row, and only when the user's isLeader
        // value is 0. Rows past the first, and rows bound with no stored user, hide it.
        if (userInfoItem != null && position == 0) {
            if (userInfoItem.getIsLeader() == 0)
                editTV.setVisibility(View.VISIBLE);
        } else {
            editTV.setVisibility(View.GONE);
        }
        // A count above 0 turns blue_font; 0 or less restores the colour saved in findViewsByIds.
        if (checkItem.getInspectionNum() > 0) {
            inspectionTV.setTextColor(getResources().getColor(R.color.blue_font));
        } else {
            inspectionTV.setTextColor(inspectionColors);
        }
        if (checkItem.getReportNum() > 0) {
            taskTV.setTextColor(getResources().getColor(R.color.blue_font));
        } else {
            taskTV.setTextColor(taskColors);
        }
        if (checkItem.getCheckNum() > 0) {
            checkTV.setTextColor(getResources().getColor(R.color.blue_font));
        } else {
            checkTV.setTextColor(checkColors);
        }
    }
}
