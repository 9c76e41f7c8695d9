/*
 * Backs a ListView with a heterogeneous list of Item objects, each naming its own row layout.
 * getView inflates that layout, tags the view with the layout id and calls findViewsByIds once on
 * the new view. It then binds with setObject on every call, passing the row position and the
 * shared click listener. The list methods change the data without notifying the ListView, so
 * callers must call notifyDataSetChanged afterwards.
 */
package com.sydetia.gridproject_android.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sydetia.gridproject_android.base.item.Item;
import com.sydetia.gridproject_android.base.itemview.ItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：每个Item用自己的布局（getItemLayoutId），布局的根View实现ItemView，
 * 新建时调用findViewsByIds，每次绑定调用setObject
 */
public class ItemAdapter extends BaseAdapter {

    public interface OnViewClickListener {
        void onViewClick(View view, int position);
    }

    private final LayoutInflater inflater;
    /**
     * Replaced wholesale by setItems, which keeps the caller's list itself, so the caller's later
     * changes show up here too.
     */
    private List<Item> items = new ArrayList<>();
    private OnViewClickListener onViewClickListener;

    public ItemAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.onViewClickListener = listener;
    }

    public void add(Item item) {
        items.add(item);
    }

    public void addItems(List<? extends Item> list) {
        items.addAll(list);
    }

    public void setItems(List<Item> list) {
        items = list;
    }

    public List getItems() {
        // Returns the live list, not a copy.
        return items;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0..size-1.
     */
    public void remove(int position) {
        items.remove(position);
    }

    public void clear() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = getItem(position);
        // The layout id identifies the row type, e.g. two Items with different layouts never share
        // a recycled view.
        int layoutId = item.getItemLayoutId();
        View view = convertView;
        // 只复用同一布局生成的View
        if (view == null || !Integer.valueOf(layoutId).equals(view.getTag())) {
            view = inflater.inflate(layoutId, parent, false);
            view.setTag(layoutId);
            ((ItemView) view).findViewsByIds(null);
        }
        ((ItemView) view).setObject(item, position, onViewClickListener);
        return view;
    }
}
