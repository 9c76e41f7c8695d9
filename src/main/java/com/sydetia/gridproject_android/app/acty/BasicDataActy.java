/*
 * Shows four fragment pages in a ViewPager under a MagicIndicator tab bar. Tab titles come from
 * CHANNELS, in the same order as the fragments added to mFragmentList, so tab i and page i refer
 * to the same fragment. ViewPagerHelper.bind keeps the highlighted tab in step with swipes, and
 * each title's click handler moves the pager. The class also has @JavascriptInterface methods that
 * return network config, device number, token, a default area id taken from stored user info, and
 * a fixed channel value.
 */
package com.sydetia.gridproject_android.app.acty;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.fragment.HDFragment;
import com.sydetia.gridproject_android.app.fragment.HouseFragment;
import com.sydetia.gridproject_android.app.fragment.LegalPrsonFragment;
import com.sydetia.gridproject_android.app.fragment.PartFragment;
import com.sydetia.gridproject_android.base.adapter.FragmentViewPagerAdapter;
import com.sydetia.gridproject_android.base.api.ApiConstants;
import com.sydetia.gridproject_android.base.api.HeaderConfig;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.UserInfoItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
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

public class BasicDataActy extends BaseActivity {

    private ViewPager mViewPager;
    /**
     * The order must match the fragments added in initView; the navigator maps index to title and
     * the click handler maps the same index to a page.
     */
    private static final String[] CHANNELS = new String[]{"人房", "法人", "非法人", "部件"};
    private final List<String> mDataList = Arrays.asList(CHANNELS);
    private List<Fragment> mFragmentList;
    private HouseFragment mHouseFragment;
    private LegalPrsonFragment mLegalPrsonFragment;
    private HDFragment mHdFragment;
    private PartFragment mPartFragment;
    private FragmentViewPagerAdapter mFragmentViewPagerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.acty_basic_data;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        mViewPager = (ViewPager) findViewById(R.id.abd_view_pager);
        // With four pages and a limit of 4 on each side, every fragment stays attached once
        // created instead of being rebuilt on swipe.
        mViewPager.setOffscreenPageLimit(4);
        // This can run before the adapter is created because the navigator takes its count and
        // titles from mDataList, not from the pager adapter.
        initMagicIndicator();

        mFragmentList = new ArrayList<Fragment>();
        mHouseFragment = new HouseFragment();
        mLegalPrsonFragment = new LegalPrsonFragment();
        mHdFragment = new HDFragment();
        mPartFragment = new PartFragment();
        mFragmentList.add(mHouseFragment);
        mFragmentList.add(mLegalPrsonFragment);
        //非法人
        mFragmentList.add(mHdFragment);
        mFragmentList.add(mPartFragment);
        mFragmentViewPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mFragmentViewPagerAdapter);

        TitleBar titleBar = findViewById(R.id.abd_tb_title);
        titleBar.titleTV.setText("基础数据");
        titleBar.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initMagicIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.abd_magic_indicator);
        magicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Sets where the selected tab is placed when the title strip scrolls, at 65% of its width;
        // with adjust mode the titles share the full width evenly.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // mDataList is final and built from the four CHANNELS, so this count is 4.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorFlipPagerTitleView colorFlipPagerTitleView = new ColorFlipPagerTitleView(context);
                colorFlipPagerTitleView.setText(mDataList.get(index));
                // The size starts as 26 px converted to dip, then is scaled by AutoUtils relative
                // to screen width.
                colorFlipPagerTitleView.setTextSize(AutoUtils.getPercentWidthSizeBigger((int) Util.px2dip(BasicDataActy.this, 26)));
                colorFlipPagerTitleView.setNormalColor(Color.parseColor("#AAAAAA"));
                colorFlipPagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                colorFlipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured per title, so each tap jumps to the matching page.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return colorFlipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws a line of the fixed 20 dp width below; a 3 dp radius on a 6
                // dp height gives fully rounded ends.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 6));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // Different interpolators for the start and end edges make the line stretch and
                // then catch up as it moves between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#333333"));
                return indicator;
            }

        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    @JavascriptInterface
    public String getIpConfig() {
        new ApiConstants();
        return ApiConstants.getNetConfig();
    }

    @JavascriptInterface
    public String getDeviceNo() {
        return HeaderConfig.getDeviceNo();
    }

    @JavascriptInterface
    public String getToken() {
        // Returns whatever value the static token field holds at the moment of the call.
        return HeaderConfig.token;
    }

    @JavascriptInterface
    public String getDefaultAreaId() {
        // Reads the "userInfo" key from the "userInfo" preference store; when nothing is stored
        // the method returns null.
        String userInfoJson = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo",
                null);
        if (userInfoJson != null) {
            UserInfoItem userInfo = GsonUtil.getInstance().fromJson(userInfoJson, UserInfoItem.class);
            // The concatenation turns the parsed area id into its string form.
            return "" + userInfo.getAreaId() + "";
        }
        return null;
    }

    @JavascriptInterface
    public String getChannel() {
        // Returns the same channel value whatever the app's state.
        return "1";
    }
}
