/*
 * Gives each RecyclerView item a 1-pixel bottom offset and draws nothing, so the parent's
 * background shows through as a thin divider.
 */
package com.sydetia.gridproject_android.base.dragset.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A thin gap below each item.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 1);
    }
}
