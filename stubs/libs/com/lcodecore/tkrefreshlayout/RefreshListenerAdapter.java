/*
 * Stands in for RefreshListenerAdapter of TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout),
 * which no registry here serves. The app overrides onRefresh and onLoadMore only.
 */
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
