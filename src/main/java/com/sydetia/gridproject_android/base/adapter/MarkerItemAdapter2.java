/*
 * Shows a list of account codes, each row with a delete control, in an Android list view. The
 * constructor copies only the user code of each UserInfoItem into a list of its own, so removing
 * rows never changes the caller's list. getView recycles row views through a ViewHolder kept in
 * the view tag. On every bind it attaches a new click handler to the delete control; a click
 * removes that row's entry and then reports the position to the optional OnLabelClickListener.
 */
package com.sydetia.gridproject_android.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.item.UserInfoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号列表，可删除单项
 */
public class MarkerItemAdapter2 extends BaseAdapter {

    /**
     * This copy of the codes is owned by the adapter; getCount, getItem, getView and removals all
     * read or change this list only.
     */
    private ArrayList<String> mOriginalValues;
    private Context context;
    private MarkerItemAdapter2.OnLabelClickListener onLabelClickListener;

    public MarkerItemAdapter2 (Context context, List<UserInfoItem> mOriginalValues) {
        this.context = context;
        this.mOriginalValues = new ArrayList<>();
        for (int i = 0; i < mOriginalValues.size(); i++) {
            this.mOriginalValues.add(mOriginalValues.get(i).getUserCode());
        }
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

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflate.inflate(R.layout.item_account_info, null);
            holder.tv_account_name = (TextView) convertView.findViewById(R.id.tv_account_name);
            holder.img_del_acount = (TextView) convertView.findViewById(R.id.img_del_acount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_account_name.setText(mOriginalValues.get(position));
        // A new handler is set on every bind because a recycled row still holds the old one, whose
        // captured position belongs to a different entry.
        holder.img_del_acount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry is removed before the callback runs, so the listener sees the shorter
                // list and receives the index the entry had before removal.
                mOriginalValues.remove(position);
                if (onLabelClickListener != null) {
                    onLabelClickListener.onLabelClick(position);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView tv_account_name;
        TextView img_del_acount;
    }

    public void setOnLabelClickListener(MarkerItemAdapter2.OnLabelClickListener onLabelClickListener) {
        this.onLabelClickListener = onLabelClickListener;
    }

    public interface OnLabelClickListener {
        void onLabelClick(int position);
    }
}
