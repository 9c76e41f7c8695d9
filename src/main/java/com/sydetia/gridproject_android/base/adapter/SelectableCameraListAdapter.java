/*
 * Base for two-level camera lists. Subclasses supply each group's child list and the group and
 * child titles, and this class does the inflating and binding. At most one child is selected at a
 * time, stored as a group and child index pair with -1 meaning none. Tapping a child row sets the
 * selection and redraws the list, which paints the selected row grey and every other row
 * transparent. setData replaces the groups and clears the selection, so the stored indices never
 * point into an old list.
 */
package com.sydetia.gridproject_android.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetia.gridproject_android.R;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

/**
 * Two-level list of camera groups and their cameras, with one selected camera across all groups,
 * drawn with a grey background.
 */
public abstract class SelectableCameraListAdapter<G, C> extends BaseExpandableListAdapter {

    private Context context;
    private List<G> groupData;
    /**
     * Maps each group position to the indicator image last bound for it; entries are filled only
     * by getGroupView.
     */
    private SparseArray<ImageView> mIndicators = new SparseArray<>();
    /**
     * Child index of the selection within group selectGroupItem; -1 when nothing is selected.
     */
    private int selectItem = -1;
    private int selectGroupItem = -1;

    protected SelectableCameraListAdapter(Context context, List<G> groupData) {
        this.context = context;
        this.groupData = groupData;
    }

    protected abstract List<C> children(G group);

    protected abstract String groupTitle(G group);

    protected abstract String childTitle(C child);

    public void setIndicatorState(int groupPosition, boolean isExpand) {
        // Precondition: getGroupView must already have bound this group position, or get() returns
        // null and this throws.
        mIndicators.get(groupPosition).setImageResource(isExpand ? R.mipmap.list_btn_fold : R.mipmap.list_btn_unfold);
    }

    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children(groupData.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children(groupData.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the child's position within its group, so children in different groups share
        // ids.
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.group_view_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.group_view_title)).setText(groupTitle(groupData.get(groupPosition)));
        // Recorded before setIndicatorState, which looks the image up in this map.
        mIndicators.put(groupPosition, (ImageView) convertView.findViewById(R.id.group_view_status_icon));
        setIndicatorState(groupPosition, isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.part_child_view_item, parent, false);
        }
        C item = children(groupData.get(groupPosition)).get(childPosition);
        ((TextView) convertView.findViewById(R.id.child_view_title)).setText(childTitle(item));
        ((AutoRelativeLayout) convertView.findViewById(R.id.layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectItem(groupPosition, childPosition);
            }
        });
        // Sets both colours explicitly, so a recycled row that was selected before loses its grey.
        convertView.setBackgroundColor(childPosition == selectItem && groupPosition == selectGroupItem
                ? Color.rgb(211, 211, 211) : Color.TRANSPARENT);
        return convertView;
    }

    /** The selected camera, or null when none is selected. */
    public C getSelectItem() {
        // Both indices must be set; the selection is assumed to still be in range, which holds as
        // long as data changes go through setData.
        if (groupData == null || selectGroupItem == -1 || selectItem == -1) return null;
        return children(groupData.get(selectGroupItem)).get(selectItem);
    }

    public void setSelectItem(int selectGroupItem, int selectItem) {
        this.selectItem = selectItem;
        this.selectGroupItem = selectGroupItem;
        // Redraws the list so the old row loses its highlight and the new one gains it.
        notifyDataSetChanged();
    }

    public void setData(List<G> data) {
        // A null list keeps the current groups and selection, and the list is still refreshed.
        if (data != null) {
            groupData = data;
            selectItem = -1;
            selectGroupItem = -1;
        }
        notifyDataSetChanged();
    }
}
