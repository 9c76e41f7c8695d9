/*
 * Backs an ExpandableListView whose groups are grids with their staff and whose children are
 * buildings with room counts. getGroupView fills the grid name and rebuilds one staff row per
 * non-null staff entry inside the group layout. It also stores the group's indicator ImageView in
 * mIndicators, so that setIndicatorState can swap the fold and unfold icons. Tapping a staff phone
 * starts a direct call. Tapping a building opens BasicDataHouseItemActy with a HouseItem holding
 * that building's id and name. Group expansion is logged and forwarded to an optional
 * OnGroupExpandedListener, and setData swaps the list and redraws.
 */
package com.sydetia.gridproject_android.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.acty.BasicDataHouseItemActy;
import com.sydetia.gridproject_android.base.item.HouseItem;
import com.sydetia.gridproject_android.base.item.HouseItem2Leader;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.Collections;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {


    private static final String TAG = "MonitoringList";

    private Context context;
    private List<HouseItem2Leader> groupData;

    private OnLabelClickListener onLabelClickListener;

    /**
     * Optional. While it is null, expanding a group is only logged.
     */
    private OnGroupExpandedListener mOnGroupExpandedListener;

    public void setOnGroupExpandedListener(OnGroupExpandedListener onGroupExpandedListener) {
        mOnGroupExpandedListener = onGroupExpandedListener;
    }

    /**
     * Maps a group position to the indicator view of the row last bound for that group. Entries
     * are added only in getGroupView.
     */
    private SparseArray<ImageView> mIndicators;

    /**
     * The group must already have been bound by getGroupView. Otherwise mIndicators.get returns
     * null and the call throws NullPointerException.
     */
    public void setIndicatorState(int groupPosition, boolean isExpand) {
        //根据isExpand 设置图标
        if (isExpand) {
            mIndicators.get(groupPosition).setImageResource(R.mipmap.list_btn_fold);
        } else {
            mIndicators.get(groupPosition).setImageResource(R.mipmap.list_btn_unfold);
        }
    }

    public ExpandableListAdapter(Context context,
                                 List<HouseItem2Leader> groupData, OnLabelClickListener onLabelClickListener) {
        this.context = context;
        this.groupData = groupData;

        mIndicators = new SparseArray<>();
        this.onLabelClickListener = onLabelClickListener;
    }

    @Override
    public int getGroupCount() {
        // groupData must be non-null; the constructor stores it without a check.
        return groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group must have a non-null buildings list.
        return groupData.get(groupPosition).getBuildings().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupData.get(groupPosition).getBuildings().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so child ids repeat across groups, for example child 0 of every
        // group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // The views are inflated and looked up once per row object, then cached in the view tag
        // for later rebinds.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.group_view_item,parent,false);
            groupViewHolder = new GroupViewHolder();

            groupViewHolder.relative_layout = (AutoLinearLayout) convertView.findViewById(R.id.lauout_wgy);
            groupViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.group_view_title);
            groupViewHolder.ivIndicator = (ImageView) convertView.findViewById(R.id.group_view_status_icon);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();

        }
        HouseItem2Leader groupItem = groupData.get(groupPosition);
        groupViewHolder.tvTitle.setText(groupItem.getGridName());
        if (groupItem.getStaffDOs() != null) {
            // This removes every null entry from the model's own staff list, which changes the
            // data object itself. viewFactory can then call getters on each entry.
            groupItem.getStaffDOs().removeAll(Collections.singleton(null));
            viewFactory(groupItem.getStaffDOs(), groupViewHolder.relative_layout);
        }

        // The indicator is recorded before setIndicatorState, which reads it back from
        // mIndicators.
        mIndicators.put(groupPosition, groupViewHolder.ivIndicator);
        setIndicatorState(groupPosition, isExpanded);
        return convertView;
    }

    /**
     * Sizes the container to 100 per staff member plus 100, so 3 staff give a height of 400. It
     * clears old rows first, because a recycled group view still holds the previous group's staff.
     * Each staff member gets one inflated row whose name and phone views are fixed to a height of
     * 100 and centred.
     */
    public void viewFactory(List<HouseItem2Leader.StaffDOsBean> staffDOsBeanList, AutoLinearLayout relative) {
        int i;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup.LayoutParams lp = relative.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = staffDOsBeanList.size()*100+100;
        relative.setLayoutParams(lp);
        relative.removeAllViews();

        for (i= 0; i < staffDOsBeanList.size(); i++) {
            View content = layoutInflater.inflate(R.layout.item_staffs, null, false);
            if (staffDOsBeanList != null) {
                // The row's view id becomes the staff id.
                content.setId(staffDOsBeanList.get(i).getStaffId());

                TextView textView = (TextView) content.findViewById(R.id.tv_wgy_name);
                textView.setHeight(100);
                textView.setGravity(Gravity.CENTER);

                final TextView phoneTV=content.findViewById(R.id.tv_wgy_phone);

                phoneTV.setHeight(100);
                phoneTV.setGravity(Gravity.CENTER);
                textView.setText(staffDOsBeanList.get(i).getName());

                phoneTV.setText(staffDOsBeanList.get(i).getContactMobile());
                // At click time the dialled number is read from phoneTV's text, and ACTION_CALL is
                // started directly, with no permission request in this path.
                phoneTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:"+phoneTV.getText()));
                        context.startActivity(intent);
                    }
                });

                relative.addView(content);
            }
        }
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_view_item,parent,false);
            childViewHolder = new ChildViewHolder();

            childViewHolder.layout = (AutoRelativeLayout) convertView.findViewById(R.id.layout);
            childViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.child_view_title);
            childViewHolder.ih_tv_hushu = (TextView) convertView.findViewById(R.id.ih_tv_hushu);


            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        final HouseItem2Leader.BuildingsBean item = (HouseItem2Leader.BuildingsBean) (groupData.get(groupPosition).getBuildings()).get(childPosition);
        childViewHolder.tvTitle.setText(item.getBuildingName());
        // The counts are shown as "共 total 户-实住 real 户", so 12 and 9 give "共 12 户-实住 9 户".
        childViewHolder.ih_tv_hushu.setText("共 "+item.getTotalRoomNum()+" 户-实住 "+item.getRealHouseholdNum()+" 户");
        childViewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BasicDataHouseItemActy.class);

                // Only the building id and name are filled. putExtra accepts the object only
                // because HouseItem is Serializable or Parcelable.
                HouseItem houseItem=new HouseItem();
                houseItem.setBuildingId(item.getBuildingId());
                houseItem.setBuildingName(item.getBuildingName());
                intent.putExtra("houseItem",houseItem);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * A null list keeps the previous data, but the list is still redrawn.
     */
    public void setData(List<HouseItem2Leader> groupListBeans) {
        if (groupListBeans != null) {
            groupData = groupListBeans;
        }
        notifyDataSetChanged();
    }

    public void setOnLabelClickListener(OnLabelClickListener onLabelClickListener) {
        this.onLabelClickListener = onLabelClickListener;
    }

    public interface OnLabelClickListener {
        void onLabelClick(HouseItem2Leader item);
    }

    /**
     * The expansion is forwarded only when a listener has been set.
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

    /**
     * Caches the views of one group row. relative_layout is the container that viewFactory refills
     * with staff rows.
     */
    private static class GroupViewHolder {
        AutoLinearLayout relative_layout;
        TextView tvTitle;
        ImageView ivIndicator;
    }

    private static class ChildViewHolder {
        AutoRelativeLayout layout;
        TextView tvTitle;
        TextView ih_tv_hushu;
    }
}
