/*
 * Update prompt dialog built from dialog_update with the MyDialog_ theme; tapping outside cancels
 * it. Both buttons route through onClick: the dismiss view only closes the dialog, while
 * update_now first calls the listener set through setOnClickUpdateListener, if any, and then
 * closes it.
 */
package com.sydetia.gridproject_android.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.sydetia.gridproject_android.R;

/**
 * @描述 版本更新弹出对话框
 */

public class UpdateDialog extends Dialog implements View.OnClickListener {

    private View.OnClickListener onClickUpdateListener;

    public UpdateDialog(Context context) {
        this(context, R.style.MyDialog_);
    }

    private UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    public void init() {
        setContentView(R.layout.dialog_update);
        setCanceledOnTouchOutside(true);
        // findViews must follow setContentView, since the buttons exist only once the layout is
        // set; a missing id would make findViewById return null here.
        findViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dismiss:
                dismiss();
                break;
            case R.id.update_now:
                if (onClickUpdateListener != null) {
                    onClickUpdateListener.onClick(v);
                }
                dismiss();
                break;
        }
    }

    private void findViews() {
        findViewById(R.id.dismiss).setOnClickListener(this);
        findViewById(R.id.update_now).setOnClickListener(this);
    }

    public void setOnClickUpdateListener(
            View.OnClickListener onClickUpdateListener) {
        this.onClickUpdateListener = onClickUpdateListener;
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

}
