package com.sydetia.gridproject_android.base.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 列表无数据时显示的空视图
 */
public class EmptyViewHelper {
    private static final EmptyViewHelper instance = new EmptyViewHelper();

    public static EmptyViewHelper getInstance() {
        return instance;
    }

    public View getEmptyView(Context context) {
        TextView view = new TextView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.parseColor("#aaaaaa"));
        view.setText("暂无数据");
        return view;
    }
}
