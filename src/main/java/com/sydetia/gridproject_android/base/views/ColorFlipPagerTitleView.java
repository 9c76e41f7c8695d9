/*
 * Tab title for a pager indicator whose text colour snaps between the normal and the selected
 * colour instead of blending, switching once a swipe between pages passes the halfway mark.
 */
package com.sydetia.gridproject_android.base.views;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 标签标题：滑过一半时在选中色与普通色之间翻转
 */
public class ColorFlipPagerTitleView extends SimplePagerTitleView {

    /**
     * Threshold for the leave and enter percentages: at 0.5 or more, the swipe counts as switched
     * over.
     */
    private static final float CHANGE_PERCENT = 0.5f;

    public ColorFlipPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor(leavePercent >= CHANGE_PERCENT ? mNormalColor : mSelectedColor);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(enterPercent >= CHANGE_PERCENT ? mSelectedColor : mNormalColor);
    }
}
