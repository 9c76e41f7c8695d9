package com.sydetia.gridproject_android.base.adapter;

import android.content.Context;

import com.sydetia.gridproject_android.base.moniter.GroupListBean;
import com.sydetia.gridproject_android.base.moniter.SearchBean;

import java.util.List;

/**
 * The video platform's device groups and the cameras a name search found, one selectable.
 */
public class ExpandableMoniterSearchListAdapter extends SelectableCameraListAdapter<SearchBean, SearchBean.ChildsBean> {

    private OnLabelClickListener onLabelClickListener;

    public ExpandableMoniterSearchListAdapter(Context context, List<SearchBean> groupData, OnLabelClickListener onLabelClickListener) {
        super(context, groupData);
        this.onLabelClickListener = onLabelClickListener;
    }

    @Override
    protected List<SearchBean.ChildsBean> children(SearchBean group) {
        return group.getChilds();
    }

    @Override
    protected String groupTitle(SearchBean group) {
        return group.getName();
    }

    @Override
    protected String childTitle(SearchBean.ChildsBean child) {
        return child.getName().trim().replace(" ", "");
    }

    /** The same callback as ExpandableMoniter2ListAdapter's, so one screen can listen to both lists. */
    public interface OnLabelClickListener {
        void onLabelClick(GroupListBean item);
    }
}
