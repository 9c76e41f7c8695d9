/*
 * Builds a confirm dialog from the dialog_alert layout in a fluent chain. builder() inflates the
 * layout and creates the Dialog, so it must run before any setter; otherwise the setters hit null
 * views. Each button setter records that its button is wanted and wraps the listener so the dialog
 * closes first. show() then picks the visibility of the buttons and the divider from those flags.
 */
package com.sydetia.gridproject_android.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sydetia.gridproject_android.R;

/**
 * iOS风格的确认对话框：new AlertDialog(ctx).builder().setMsg(..).setNegativeButton(..).setPositiveButton(..).show()
 * 点击按钮先关闭对话框，再回调按钮的监听；一个按钮都没设置时显示一个"确定"按钮
 */
public class AlertDialog {

    private final Context context;
    private Dialog dialog;
    private TextView msgTV;
    private TextView negTV;
    private TextView posTV;
    private View line;
    private boolean showPos;
    private boolean showNeg;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
        msgTV = view.findViewById(R.id.dlg_alert_msg);
        negTV = view.findViewById(R.id.dlg_alert_neg);
        posTV = view.findViewById(R.id.dlg_alert_pos);
        line = view.findViewById(R.id.dlg_alert_line);
        dialog = new Dialog(context, R.style.CommonDialog);
        dialog.setContentView(view);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        msgTV.setText(msg);
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPos = true;
        bind(posTV, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNeg = true;
        bind(negTV, text, listener);
        return this;
    }

    private void bind(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    // v is the clicked button view, passed on after the dialog has already been
                    // dismissed.
                    listener.onClick(v);
                }
            }
        });
    }

    public void show() {
        if (!showPos && !showNeg) {
            // With no button set, a single 确定 button that only dismisses is added, so the dialog
            // can always be closed.
            setPositiveButton("确定", null);
        }
        posTV.setVisibility(showPos ? View.VISIBLE : View.GONE);
        negTV.setVisibility(showNeg ? View.VISIBLE : View.GONE);
        // The divider between the buttons only shows when both buttons are visible. For example,
        // setting only the positive button hides both the negative button and the line.
        line.setVisibility(showPos && showNeg ? View.VISIBLE : View.GONE);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void cancel() {
        dialog.cancel();
    }
}
