package com.sydetia.gridproject_android.base.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Makes the view a list shows when it has no rows.
 */
public class EmptyViewHelper {

    private static final EmptyViewHelper INSTANCE = new EmptyViewHelper();

    public static EmptyViewHelper getInstance() {
        return INSTANCE;
    }

    public View getEmptyView(Context context) {
        TextView view = new TextView(context);
        view.setText("暂无数据");
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
