/*
 * Screen whose layout holds a tab bar; at start it adds four tabs that all show the same icon and
 * no text, and presenter setup does nothing.
 */
package com.sydetia.gridproject_android.app.acty;

import android.widget.TextView;

import com.sydetia.gridproject_android.R;
import com.google.android.material.tabs.TabLayout;
import com.zalritra.common.base.BaseActivity;

public class HomepageActivity extends BaseActivity {

    private TabLayout tabLayout;
    private TextView textView;

    @Override
    public void initView() {
        tabLayout = findViewById(R.id.ah_tl_tablayout);
        // Tabs carry only an icon, and tab order follows the order of these calls.
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.am_iv_event_bg));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.am_iv_event_bg));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.am_iv_event_bg));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.am_iv_event_bg));
    }


    @Override
    public void initPresenter() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_homepage;
    }
}
