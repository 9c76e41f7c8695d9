/*
 * Ends both the refresh and the load-more animations at once, so the caller does not need to know
 * which one is running.
 */
package com.sydetia.gridproject_android.base.utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

/**
 * 结束下拉刷新和上拉加载的动画
 */
public class RefreshLayoutHelper {

    public static void stopRefreshLayout(TwinklingRefreshLayout refreshLayout) {
        // A null layout is skipped without error.
        if (refreshLayout != null) {
            refreshLayout.finishRefreshing();
            refreshLayout.finishLoadmore();
        }
    }
}
