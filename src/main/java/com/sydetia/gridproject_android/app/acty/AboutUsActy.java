/*
 * Shows the About Us screen from the acty_about_us layout, titled in code, with a left title-bar
 * action that closes the screen.
 */
package com.sydetia.gridproject_android.app.acty;

import android.view.View;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.zalritra.common.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutUsActy extends BaseActivity {


    @Override
    public void initView() {

        TitleBar titleBar=findViewById(R.id.title_bar);
        // The left action only finishes this activity, which returns to whatever screen launched
        // it.
        titleBar.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutUsActy.this.finish();
            }
        });
        titleBar.titleTV.setText("关于我们");

    }

    @Override
    public void initPresenter() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_about_us;

    }
}
