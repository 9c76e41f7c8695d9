/*
 * Same contract as the linear variant, but on a RelativeLayout base; the task, daily, form, route
 * and house row views all extend it. setObject records the row position and the adapter's click
 * listener, and onClick forwards a clicked child view with that position. Children report clicks
 * only when a subclass registers this view as their listener.
 */
package com.sydetia.gridproject_android.base.itemview;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.item.Item;
import com.zhy.autolayout.AutoRelativeLayout;

public class AbsRelativeLayout extends AutoRelativeLayout implements ItemView, View.OnClickListener {

    protected int position;
    protected ItemAdapter.OnViewClickListener onViewClickListener;
    protected Context ctx;

    /**
     * **整个Item**
     */
    public AbsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
    }

    public AbsRelativeLayout(Context context) {
        super(context);
        ctx = context;
    }

    @Override
    public void findViewsByIds(Bundle bundle) {
    }

    @Override
    public void setObject(Item item, int position, ItemAdapter.OnViewClickListener onViewClickListener) {
        if (onViewClickListener != null) {
            this.position = position;
            this.onViewClickListener = onViewClickListener;
        }
    }

    @Override
    public void onClick(View v) {
        // If no listener was ever bound, clicks are ignored.
        if (onViewClickListener != null) {
            onViewClickListener.onViewClick(v, position);
        }
    }
}
