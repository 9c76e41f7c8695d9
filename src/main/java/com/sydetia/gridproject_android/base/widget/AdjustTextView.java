/*
 * AppCompatTextView subclass that adds no behaviour of its own: both constructors only pass
 * through, so it lays out and draws exactly like its parent.
 */
package com.sydetia.gridproject_android.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 统计数字的文本控件
 */
public class AdjustTextView extends AppCompatTextView {

    public AdjustTextView(Context context) {
        super(context);
    }

    public AdjustTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
