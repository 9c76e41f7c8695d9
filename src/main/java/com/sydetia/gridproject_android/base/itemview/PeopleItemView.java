/*
 * Shows one person's name and sex in a list row. findViewsByIds caches both text views and
 * registers this view as the name's click listener. setObject fills them from a PeopleItem, and
 * onClick logs the tapped name.
 */
package com.sydetia.gridproject_android.base.itemview;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.item.Item;
import com.sydetia.gridproject_android.base.item.PeopleItem;

public class PeopleItemView extends AbsLinearLayout {

    private TextView nameTV;
    private TextView sexTV;

    public PeopleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PeopleItemView(Context context) {
        super(context);
    }

    @Override
    public void findViewsByIds(Bundle savedInstanceState) {
        super.findViewsByIds(savedInstanceState);

        nameTV = (TextView) findViewById(R.id.ip_tv_name);
        sexTV = (TextView) findViewById(R.id.ip_tv_sex);

        nameTV.setOnClickListener(this);
    }

    @Override
    public void setObject(Item item, int position, ItemAdapter.OnViewClickListener listener) {
        super.setObject(item, position, listener);
        // The item must be a PeopleItem, otherwise this cast throws ClassCastException.
        PeopleItem peopleItem = (PeopleItem) item;
        nameTV.setText(peopleItem.getName());
        sexTV.setText(peopleItem.getSex());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the name view was given this listener in findViewsByIds. Its current text is
        // written to the error log under the tag "Test".
        switch (v.getId()) {
            case R.id.ip_tv_name:
                Log.e("Test",((TextView)v).getText().toString());
                break;
        }
    }
}
