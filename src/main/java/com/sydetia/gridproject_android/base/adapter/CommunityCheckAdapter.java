/*
 * Feeds a list widget with resident check entries, each row showing the resident's name and
 * residence, the check status and the exception type name. The adapter starts with its own empty
 * list, so rows appear only after setData supplies a list. getView then reuses recycled rows
 * through a ViewHolder stored in the view's tag.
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

import java.util.ArrayList;
import java.util.List;

public class CommunityCheckAdapter extends BaseAdapter {

    private Context context;
    private List<CommunityTaskDetailtem.GridResidentDOListBean> mOriginalValues;

    public CommunityCheckAdapter(Context context,List<CommunityTaskDetailtem.GridResidentDOListBean> strings) {
        this.context = context;
        mOriginalValues = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mOriginalValues.size();
    }

    @Override
    public CommunityTaskDetailtem.GridResidentDOListBean getItem(int position) {
        return mOriginalValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an item's id changes when the list contents
        // shift.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated and its four text views are cached only when no recycled view is
        // offered. Otherwise the cached holder is read back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_community_task_check, null);
           holder.tv_name=convertView.findViewById(R.id.tv_name);
           holder.tv_liveLocation=convertView.findViewById(R.id.tv_liveLocation);
           holder.tv_status=convertView.findViewById(R.id.tv_status);
           holder.tv_checkDesc=convertView.findViewById(R.id.tv_checkDesc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CommunityTaskDetailtem.GridResidentDOListBean bean  = mOriginalValues.get(position);

       holder.tv_name.setText(bean.getResidentDO().getName());
        holder.tv_liveLocation.setText(bean.getResidentDO().getLiveLocation());
        holder.tv_status.setText(bean.getCheckStatus());

        holder.tv_checkDesc.setText(bean.getExceptionTypeName());


        return convertView;
    }


    /**
     * Replaces the list by reference and redraws, so the adapter reads the caller's list directly
     * afterwards.
     */
    public void setData(List<CommunityTaskDetailtem.GridResidentDOListBean> strings) {
        mOriginalValues = strings;
        notifyDataSetChanged();
    }


    class ViewHolder {

       TextView tv_name;
       TextView tv_liveLocation;
       TextView tv_status;
       TextView tv_checkDesc;

    }
}
