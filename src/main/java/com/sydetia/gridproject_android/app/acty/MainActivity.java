package com.sydetia.gridproject_android.app.acty;

import com.sydetia.gridproject_android.R;
import com.zalritra.common.base.BaseActivity;

/**
 * 主界面（领导）
 */
public class MainActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
    }
}
