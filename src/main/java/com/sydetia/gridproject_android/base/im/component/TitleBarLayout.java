/*
 * Chat title bar that inflates its own layout into itself and exposes a title text plus left and
 * right click targets. Callers set the title and the two click handlers after construction.
 */
package com.sydetia.gridproject_android.base.im.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetia.gridproject_android.R;

/**
 * 聊天页标题栏：左侧返回、中间标题、右侧按钮
 */
public class TitleBarLayout extends LinearLayout {
    private final TextView mLeft;
    private final TextView mTitle;
    private final TextView mRight;

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the inflated children to the bar. That must happen
        // before the findViewById lookups below, or they would return null.
        LayoutInflater.from(context).inflate(R.layout.title_bar_layout, this);
        mLeft = findViewById(R.id.page_title_left);
        mTitle = findViewById(R.id.page_title);
        mRight = findViewById(R.id.page_title_right);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Only one handler is held per side, so a later call replaces the earlier one.
     */
    public void setOnLeftClickListener(View.OnClickListener listener) {
        mLeft.setOnClickListener(listener);
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        mRight.setOnClickListener(listener);
    }
}
