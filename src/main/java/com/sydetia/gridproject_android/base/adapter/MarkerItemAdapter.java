/*
 * Suggests remembered accounts while the user types. The Filter scans the stored UserInfoItem list
 * for user codes starting with the typed prefix, stopping at maxShown matches. publishResults
 * swaps the result into mShown, which getCount, getItem and getView read. Each row shows just the
 * code, with its delete icon hidden.
 */
package com.sydetia.gridproject_android.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.item.UserInfoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号联想列表：按输入的前缀过滤已记住的账号，最多显示 maxShown 个
 */
public class MarkerItemAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private List<UserInfoItem> mOriginalValues;
    /**
     * Starts empty, so nothing shows until the first filter pass publishes results.
     */
    private List<String> mShown = new ArrayList<>();
    private int maxShown;

    public MarkerItemAdapter(Context context, List<UserInfoItem> mOriginalValues, int maxShown) {
        this.context = context;
        this.mOriginalValues = mOriginalValues;
        this.maxShown = maxShown;
    }

    @Override
    public int getCount() {
        return mShown.size();
    }

    @Override
    public Object getItem(int position) {
        return mShown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_account_info, parent, false);
            // Hidden once, when the row is first inflated, because recycled rows are always this
            // same layout.
            convertView.findViewById(R.id.img_del_acount).setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.tv_account_name)).setText(mShown.get(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                List<String> values = new ArrayList<>();
                for (UserInfoItem item : mOriginalValues) {
                    // A case-sensitive prefix match. A null prefix, or maxShown of 0 or less,
                    // yields no matches. For example, codes "a01", "a02", "b01" with prefix "a"
                    // and maxShown 1 give just "a01".
                    if (values.size() < maxShown && prefix != null && item.getUserCode().startsWith(prefix.toString())) {
                        values.add(item.getUserCode());
                    }
                }
                FilterResults results = new FilterResults();
                // A new list each pass, so the list being shown is never modified while filtering
                // runs.
                results.values = values;
                results.count = values.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mShown = (List<String>) results.values;
                // With no matches the data is marked invalid rather than changed, and the
                // suggestion dropdown is typically dismissed.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
