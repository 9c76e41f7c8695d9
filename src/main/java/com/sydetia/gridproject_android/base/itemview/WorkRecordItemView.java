/*
 * Binds a WorkRecordItem to a list row. findViewsByIds caches four text views, and setObject fills
 * the creator name, update time and title, then shows or hides the source marker.
 */
package com.sydetia.gridproject_android.base.itemview;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.item.Item;
import com.sydetia.gridproject_android.base.item.WorkRecordItem;

public class WorkRecordItemView extends AbsRelativeLayout{

    private TextView staffNameTV;
    private TextView timeTV;
    private TextView labelTV;
    private TextView sourceTV;

    public WorkRecordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WorkRecordItemView(Context context) {
        super(context);
    }

    @Override
    public void findViewsByIds(Bundle savedInstanceState) {
        super.findViewsByIds(savedInstanceState);

        staffNameTV = (TextView) findViewById(R.id.tv_staffName);
        timeTV = (TextView) findViewById(R.id.tv_time);
        labelTV = (TextView) findViewById(R.id.tv_label);
        sourceTV = (TextView) findViewById(R.id.tv_source);
    }

    @Override
    public void setObject(Item item, int position, ItemAdapter.OnViewClickListener listener) {
        super.setObject(item, position, listener);
        // The item must be a WorkRecordItem, otherwise this cast throws ClassCastException.
        WorkRecordItem workRecordItem = (WorkRecordItem) item;
        staffNameTV.setText(workRecordItem.getCreatorName());
        timeTV.setText(workRecordItem.getUpdateTime());
        labelTV.setText(workRecordItem.getTitle());
        // Only source 0 shows the marker. Any other value hides it with GONE, so a reused row does
        // not keep the marker and leaves no blank space for it.
        if (workRecordItem.getSource() == 0){
            sourceTV.setVisibility(VISIBLE);
        }else {
            sourceTV.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
