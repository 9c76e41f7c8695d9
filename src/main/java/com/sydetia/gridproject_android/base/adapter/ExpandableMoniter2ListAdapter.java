/*
 * Backs an ExpandableListView of departments (groups) and their devices (children), and lets the
 * user select one device at a time. Group rows show the department name and register their fold
 * indicator in mIndicators for setIndicatorState. Child rows show the device name with spaces
 * removed. Tapping a child calls setSelectItem, which stores the group and child positions and
 * redraws, so that only the matching row gets a grey background. getSelectItem turns the stored
 * pair back into the device bean, and setData replaces the list and clears the selection.
 */
package com.sydetia.gridproject_android.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.moniter.GroupListBean;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

public class ExpandableMoniter2ListAdapter extends BaseExpandableListAdapter {


    private static final String TAG = "MonitoringList";

    private Context context;
    private List<GroupListBean> groupData;

    private OnLabelClickListener onLabelClickListener;

    /**
     * Optional. While it is null, group expansion is only logged.
     */
    private OnGroupExpandedListener mOnGroupExpandedListener;

    /**
     * A value of -1 in either field means no selection; getSelectItem needs both to be set. Only
     * setSelectItem sets them, and setData clears them.
     */
    private int selectItem = -1;
    private int selectGroupItem = -1;

    public void setOnGroupExpandedListener(OnGroupExpandedListener onGroupExpandedListener) {
        mOnGroupExpandedListener = onGroupExpandedListener;
    }

    /**
     * Maps a group position to the indicator view last bound for it. Entries are filled only by
     * getGroupView.
     */
    private SparseArray<ImageView> mIndicators;

    /**
     * The group must have been bound by getGroupView first, or mIndicators.get returns null and
     * the call throws.
     */
    public void setIndicatorState(int groupPosition, boolean isExpand) {
        //根据isExpand 设置图标
        if (isExpand) {
            mIndicators.get(groupPosition).setImageResource(R.mipmap.list_btn_fold);
        } else {
            mIndicators.get(groupPosition).setImageResource(R.mipmap.list_btn_unfold);
        }
    }

    public ExpandableMoniter2ListAdapter(Context context,
                                         List<GroupListBean> groupData, OnLabelClickListener onLabelClickListener) {
        this.context = context;
        this.groupData = groupData;

        mIndicators = new SparseArray<>();
        this.onLabelClickListener = onLabelClickListener;
    }

    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every department must have a non-null device list.
        return groupData.get(groupPosition).getDvcInfoList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupData.get(groupPosition).getDvcInfoList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            // The group layout is shared with the grid adapter, but only the title and indicator
            // are filled here.
            convertView = LayoutInflater.from(context).inflate(R.layout.group_view_item,parent,false);
            groupViewHolder = new GroupViewHolder();

            groupViewHolder.relative_layout = (AutoLinearLayout) convertView.findViewById(R.id.lauout_wgy);
            groupViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.group_view_title);
            groupViewHolder.ivIndicator = (ImageView) convertView.findViewById(R.id.group_view_status_icon);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();

        }
        GroupListBean groupItem = groupData.get(groupPosition);
        groupViewHolder.tvTitle.setText(groupItem.getDeptName());

        mIndicators.put(groupPosition, groupViewHolder.ivIndicator);
        setIndicatorState(groupPosition, isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.part_child_view_item,parent,false);
            childViewHolder = new ChildViewHolder();

            childViewHolder.layout = (AutoRelativeLayout) convertView.findViewById(R.id.layout);
            childViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.child_view_title);
            childViewHolder.ih_tv_hushu = (TextView) convertView.findViewById(R.id.ih_tv_hushu);


            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }


        final GroupListBean.DvcInfoListBean item = groupData.get(groupPosition).getDvcInfoList().get(childPosition);
        // trim and replace remove every plain space, so " Cam 01 " is shown as "Cam01". A null
        // device name throws here.
        childViewHolder.tvTitle.setText(item.getDvcName().trim().replace(" ",""));
        childViewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Positions are captured at bind time, and a click only moves the selection, which
                // redraws the whole list.
                setSelectItem(groupPosition, childPosition);
            }
        });

        // highlight the selected child
        if (childPosition == selectItem && groupPosition == selectGroupItem) {
            // Both branches set the background because convertView may be a recycled row that was
            // highlighted before. Color.rgb(211, 211, 211) is a light grey.
            convertView.setBackgroundColor(Color.rgb(211, 211, 211));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        return convertView;
    }

    /**
     * Returns null while there is no data or no selection. Otherwise the stored positions must
     * still be valid in the current groupData, which holds after setData resets them.
     */
    public GroupListBean.DvcInfoListBean getSelectItem(){
        if (groupData == null || selectGroupItem == -1 || selectItem == -1) return null;
        GroupListBean.DvcInfoListBean item = groupData.get(selectGroupItem).getDvcInfoList().get(selectItem);
        return item;
    }

    /**
     * The group position comes first, then the child. Neither is bounds-checked, and bad values
     * only fail later in getSelectItem.
     */
    public void setSelectItem(int selectGroupItem, int selectItem){
        this.selectItem = selectItem;
        this.selectGroupItem = selectGroupItem;
        notifyDataSetChanged();
    }

    /**
     * A null list keeps the previous data and selection but still triggers a redraw.
     */
    public void setData(List<GroupListBean> groupListBeans) {
        if (groupListBeans != null) {
            groupData = groupListBeans;
            // The old positions may not exist in the new list, so the selection is reset together
            // with the data.
            selectItem = -1;
            selectGroupItem = -1;
        }
        notifyDataSetChanged();
    }

    public void setOnLabelClickListener(OnLabelClickListener onLabelClickListener) {
        this.onLabelClickListener = onLabelClickListener;
    }

    public interface OnLabelClickListener {
        void onLabelClick(GroupListBean item);
    }

    /**
     * Logs the expansion, then forwards it only when a listener has been set.
     */
    @Override
    public void onGroupExpanded(int groupPosition) {
        Log.d(TAG, "onGroupExpanded() called with: groupPosition = [" + groupPosition + "]");
        if(mOnGroupExpandedListener != null){
            mOnGroupExpandedListener.onGroupExpanded(groupPosition);
        }
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        Log.d(TAG, "onGroupCollapsed() called with: groupPosition = [" + groupPosition + "]");
    }

    private static class GroupViewHolder {
        AutoLinearLayout relative_layout;
        TextView tvTitle;
        ImageView ivIndicator;
    }

    /**
     * ih_tv_hushu is looked up but never filled by this adapter.
     */
    private static class ChildViewHolder {
        AutoRelativeLayout layout;
        TextView tvTitle;
        TextView ih_tv_hushu;
    }
}
