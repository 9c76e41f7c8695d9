/*
 * Shows one room on two tabs, a household list and the house info, switched by a tab strip bound
 * to a ViewPager. The room arrives as the "roomItem" intent extra and the page title is built from
 * the "title" extra. An add/edit button appears only when the stored user info says the user is
 * not a leader. That button's action and icon follow the current page: on page 0 it opens the
 * household add screen, and on page 1 it toggles HouseInfoFragment between editing and uploading.
 * The fragments can reach the room through getRoomItem.
 */
package com.sydetia.gridproject_android.app.acty;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.fragment.HouseInfoFragment;
import com.sydetia.gridproject_android.app.fragment.HouseholdsFragment;
import com.sydetia.gridproject_android.base.adapter.FragmentViewPagerAdapter;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.RoomItem;
import com.sydetia.gridproject_android.base.item.UserInfoItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.sydetia.gridproject_android.base.views.ColorFlipPagerTitleView;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.zalritra.common.base.BaseActivity;
import com.zalritra.common.util.AndroidBug5497Workaround;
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

public class BasicDataRoomDetailActy extends BaseActivity {

    /**
     * Tab labels in pager order. Index i of this array labels fragment i of mFragmentList, so
     * households must stay first and house info second.
     */
    private static final String[] CHANNELS   = new String[]{"住户列表", "房屋信息"};
    private final        List<String> mDataList = Arrays.asList(CHANNELS);
    private ViewPager                 mViewPager;
    private RoomItem                  roomItem;
    HouseInfoFragment                     houseInfoFragment;
    HouseholdsFragment                    householdsFragment;
    private List<Fragment>                mFragmentList;
    private FragmentViewPagerAdapter      mFragmentViewPagerAdapter;
    private ImageButton imageButton;

    @Override
    public int getLayoutId() {
        return R.layout.acty_basic_data_room_detail;
    }

    @Override
    public void initPresenter() {

    }

    /**
     * Returns the room read from the intent, or null before initView has run.
     */
    public RoomItem getRoomItem() {
        return roomItem;
    }

    @Override
    public void initView() {
        AndroidBug5497Workaround.assistActivity(this);
        mViewPager = findViewById(R.id.abdrd_view_pager);
        // The indicator is built before the pager has an adapter; it only needs mViewPager, which
        // is found on the line above.
        initMagicIndicator();
        mFragmentList = new ArrayList<>();
        householdsFragment = new HouseholdsFragment();
        houseInfoFragment = new HouseInfoFragment();
        // The add order fixes page indexes: 0 is the household list and 1 is the house info, as
        // the right-button handler and onPageSelected assume.
        mFragmentList.add(householdsFragment);
        mFragmentList.add(houseInfoFragment);
        //2)初始化FragmentViewPageAdapter适配器
        mFragmentViewPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        //3)给ViewPage设置适配器
        mViewPager.setAdapter(mFragmentViewPagerAdapter);
        TitleBar titleBar = findViewById(R.id.abdrd_tb_title0);
        roomItem = (RoomItem) getIntent().getSerializableExtra("roomItem");
        // For example, title "Block 3", unit code "2", unit name "U" and room code "0501" give
        // "Block 3 - 2U0501室". A missing "title" extra becomes the text "null" through string
        // concatenation.
        String title = getIntent().getStringExtra("title") + " - " + roomItem.getUnitCode() + roomItem.getUnitName() + roomItem.getRoomCode() + "室";
        if (!TextUtils.isEmpty(title)) {
            titleBar.titleTV.setText(title);
        }
        roomItem = (RoomItem) getIntent().getSerializableExtra("roomItem");
        titleBar.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The current user is read as JSON from the "userInfo" preferences and parsed with Gson.
        // If nothing is stored, no right button is added.
        String userStr = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo",null);
        if (userStr !=null){
            UserInfoItem userInfoItem = GsonUtil.getInstance().fromJson(userStr, UserInfoItem.class);
            // Only users whose isLeader value is not 1 get the add/edit button.
            if (userInfoItem.getIsLeader() !=1){
                titleBar.addActionBarToRight(R.mipmap.btn_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button's meaning depends on the page showing when it is pressed, not
                        // on when it was created.
                        if (mViewPager.getCurrentItem() == 0) {
                            Intent intent = new Intent(mContext, HouseholdsAddActy.class);
                            intent.putExtra("roomId", roomItem.getRoomId());
                            intent.putExtra("action", HouseholdsAddActy.ACTION_ADD);
                            startActivity(intent);
                        } else {
                            // On the house info page the first press enters edit mode and the next
                            // press uploads the edit. Whether it leaves edit mode afterwards
                            // depends on the fragment.
                            if (!houseInfoFragment.isEditMode()) {
                                houseInfoFragment.setEditMode(true);
                            } else {
                                houseInfoFragment.uploadEdit();
                            }
                        }
                    }
                });
                // Looks up the button the title bar has just added, by its id, so its icon can be
                // swapped. It stays null when no button was added, and onPageSelected checks for
                // that.
                imageButton = findViewById(R.id.it_ibn_right);
            }
        }

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.e(TAG, "onPageScrolled: " + position);
                if (imageButton != null) {
                    // The icon follows the page: add on page 0 and edit on any other page,
                    // matching the click handler.
                    if (position == 0) {
                        imageButton.setImageResource(R.mipmap.btn_add);
                    } else {
                        imageButton.setImageResource(R.mipmap.btn_edit);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initMagicIndicator() {
        MagicIndicator magicIndicator = findViewById(R.id.abdrd_magic_indicator);
        magicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Where the selected title sits as the strip scrolls, as a fraction of the strip's width.
        commonNavigator.setScrollPivotX(0.65f);
        // Adjust mode shares the width among the two titles instead of letting them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Tab count follows the label list, so the labels and the fragment list must have
                // the same length.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));

                // A 26 px base is turned into dip and then scaled to the screen width by
                // AutoUtils.
                simplePagerTitleView.setTextSize(AutoUtils.getPercentWidthSizeBigger((int) Util.px2dip(BasicDataRoomDetailActy.this, 26)));
                simplePagerTitleView.setNormalColor(Color.parseColor("#AAAAAA"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager, and the binding below moves the
                        // indicator with it.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 35 dp width set below rather than the
                // width of the title; it is 6 dp tall with 3 dp rounded ends.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 6.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 35.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#333333"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding relays the pager's scroll and selection to the indicator, so swiping and tapping
        // stay in sync.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }
}
