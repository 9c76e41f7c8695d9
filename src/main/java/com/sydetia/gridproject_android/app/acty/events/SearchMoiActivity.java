/*
 * Shows four fragment pages under a tab strip titled by CHANNELS1. initView first records this
 * instance in a static field, then builds the tab strip from the fixed titles. It then fills a
 * ViewPager with four fragments in the same order as those titles, so tab i opens page i. The
 * screen reuses the acty_events_manager layout and its view ids. onDestroy hides the keyboard and
 * clears the static reference only if it still points at this instance.
 */
package com.sydetia.gridproject_android.app.acty.events;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.fragment.events.ObjOrganizeFragment;
import com.sydetia.gridproject_android.app.fragment.events.ObjPartsFragment;
import com.sydetia.gridproject_android.app.fragment.events.ObjPersonFragment;
import com.sydetia.gridproject_android.app.fragment.events.ObjRoomFragment;
import com.sydetia.gridproject_android.base.adapter.FragmentViewPagerAdapter;
import com.sydetia.gridproject_android.base.views.ColorFlipPagerTitleView;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.zalritra.common.base.BaseActivity;
import com.zalritra.common.util.Util;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

public class SearchMoiActivity extends BaseActivity {
    /**
     * Titles in the same order as the fragments added in initView; index i in each must refer to
     * the same page.
     */
    private static final String[] CHANNELS1 = new String[]{"居民", "房屋", "组织", "部件"};
    /**
     * Passed once to initMagicIndicator, whose adapter keeps that list object.
     */
    private List<String> mDataListDefault = Arrays.asList(CHANNELS1);//默认显示的数据
    private CommonNavigator commonNavigator;
    private List<Fragment> mFragmentList;//M
    private ViewPager mViewPager;//V
    private FragmentViewPagerAdapter mFragmentViewPagerAdapter;

    private ObjPersonFragment objPersonFragment;
    private ObjRoomFragment objRoomFragment;
    private ObjOrganizeFragment objOrganizeFragment;
    private ObjPartsFragment objPartsFragment;
    /**
     * Holds the most recently created instance, assigned in initView and cleared in onDestroy, so
     * other classes can reach this screen.
     */
    public static Activity searchMoiActivity;

    @Override
    public int getLayoutId() {
        // Same layout as the events management screen; the view ids used below come from it.
        return R.layout.acty_events_manager;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        // Assigned first, so the static field points at this instance while its views are being
        // built.
        searchMoiActivity = this;
        mViewPager = (ViewPager) findViewById(R.id.aem_view_pager);
        // mViewPager is found before this call because initMagicIndicator binds the indicator to
        // it and uses it in title clicks.
        initMagicIndicator(mDataListDefault);

        mFragmentList = new ArrayList<>();
        objPersonFragment = new ObjPersonFragment();
        objRoomFragment = new ObjRoomFragment();
        objOrganizeFragment = new ObjOrganizeFragment();
        objPartsFragment = new ObjPartsFragment();
        mFragmentList.add(objPersonFragment);
        mFragmentList.add(objRoomFragment);
        mFragmentList.add(objOrganizeFragment);
        mFragmentList.add(objPartsFragment);

        mFragmentViewPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mFragmentViewPagerAdapter);
        // A limit of 3 with four pages keeps every page alive once created, so switching tabs does
        // not rebuild any of them.
        mViewPager.setOffscreenPageLimit(3);

        TitleBar tb_title = (TitleBar) findViewById(R.id.aem_tb_title);//头部信息
        tb_title.titleTV.setText("关联对象");

        tb_title.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化顶部标签指示器
     *
     * @param mDataList 标签标题
     */
    private void initMagicIndicator(List<String> mDataList) {
        // Builds the tab strip: one badge-wrapped title per list entry and a 20 dp line under the
        // selected one, then ties the strip to mViewPager.
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.aem_magic_indicator);
        magicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
        commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        // Adjust mode spreads the four titles over the full width instead of letting them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list yields no tabs instead of an exception.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                final BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);

                simplePagerTitleView.setText(mDataList.get(index));
                // 26 px is converted to dip, truncated to int, then scaled for screen width by
                // AutoUtils.
                simplePagerTitleView.setTextSize(AutoUtils.getPercentWidthSizeBigger((int) Util.px2dip(SearchMoiActivity.this, 26f)));
                simplePagerTitleView.setNormalColor(Color.parseColor("#AAAAAA"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking a title selects its page and clears any badge on it;
                        // auto-cancel is turned off below, so only this click clears the badge.
                        mViewPager.setCurrentItem(index);
                        badgePagerTitleView.setBadgeView(null);
                    }
                });

                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                badgePagerTitleView.setAutoCancelBadge(false);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY keeps the line at the set width, 20 dp wide and 6 dp high with 3 dp
                // rounded corners.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 6));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // Separate interpolators for the start and end edges make the line stretch and
                // then shrink while the pager scrolls.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#333333"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards swipe and selection events from the pager so the indicator follows the current
        // page.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    @Override
    protected void onDestroy() {
        // Hides the soft keyboard before the screen is torn down.
        closeBoard();
        // The field is cleared only when it still points here, so a newer instance that set itself
        // in its own initView is not wiped out.
        if (searchMoiActivity == this) {
            searchMoiActivity = null;
        }
        super.onDestroy();
    }

}
