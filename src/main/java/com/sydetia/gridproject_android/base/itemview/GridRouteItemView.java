/*
 * Binds a grid route entry to a list row. setObject fills only the label, showing the street,
 * community and staff names separated by three spaces.
 */
package com.sydetia.gridproject_android.base.itemview;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.item.GridRouteItem;
import com.sydetia.gridproject_android.base.item.Item;

public class GridRouteItemView extends AbsRelativeLayout {

    private LinearLayout layout;
    private TextView tv_start_date, tv_start_time, tv_end_time, tv_content, tv_label, tv_start_pm;

    public GridRouteItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridRouteItemView(Context context) {
        super(context);
    }

    @Override
    public void findViewsByIds(Bundle bundle) {
        super.findViewsByIds(bundle);
        layout = findViewById(R.id.layout);
        tv_start_date = findViewById(R.id.tv_start_date);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_end_time = findViewById(R.id.tv_end_time);
        tv_content = findViewById(R.id.tv_content);
        tv_label = findViewById(R.id.tv_label);
        tv_start_pm = findViewById(R.id.tv_start_pm);
    }

    @Override
    public void onClick(View v) {
        // Adds nothing to the base handler, which forwards the click with the bound position.
        super.onClick(v);
    }

    @Override
    public void setObject(Item item, int position, ItemAdapter.OnViewClickListener onViewClickListener) {
        super.setObject(item, position, onViewClickListener);
        // The adapter must pass a GridRouteItem; any other Item type throws a ClassCastException.
        GridRouteItem routeItem = (GridRouteItem) item;
        // For street "A", community "B" and staff "C" the label reads "A   B   C". A null name is
        // concatenated as the text "null".
        tv_label.setText(routeItem.getStreetName() + "   " + routeItem.getCommunityName() + "   " + routeItem.getStaffName());
    }

}
