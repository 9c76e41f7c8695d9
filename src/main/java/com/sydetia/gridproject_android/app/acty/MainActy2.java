package com.sydetia.gridproject_android.app.acty;

import com.sydetia.gridproject_android.R;

/**
 * 主界面（网格员）：与领导的主界面相同，首页只列出网格员可用的功能项
 */
public class MainActy2 extends MainActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_main2;
    }
}
