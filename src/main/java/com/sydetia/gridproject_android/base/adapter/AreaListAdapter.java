/*
 * Shows a RecyclerView list of MapPathItem area names, one inflated row per item, and hands the
 * tapped item to the registered OnLabelClickListener. The list passed to the constructor or to
 * setData is held by reference, so clear also empties the caller's list.
 */
package com.sydetia.gridproject_android.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.item.MapPathItem;

import java.util.List;

public class AreaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MapPathItem> mList;
    private AreaListAdapter.OnLabelClickListener onLabelClickListener;
    public AreaListAdapter(List<MapPathItem> mList) {
        this.mList = mList;
    }
    public interface OnLabelClickListener {
        void onLabelClick(MapPathItem bean);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_area_, parent, false);
        return new AreaListAdapter.Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        AreaListAdapter.Holder viewHolder = (AreaListAdapter.Holder) holder;
        final MapPathItem bean = mList.get(position);
        viewHolder.textView.setText(bean.getAreaName());

        // The listener field is read when the row is tapped, not when it is bound, so a listener
        // set after binding still receives clicks.
        viewHolder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLabelClickListener.onLabelClick(bean);
            }
        });

    }

    public void setOnLabelClickListener(AreaListAdapter.OnLabelClickListener onLabelClickListener) {
        this.onLabelClickListener = onLabelClickListener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * A null argument keeps the current list but still refreshes every row.
     */
    public void setData(List<MapPathItem> imgItems) {
        if (imgItems != null) {
            this.mList = imgItems;
        }
        notifyDataSetChanged();
    }



    public void clear() {
        if (mList != null) {
            mList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up the name text and the clickable parent layout once per inflated row, so binding
     * does not search the view tree again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        private final TextView textView;
        private final RelativeLayout parent;

        public Holder(View itemView) {
            super(itemView);
            textView=itemView.findViewById(R.id.name);
            parent=itemView.findViewById(R.id.parent);
        }
    }
}
