/*
 * Plain confirmation screen titled 安全验证, where both the back action and the submit button only
 * close it and return to the screen beneath.
 */
package com.sydetia.gridproject_android.app.acty;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.zalritra.common.base.BaseActivity;

/** Shown after BindDeviceChangeActy has sent a device-change request: the request is under review. */
public class BindDeviceFinishActy extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.acty_bind_device_finish;
    }

    /**
     * No presenter is needed, since the screen makes no requests.
     */
    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.titleTV.setText("安全验证");
        titleBar.addActionBarToLeft(v -> finish());
        findViewById(R.id.bt_submit).setOnClickListener(v -> finish());
    }
}
