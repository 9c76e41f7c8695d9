package com.sydetia.gridproject_android.base.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

/**
 * 文档查看控件。The document reader it wraps (Tencent TBS) is not served here, so this plain
 * view shows the file's name and kind instead of rendering it.
 */
public class SuperFileView extends FrameLayout {
    private final TextView textView;

    public SuperFileView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void displayFile(File file) {
        if (file == null) {
            textView.setText("文件不存在");
            return;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String kind = dot < 0 ? "未知类型" : name.substring(dot + 1).toUpperCase(Locale.ROOT) + " 文件";
        textView.setText(name + "\n" + kind);
    }

    public void onStopDisplay() {
        textView.setText("");
    }
}
