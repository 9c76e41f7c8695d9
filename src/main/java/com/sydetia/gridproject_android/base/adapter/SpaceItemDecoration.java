/*
 * Gives every RecyclerView item an offset of mSpace on its left, right and bottom, and a top
 * offset only on the item at adapter position 0. With a space of 10, the first item starts 10 from
 * the top and later items sit 10 apart, not 20.
 */
package com.sydetia.gridproject_android.base.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    int mSpace;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        //这里设置左右边距
        outRect.left = mSpace;
        outRect.right = mSpace;
        //下边距
        outRect.bottom = mSpace;
        //因为这里需要设置顶部边距,所以我们需要判断第一个item
        if (parent.getChildAdapterPosition(view) == 0) {
            //顶部边距
            outRect.top = mSpace;
        }
    }

    public SpaceItemDecoration(int space) {
        this.mSpace = space;
    }

}
