/*
 * Singleton factory for list placeholder views. Each call builds a new view, so no view is ever
 * shared between lists.
 */
package com.sydetia.gridproject_android.base.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 列表的空视图：无数据时的提示，或有数据时的空白
 */
public class EmptyViewHelper {

    /**
     * Created eagerly. The helper holds no state, so one instance serves every caller.
     */
    private static final EmptyViewHelper INSTANCE = new EmptyViewHelper();

    public static EmptyViewHelper getInstance() {
        return INSTANCE;
    }

    /** 列表为空时显示的“暂无数据” */
    public View getEmptyView(Context context) {
        TextView view = new TextView(context);
        view.setText("暂无数据");
        view.setGravity(Gravity.CENTER);
        // Filling the parent centres the text in the whole list area.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** 有数据时不显示任何内容 */
    public View getNothingView(Context context) {
        View view = new View(context);
        // Zero width and height, so the placeholder takes no space.
        view.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        return view;
    }
}
