/*
 * Loading dialog built from dialog_progress whose message text can be set and read back.
 */
package com.sydetia.gridproject_android.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.sydetia.gridproject_android.R;

/**
 * 加载中对话框：转圈 + 提示文字
 */
public class ProgressDialog extends Dialog {

    private TextView msgTV;

    public ProgressDialog(Context context) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.dialog_progress);
        // Touches outside do not close it; the back key still can, unless setCancelable(false) is
        // called on it.
        setCanceledOnTouchOutside(false);
        msgTV = findViewById(R.id.dlg_progress_msg);
    }

    public void setMsg(String msg) {
        msgTV.setText(msg);
    }

    public String getMsg() {
        return msgTV.getText().toString();
    }
}
