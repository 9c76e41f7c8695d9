/*
 * Shows one row per task attachment, displaying its file name. setData swaps in a new list and
 * refreshes the view. Recycled rows are reused and only their text is reset.
 */
package com.sydetia.gridproject_android.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.item.CommunityTaskDetailtem;

import java.util.List;

/**
 * 任务附件列表（文件名）
 */
public class FileAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Must be non-null: getCount calls size() on it directly.
     */
    private List<CommunityTaskDetailtem.FileListBean> list;

    public FileAdapter(Context context, List<CommunityTaskDetailtem.FileListBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setData(List<CommunityTaskDetailtem.FileListBean> list) {
        this.list = list;
        // The adapter keeps the list passed in, so later changes to that list show after the next
        // notify.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CommunityTaskDetailtem.FileListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it changes when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_task_file, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_file_name)).setText(getItem(position).getFileName());
        return convertView;
    }
}
