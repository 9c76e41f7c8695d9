package com.sydetia.gridproject_android.app.acty;

import com.sydetia.gridproject_android.R;
import com.zalritra.common.base.BaseActivity;

/**
 * 主界面（网格员）
 */
public class MainActy2 extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_main2;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
    }
}
