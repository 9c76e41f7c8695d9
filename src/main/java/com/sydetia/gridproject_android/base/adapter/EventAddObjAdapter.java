/*
 * Lists related objects chosen for a new event. Each row shows a bracketed type label, the object
 * name, its address and a delete icon. The row layout is set through mLayoutResId, which
 * BaseQuickAdapter inflates for each row.
 */
package com.sydetia.gridproject_android.base.adapter;

import android.view.View;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.event.EventAddObjMoisBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class EventAddObjAdapter extends BaseQuickAdapter<EventAddObjMoisBean, BaseViewHolder> {

    public EventAddObjAdapter(List<EventAddObjMoisBean> data) {
        super(data);
        mLayoutResId = R.layout.item_event_detail_related_object;
    }

    @Override
    protected void convert(BaseViewHolder holder, EventAddObjMoisBean item) {
        holder.getView(R.id.tedro_iv_delete).setVisibility(View.VISIBLE);
        holder.setText(R.id.tedro_tv_typename, "【" + getTypeName(item.attrType) + "】 " + item.moiName);
        holder.setText(R.id.tedro_tv_address, item.address);
        // Registers the delete icon as a child view, so its taps reach the adapter's item-child
        // click listener instead of the row click.
        holder.addOnClickListener(R.id.tedro_iv_delete);
    }

    // Unknown types are shown as their raw code
    private String getTypeName(String mType) {
        String result;
        // attrType must not be null, because switching on a null String throws
        // NullPointerException.
        switch (mType) {
            default:
                result = mType;
                break;
            case "CCR_RESIDENT":
                result = "居民";
                break;
            case "CCR_BUILDING_ROOM":
                result = "房屋";
                break;
            case "CCR_COMPANY":
                result = "组织";
                break;
            case "CCR_PART":
                result = "部件";
                break;
        }
        return result;
    }
}
