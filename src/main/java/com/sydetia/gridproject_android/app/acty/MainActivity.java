package com.sydetia.gridproject_android.app.acty;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.tabs.TabLayout;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.fragment.events.WaitDealEventsFrg;
import com.sydetia.gridproject_android.app.contract.MessageListModel;
import com.sydetia.gridproject_android.app.event.BusEvents;
import com.sydetia.gridproject_android.app.fragment.MessagePubListFrag;
import com.sydetia.gridproject_android.app.fragment.MessageSysListFrag;
import com.sydetia.gridproject_android.base.adapter.FragmentViewPagerAdapter;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.dragset.DbUtils;
import com.sydetia.gridproject_android.base.dragset.bean.ItemBean;
import com.sydetia.gridproject_android.base.item.UserInfoItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.zalritra.common.base.BaseActivity;
import com.zalritra.common.baserx.RxManager;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面（领导）：底部标签 首页（"我的应用"功能项）、待办、消息（网格公告 / 系统消息）、我的（打开MineActivity）。
 * 功能项按 quanXian 区分角色：0 所有人，1 领导，2 网格员；点击打开 source_Android 所写的界面类。
 */
public class MainActivity extends BaseActivity {

    private static final String[] PAGES = new String[]{"首页", "待办", "消息", "我的"};
    private static final int[] PAGE_ICONS = new int[]{R.drawable.am_iv_home_bg, R.drawable.am_iv_event_bg,
            R.drawable.am_iv_message_bg, R.drawable.am_iv_mine_bg};
    private static final List<String> MESSAGE_TITLES = Arrays.asList("网格公告", "系统消息");

    private UserInfoItem userInfoItem;
    private TitleBar titleBar;
    private TabLayout tabLayout;
    private View[] pages;
    private int currentPage;
    /** 未读数：0 网格公告，1 系统消息 */
    private final int[] unread = new int[2];
    private final TextView[] badges = new TextView[2];
    private final RxManager rxManager = new RxManager();

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        String userInfo = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", null);
        userInfoItem = GsonUtil.getInstance().fromJson(userInfo, UserInfoItem.class);
        titleBar = findViewById(R.id.am_tb_title);
        pages = new View[]{findViewById(R.id.am_rv_function), findViewById(R.id.am_fl_wait_deal), findViewById(R.id.am_ll_message)};
        initTabs();
        initFunctions();
        getSupportFragmentManager().beginTransaction().replace(R.id.am_fl_wait_deal, WaitDealEventsFrg.newInstance()).commit();
        initMessages();
        showPage(0);
        queryUnread();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        rxManager.clear();
    }

    /**
     * 首页：本地保存的"我的应用"中当前角色可用的功能项
     */
    private void initFunctions() {
        int role = userInfoItem != null && userInfoItem.getIsLeader() == 1 ? 1 : 2;
        List<ItemBean> items = new ArrayList<>();
        for (ItemBean item : DbUtils.getMyApp()) {
            if (item.getQuanXian() == 0 || item.getQuanXian() == role) {
                items.add(item);
            }
        }
        RecyclerView recyclerView = findViewById(R.id.am_rv_function);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        BaseQuickAdapter<ItemBean, BaseViewHolder> adapter = new BaseQuickAdapter<ItemBean, BaseViewHolder>(R.layout.item_main_function, items) {
            @Override
            protected void convert(BaseViewHolder helper, ItemBean item) {
                helper.setText(R.id.imf_tv_name, item.getName());
                RequestOptions options = new RequestOptions().placeholder(R.drawable.am_iv_function_default_bg)
                        .error(R.drawable.am_iv_function_default_bg);
                Glide.with(mContext).load(item.getImage_s()).apply(options).into((ImageView) helper.getView(R.id.imf_iv_icon));
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> openFunction(items.get(position)));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 打开功能项 source_Android 所写的界面（完整类名）
     */
    protected void openFunction(ItemBean item) {
        try {
            Intent intent = new Intent(mContext, Class.forName(item.getSource_Android()));
            intent.putExtra("areaId", String.valueOf(userInfoItem.getAreaId()));
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            showToast("该功能暂未开放");
        }
    }

    /**
     * 消息：网格公告与系统消息两页
     */
    private void initMessages() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(MessagePubListFrag.Companion.newInstance());
        fragments.add(MessageSysListFrag.Companion.newInstance());
        ViewPager viewPager = findViewById(R.id.am_view_pager);
        viewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments));

        MagicIndicator magicIndicator = findViewById(R.id.am_magic_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return MESSAGE_TITLES.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(MESSAGE_TITLES.get(index));
                titleView.setNormalColor(Color.parseColor("#AAAAAA"));
                titleView.setSelectedColor(Color.parseColor("#333333"));
                titleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                badgePagerTitleView.setInnerPagerTitleView(titleView);
                badgePagerTitleView.setAutoCancelBadge(false);
                TextView badge = new TextView(context);
                badge.setBackgroundResource(R.drawable.am_badge_bg);
                badge.setTextColor(Color.WHITE);
                badge.setTextSize(10);
                badge.setGravity(Gravity.CENTER);
                badges[index] = badge;
                badgePagerTitleView.setBadgeView(badge);
                showUnread();
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setColors(Color.parseColor("#333333"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void initTabs() {
        tabLayout = findViewById(R.id.am_tl_tablayout);
        for (int i = 0; i < PAGES.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(PAGES[i]).setIcon(PAGE_ICONS[i]));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * "我的"打开MineActivity（自带返回），标签回到原来的页
     */
    private void showPage(int position) {
        if (position == 3) {
            startActivity(new Intent(mContext, MineActivity.class));
            tabLayout.post(() -> tabLayout.getTabAt(currentPage).select());
            return;
        }
        currentPage = position;
        for (int i = 0; i < pages.length; i++) {
            pages[i].setVisibility(i == position ? View.VISIBLE : View.GONE);
        }
        titleBar.titleTV.setText(PAGES[position]);
    }

    /**
     * 两个消息列表的未读数（列表应答中的 unreadCount）
     */
    private void queryUnread() {
        Map<String, Object> map = new HashMap<>();
        map.put("startPage", 1);
        map.put("pageSize", 1);
        MessageListModel model = new MessageListModel();
        rxManager.add(model.queryPublicMessgaeList(map).subscribe(s -> setUnread(0, s), e -> {
        }));
        rxManager.add(model.querySystemMessgaeList(map).subscribe(s -> setUnread(1, s), e -> {
        }));
    }

    private void setUnread(int index, String response) {
        JSONObject object = JSON.parseObject(response);
        if ("0".equals(object.getString("code"))) {
            unread[index] = object.getJSONObject("data").getIntValue("unreadCount");
            showUnread();
        }
    }

    private void showUnread() {
        for (int i = 0; i < badges.length; i++) {
            if (badges[i] != null) {
                badges[i].setText(String.valueOf(unread[i]));
                badges[i].setVisibility(unread[i] > 0 ? View.VISIBLE : View.GONE);
            }
        }
        int total = unread[0] + unread[1];
        tabLayout.getTabAt(2).setText(total > 0 ? PAGES[2] + "(" + total + ")" : PAGES[2]);
    }

    /**
     * 打开一条未读公告（PUBLIC_MESSAGE_SUCCESS）或读了一条未读系统消息（SYSTEM_MESSAGE_SUCCESS）
     * 后未读数减一
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageRead(BusEvents event) {
        int index = event.what == BusEvents.PUBLIC_MESSAGE_SUCCESS ? 0 : event.what == BusEvents.SYSTEM_MESSAGE_SUCCESS ? 1 : -1;
        if (index != -1 && unread[index] > 0) {
            unread[index]--;
            showUnread();
        }
    }

}
