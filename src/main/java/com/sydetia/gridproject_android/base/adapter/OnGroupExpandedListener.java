/*
 * Callback that reports the position of a group that has just been expanded.
 */
package com.sydetia.gridproject_android.base.adapter;

/**
 * 分组展开回调
 */

public interface OnGroupExpandedListener {
    void onGroupExpanded(int groupPosition);
}
