package com.sydetia.gridproject_android.base.rtc;

import android.widget.TextView;

import com.sydetia.gridproject_android.R;
import com.zalritra.common.base.BaseActivity;

/**
 * 视频通话界面。Stands in for the TRTC video call (camera, microphone and Tencent's real-time
 * service can't be had here): it shows who is in the call and in which room, and hangs up.
 */
public class TRTCMainActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_trtc_main;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.trtc_tv_user)).setText("正在与 " + getIntent().getStringExtra("userId") + " 通话");
        ((TextView) findViewById(R.id.trtc_tv_room)).setText("房间号：" + getIntent().getIntExtra("roomId", 0));
        findViewById(R.id.trtc_btn_hangup).setOnClickListener(v -> finish());
    }
}
