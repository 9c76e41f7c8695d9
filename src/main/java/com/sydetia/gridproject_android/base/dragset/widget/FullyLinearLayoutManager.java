/*
 * Only forwards its arguments to LinearLayoutManager and overrides nothing, so measuring and
 * layout are exactly those of LinearLayoutManager.
 */
package com.sydetia.gridproject_android.base.dragset.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 放在滚动容器里时按全部内容计算高度的LinearLayoutManager（LinearLayoutManager默认自动测量）
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
