/*
 * Shows a set of task-list pages under a tab strip, with tabs chosen by the signed-in user's role
 * as read from saved JSON user info. initView builds the title bar and picks the title array
 * (CHANNELS2 for leaders, CHANNELS1 otherwise). It hands those titles to initMagicIndicator, then
 * builds a fragment list in the same order and binds both to one ViewPager, so tab i and page i
 * must name the same thing. Extras on the launching Intent choose the first page shown. The
 * activity is registered with EventBus from onCreate to onDestroy, so eventAddSuccessPost can
 * rebuild the tab strip and pager after a task is added.
 */
package com.sydetia.gridproject_android.app.acty.events;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.event.EventAddSuccess;
import com.sydetia.gridproject_android.app.fragment.events.AllTasksFragment;
import com.sydetia.gridproject_android.app.fragment.events.ClosedTasksFrg;
import com.sydetia.gridproject_android.app.fragment.events.DealingTasksFrg;
import com.sydetia.gridproject_android.app.fragment.events.IsOverTimeTasksFrg;
import com.sydetia.gridproject_android.app.fragment.events.SuperviseFragment;
import com.sydetia.gridproject_android.app.fragment.events.WaitDealTasksFrg;
import com.sydetia.gridproject_android.base.adapter.FragmentViewPagerAdapter;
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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventsManagementActy extends BaseActivity {

    public static final int ACTION_ADD = 0x111111;//新增
    public static final int ACTION_EDIT = 0x111112;//修改、处理
    /**
     * Tab titles for non-leaders; their order must match the four fragments added in the
     * non-leader branch of initView.
     */
    private static final String[] CHANNELS1 = new String[]{"全部", "待我办", "办理中", "已办结"};
    /**
     * Tab titles for leaders, matched one to one with the five fragments added in the leader
     * branch; its length also sets the pager's offscreen limit.
     */
    private static final String[] CHANNELS2 = new String[]{"全部", "被督办", "已超时", "办理中", "已办结"};
    /**
     * The navigator adapter keeps the list object passed to initMagicIndicator, not this field, so
     * the titles it draws follow that object.
     */
    private List<String> mDataListDefault = Arrays.asList(CHANNELS1);//默认显示的数据
    /**
     * Kept as a field so eventAddSuccessPost can ask the navigator to rebuild its title views.
     */
    private CommonNavigator commonNavigator;
    //M
    private List<Fragment> mFragmentList;

    //全部
    private AllTasksFragment mAllTasksFrg;
    //监督
    private SuperviseFragment mSupervise;
    //待我办
    private WaitDealTasksFrg mWaitDealEventsFrg;
    //已超时
    private IsOverTimeTasksFrg mIsOverTimeEventsFrg;
    //办理中
    private DealingTasksFrg mDealingEventsFrg;
    //已办结
    private ClosedTasksFrg mClosedTasksFrg;

    //V
    private ViewPager mViewPager;

    //C
    private FragmentViewPagerAdapter mFragmentViewPagerAdapter;

    //当前用户信息，用于判断是否是领导
    private UserInfoItem userInfoItem;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so eventAddSuccessPost is only delivered while this
        // activity is alive.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_events_manager;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        // Looked up before initMagicIndicator, which binds the indicator to this pager and uses it
        // in title clicks.
        mViewPager = (ViewPager) findViewById(R.id.aem_view_pager);

        TitleBar tb_title = (TitleBar) findViewById(R.id.aem_tb_title);//头部信息
        tb_title.titleTV.setText(R.string.aem_tb_title);

        tb_title.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The statistics button is added only when the running package name contains this text, so
        // the same code behaves differently across application ids.
        if (getApplicationInfo().packageName.contains("com.sydetia.gridproject_android_dlh")) {
            tb_title.addActionBarToRight(R.mipmap.statistics, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(EventsManagementActy.this, EventStatisticsActivity.class);
                    startActivity(intent);
                }
            });
        }

        // User info is stored as a JSON string; when it is absent, userInfoItem stays null, the
        // non-leader tabs are used and no add button appears.
        String userInfoStr = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", null);
        if (userInfoStr != null) {
            userInfoItem = GsonUtil.getInstance().fromJson(userInfoStr, UserInfoItem.class);

            // An isLeader value of 1 gives the five-tab list and no add button; any other value
            // keeps four tabs and adds a button that opens TaskReportActy.
            if (userInfoItem.getIsLeader() == 1) {
                mDataListDefault = Arrays.asList(CHANNELS2);
            } else {
                tb_title.addActionBarToRight(R.mipmap.btn_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, TaskReportActy.class);
                        startActivity(intent);
                    }
                });
            }
        }
        // Called after the role check so the navigator receives the final title list.
        initMagicIndicator(mDataListDefault);

        mFragmentList = new ArrayList<>();

        // All six fragments are created, but only four or five of them go into the pager,
        // depending on role.
        mAllTasksFrg = AllTasksFragment.newInstance();

        mSupervise = SuperviseFragment.newInstance();

        mWaitDealEventsFrg = WaitDealTasksFrg.newInstance();

        mIsOverTimeEventsFrg = IsOverTimeTasksFrg.newInstance();

        mDealingEventsFrg = DealingTasksFrg.newInstance();

        mClosedTasksFrg = ClosedTasksFrg.newInstance();

        // Fragments must be added in the same order as the chosen title array; for a leader, tab 2
        // is "已超时" and page 2 is mIsOverTimeEventsFrg.
        if (userInfoItem != null && userInfoItem.getIsLeader() == 1) {
            mFragmentList.add(mAllTasksFrg);
            mFragmentList.add(mSupervise);
            mFragmentList.add(mIsOverTimeEventsFrg);
            mFragmentList.add(mDealingEventsFrg);
            mFragmentList.add(mClosedTasksFrg);
        } else {
            mFragmentList.add(mAllTasksFrg);
            mFragmentList.add(mWaitDealEventsFrg);
            mFragmentList.add(mDealingEventsFrg);
            mFragmentList.add(mClosedTasksFrg);
        }

        mFragmentViewPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mFragmentViewPagerAdapter);
        // CHANNELS2.length - 1 gives 4, which keeps every other page alive for both role lists,
        // since neither has more than five pages.
        mViewPager.setOffscreenPageLimit(CHANNELS2.length - 1);

        // h5flag 0 opens in progress, 1 opens waiting and 2 opens closed, found by title in the
        // role's tab list. Leaders have no waiting tab: indexOf gives -1, which the pager takes as
        // its first page, as it does for any other value.
        int flag = getIntent().getIntExtra("h5flag", -1);
        if (flag != -1) {
            switch (flag) {
                case 0://办理中
                    mViewPager.setCurrentItem(mDataListDefault.indexOf("办理中"), false);
                    break;
                case 1://待办理
                    mViewPager.setCurrentItem(mDataListDefault.indexOf("待我办"), false);
                    break;
                case 2://已办结
                    mViewPager.setCurrentItem(mDataListDefault.indexOf("已办结"), false);
                    break;
            }
        } else {
            mViewPager.setCurrentItem(1, false);
        }

        // Without h5flag, the isTodo extra opens page 1, the second tab ("待我办" for non-leaders,
        // "被督办" for leaders); otherwise page 0 is shown.
        if (flag == -1) {
            if (getIntent().getBooleanExtra("isTodo", false)) {
                mViewPager.setCurrentItem(1, false);//跳转到待办理
            } else {
                mViewPager.setCurrentItem(0, false);//默认显示全部
            }
        }
    }

    /**
     * Delivered on the main thread because the handler touches adapters bound to views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAddSuccessPost(EventAddSuccess content) {
        // On success the title list is reset for the role and both the navigator and the pager
        // adapter are told to rebuild.
        if (content.success) {
            if (userInfoItem.getIsLeader() == 1) {
                mDataListDefault = Arrays.asList(CHANNELS2);
            } else {
                mDataListDefault = Arrays.asList(CHANNELS1);
            }
            commonNavigator.notifyDataSetChanged();
            mFragmentViewPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化顶部标签指示器
     *
     * @param mDataList 标签标题
     */
    private void initMagicIndicator(List<String> mDataList) {
        // Builds the tab strip: one title view per entry of mDataList, a fixed-width line under
        // the selected title, and a binding to mViewPager.
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.aem_magic_indicator);
        magicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
        commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        // Adjust mode spreads the titles over the full width instead of letting them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list gives zero tabs rather than an exception.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title is wrapped in a badge view so a badge can be attached; clicking the
                // title clears it.
                final BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);

                simplePagerTitleView.setText(mDataList.get(index));
                // Converts 26 px to dip with Util.px2dip, truncates that to int, then scales it by
                // screen width with AutoUtils.
                simplePagerTitleView.setTextSize(AutoUtils.getPercentWidthSizeBigger((int) Util.px2dip(EventsManagementActy.this, 26f)));
                simplePagerTitleView.setNormalColor(Color.parseColor("#AAAAAA"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the page is changed here; ViewPagerHelper then moves the indicator
                        // to match.
                        mViewPager.setCurrentItem(index);
                        badgePagerTitleView.setBadgeView(null);
                    }
                });

                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                // With auto-cancel off, a badge stays until the click handler above clears it.
                badgePagerTitleView.setAutoCancelBadge(false);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the set width of 20 dp instead of the width of
                // the title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 6));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#333333"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator so the two stay in
        // step.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }
}
