/*
 * List adapter for pop-up menu rows. Each row shows one PopMenuAction's name, in data-source
 * order, and a row's id is its position.
 */
package com.sydetia.gridproject_android.base.im.component.action;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydetia.gridproject_android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出菜单的列表适配器，每行显示动作名称，顺序同数据源
 */
public class PopDialogAdapter extends BaseAdapter {
    /**
     * Starts as an empty list, so getCount is 0 until setDataSource is called.
     */
    private List<PopMenuAction> dataSource = new ArrayList<>();

    public void setDataSource(List<PopMenuAction> dataSource) {
        // The caller's list is kept as is. Changes the caller makes later show only after another
        // notifyDataSetChanged.
        this.dataSource = dataSource;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public PopMenuAction getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view to reuse. Otherwise the
            // old row's label is simply overwritten.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pop_menu_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.pop_menu_label)).setText(getItem(position).getActionName());
        return convertView;
    }
}
