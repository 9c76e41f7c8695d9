/*
 * Lists supervision records in an Android list view, each row showing the record's creator name
 * and supervision time. The adapter holds the caller's list by reference, so rows follow that
 * list's current contents once notifyDataSetChanged is called. getView inflates the row layout
 * only when no convertView is offered; otherwise it reuses the ViewHolder stored in the view's
 * tag.
 */
package com.sydetia.gridproject_android.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.item.SuperviseItem;

import java.util.List;

/**
 * 监督列表
 */


public class SuperivseAdapter extends BaseAdapter {

    private List<SuperviseItem> mOriginalValues;
    private Context context;
    private SuperivseAdapter.OnLabelClickListener onLabelClickListener;

    public SuperivseAdapter (Context context, List<SuperviseItem> mOriginalValues) {
        this.context = context;
        this.mOriginalValues = mOriginalValues;
    }

    @Override
    public int getCount() {
        return mOriginalValues.size();
    }

    @Override
    public Object getItem(final int position) {
        return mOriginalValues.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A reused row brings its ViewHolder back through the view tag, so findViewById runs once
        // per inflated row, not on every bind.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflate.inflate(R.layout.item_supervise, null);
            holder.tv_supersive_name = (TextView) convertView.findViewById(R.id.tv_supersive_name);
            holder.tv_supersive_time = (TextView) convertView.findViewById(R.id.tv_supersive_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both text fields are set on every bind, so a recycled row never keeps the text of the
        // entry it showed before.
        SuperviseItem item = mOriginalValues.get(position);
        holder.tv_supersive_name.setText(item.getCreatorName());
        holder.tv_supersive_time.setText(item.getSuperviseDatetime());


        return convertView;
    }

    class ViewHolder {
        TextView tv_supersive_name;
        TextView tv_supersive_time;
    }

    public void setOnLabelClickListener(SuperivseAdapter.OnLabelClickListener onLabelClickListener) {
        this.onLabelClickListener = onLabelClickListener;
    }

    public interface OnLabelClickListener {
        void onLabelClick(int position);
    }
}
