/*
 * Adapts grids and their camera parts to the shared selectable two-level list. Grids are the
 * groups, titled by grid name, and camera parts are the children, titled by part name. Selection
 * and view binding come from SelectableCameraListAdapter.
 */
package com.sydetia.gridproject_android.base.adapter;

import android.content.Context;

import com.sydetia.gridproject_android.base.item.GridItemAndPart;

import java.util.List;

/**
 * Grids and their camera parts, one selectable.
 */
public class ExpandableMoniterListAdapter extends SelectableCameraListAdapter<GridItemAndPart, GridItemAndPart.CameraPart> {

    private OnLabelClickListener onLabelClickListener;

    public ExpandableMoniterListAdapter(Context context, List<GridItemAndPart> groupData, OnLabelClickListener onLabelClickListener) {
        super(context, groupData);
        this.onLabelClickListener = onLabelClickListener;
    }

    @Override
    protected List<GridItemAndPart.CameraPart> children(GridItemAndPart group) {
        // Must not return null: the base class calls size() and get() on it.
        return group.getCameraPartList();
    }

    @Override
    protected String groupTitle(GridItemAndPart group) {
        return group.getGridName();
    }

    @Override
    protected String childTitle(GridItemAndPart.CameraPart child) {
        return child.getPartName();
    }

    public interface OnLabelClickListener {
        void onLabelClick(GridItemAndPart item);
    }
}
