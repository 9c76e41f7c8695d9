/*
 * Renders one label/value row of a form that either displays a value or lets the user edit it.
 * setObject reads the item's flags. In edit mode it shows, as flagged, a required marker, a pick
 * text, a text field or a date row. Outside edit mode it shows plain text, with a call icon for
 * non-empty phone values. Text typed into the field is written straight back into the bound item.
 * Taps on the pick text and date row go to the base onClick, which hands the row position to the
 * adapter's listener.
 */
package com.sydetia.gridproject_android.base.itemview;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.item.FuckListItem;
import com.sydetia.gridproject_android.base.item.Item;
import com.zhy.autolayout.AutoRelativeLayout;

public class FuckListItemView extends AbsRelativeLayout {

    private TextView leftTV, rightTV, spinnerTV, dateTV;
    private ImageView leftIV, dateIV,callIV;
    private View buttonLine;
    private EditText rightET;
    private AbsRelativeLayout absRelativeLayout;
    private AutoRelativeLayout dateRL;
    private FuckListItem fuckListItem;

    public FuckListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FuckListItemView(Context context) {
        super(context);
    }

    @Override
    public void findViewsByIds(Bundle bundle) {
        super.findViewsByIds(bundle);
        leftTV = findViewById(R.id.ifl_tv_left);
        leftIV = findViewById(R.id.ifl_iv);
        buttonLine = findViewById(R.id.ifl_button_line);
        rightET = findViewById(R.id.ifl_et);
        spinnerTV = findViewById(R.id.ifl_tv_spinner);
        dateRL = findViewById(R.id.ifl_rl_date);
        rightTV = findViewById(R.id.ifl_tv_right);
        absRelativeLayout = findViewById(R.id.ifl_contain);
        dateTV = findViewById(R.id.ifl_tv_date);
        callIV = findViewById(R.id.call);

        // This view opens no picker itself; the listener receives the clicked view and the row
        // position and handles the choice.
        spinnerTV.setOnClickListener(this);
        dateRL.setOnClickListener(this);
        rightET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Writes into whichever item setObject bound last, so typed text stays with the
                // item after the row is recycled. The setText call in setObject's edit branch
                // fires this too and stores back the same value.
                fuckListItem.setRightInfo(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void setObject(Item item, int position, ItemAdapter.OnViewClickListener onViewClickListener) {
        super.setObject(item, position, onViewClickListener);
        // Kept in a field because the text watcher registered in findViewsByIds needs the current
        // item.
        fuckListItem = (FuckListItem) item;
        leftTV.setText(fuckListItem.getLeftInfo());
        //判断是否是编辑状态
        if (fuckListItem.isEditMode()) {
            // Edit mode never shows the call icon, even on phone rows.
            callIV.setVisibility(View.GONE);
            //判断右侧在编辑状态是否是必填项目
            if (fuckListItem.isRequired()) {
                leftIV.setVisibility(View.VISIBLE);
            } else {
                leftIV.setVisibility(View.GONE);
            }
            //编辑状态不使用右侧文本
            rightTV.setVisibility(View.GONE);
            //TextView选择框
            if (fuckListItem.isRightSpinner()) {
                spinnerTV.setVisibility(View.VISIBLE);
                spinnerTV.setHint("请选择");
            } else {
                spinnerTV.setVisibility(View.GONE);
            }
            //EditText输入框
            if (fuckListItem.isRightEditView()) {
                rightET.setVisibility(View.VISIBLE);
                rightET.setHint("请填写");
            } else {
                rightET.setVisibility(View.GONE);
            }
            //时间选择器
            if (fuckListItem.isRightTimePicker()) {
                dateRL.setVisibility(View.VISIBLE);
                // For a value containing "00:00:00", the " 00:00:00" part is removed so the date
                // row shows just the date. The value stored in the item is unchanged.
                if (fuckListItem.isRightTimePicker() && !TextUtils.isEmpty(fuckListItem.getRightInfo()) && fuckListItem.getRightInfo().contains("00:00:00")) {
                    dateTV.setText(fuckListItem.getRightInfo().replace(" 00:00:00", ""));
                } else {
                    dateTV.setText(fuckListItem.getRightInfo());
                }
                dateTV.setHint("请选择");
            } else {
                dateRL.setVisibility(View.GONE);
            }
        } else {
            //非编辑状态，判断是否是号码，如果是号码且有内容，显示拨号图标
            if (fuckListItem.isPhone() && !TextUtils.isEmpty(fuckListItem.getRightInfo())) {
                callIV.setVisibility(View.VISIBLE);
            } else {
                callIV.setVisibility(View.GONE);
            }
            leftIV.setVisibility(View.GONE);
            spinnerTV.setVisibility(View.GONE);
            rightET.setVisibility(View.GONE);
            dateRL.setVisibility(View.GONE);
            rightTV.setVisibility(View.VISIBLE);
            // The placeholders are cleared so that a recycled view last bound in edit mode does
            // not show the "请选择" hints on an empty read-only row.
            rightTV.setHint("");
            spinnerTV.setHint("");
            dateTV.setHint("");
        }
        if (fuckListItem.isHasBottonLine()) {
            buttonLine.setVisibility(View.VISIBLE);
        } else {
            buttonLine.setVisibility(View.GONE);
        }

        //时间只显示日期部分
        if (fuckListItem.isRightTimePicker()
                && !TextUtils.isEmpty(fuckListItem.getRightInfo())
                && fuckListItem.getRightInfo().contains("00:00:00")) {
            // rightTV gets the same time trimming in both modes, although it is visible only
            // outside edit mode.
            rightTV.setText(fuckListItem.getRightInfo().replace(" 00:00:00", ""));
        } else {
            rightTV.setText(fuckListItem.getRightInfo());
        }
        leftTV.setText(fuckListItem.getLeftInfo());
        if (fuckListItem.isEditMode()) {
            // Null or empty values become an empty string, so the editors never keep text from a
            // previously bound item.
            rightET.setText(TextUtils.isEmpty(fuckListItem.getRightInfo()) ? "" : fuckListItem.getRightInfo());
            spinnerTV.setText(!TextUtils.isEmpty(fuckListItem.getRightInfo()) ? fuckListItem.getRightInfo() : "");
        }

        // This runs last, so it decides the final state. A shown row gets its bottom line as
        // isHasBottonLine says, and a hidden row hides both.
        if (fuckListItem.isShow()) {
            absRelativeLayout.setVisibility(View.VISIBLE);
            buttonLine.setVisibility(fuckListItem.isHasBottonLine() ? View.VISIBLE : View.GONE);
        } else {
            absRelativeLayout.setVisibility(View.GONE);
            buttonLine.setVisibility(View.GONE);
        }

    }


}
