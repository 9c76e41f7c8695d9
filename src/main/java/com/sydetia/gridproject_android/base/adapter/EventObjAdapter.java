/*
 * Shows an event's related objects read-only, with each row giving a bracketed type name, the
 * object name and the address. It uses the same row layout as EventAddObjAdapter but registers no
 * delete click.
 */
package com.sydetia.gridproject_android.base.adapter;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.item.events.MoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class EventObjAdapter extends BaseQuickAdapter<MoiItem, BaseViewHolder> {

    public EventObjAdapter(List<MoiItem> data) {
        super(data);
        mLayoutResId = R.layout.item_event_detail_related_object;
    }

    @Override
    protected void convert(BaseViewHolder holder, MoiItem item) {
        holder.setText(R.id.tedro_tv_typename, "【" + item.getTypeName() + "】 " + item.getMoiName());
        holder.setText(R.id.tedro_tv_address, item.getAddress());
    }
}
