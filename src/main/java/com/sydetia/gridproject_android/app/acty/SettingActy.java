/*
 * Account-security settings screen that switches the gesture lock on and off. The saved state is
 * the string "1" or "0" under "is_open_gesture_lock" in the ConfigSPF store. Turning the switch on
 * opens GestureLockActy to set a new gesture, and turning it off saves "0" right away. The reset
 * row opens the same screen in reset mode. The activity registers itself as GestureLockActy's
 * cancel listener so it can turn the switch back off.
 */
package com.sydetia.gridproject_android.app.acty;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.zalritra.common.base.BaseActivity;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * 设置界面
 */
public class SettingActy extends BaseActivity implements GestureLockActy.OnGestureCancelListener {

    private Switch gesture;
    /**
     * Last switch state as 1 or 0; only the off branch writes it to preferences.
     */
    private int isOpen = 0;
    private AutoRelativeLayout rlReset;

    @Override
    public int getLayoutId() {
        return R.layout.acty_setting;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        // Lets GestureLockActy call OnGestureCancel on this screen when gesture setup is
        // cancelled.
        GestureLockActy.setOnGestureCancelListener(this);
        TitleBar mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.titleTV.setText("帐号安全");
        gesture = findViewById(R.id.gesture_switcher);
        rlReset = findViewById(R.id.rl_reset);

        // The store and key share the same name; a missing value reads as "", which leaves the
        // switch off.
        String openGesture = ConfigSPF.getInstance().getConfigSPF("is_open_gesture_lock").getString("is_open_gesture_lock", "");
        // The initial state is set before the change listener is attached below, so loading the
        // screen neither opens GestureLockActy nor writes preferences.
        if ("1".equals(openGesture))
            gesture.setChecked(true);
        else
            gesture.setChecked(false);

        if (gesture.isChecked()) {
            rlReset.setVisibility(View.VISIBLE);
        } else {
            rlReset.setVisibility(View.GONE);
        }
        rlReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the reset screen after a 500 ms delay on the BaseActivity handler.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SettingActy.this, GestureLockActy.class);
                        intent.putExtra("action", "reSet");
                        startActivity(intent);
                    }
                }, 500);
            }
        });
        gesture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Switching on does not save "1" here; the preference is left to the gesture
                // screen opened with the "newSet" action.
                if (isChecked) {
                    isOpen = 1;
                    rlReset.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(mContext, GestureLockActy.class);
                    intent.putExtra("action", "newSet");
                    startActivity(intent);
                } else {
                    // Switching off saves "0" at once and hides the reset row.
                    isOpen = 0;
                    rlReset.setVisibility(View.GONE);
                    SharedPreferences instance = ConfigSPF.getInstance().getConfigSPF("is_open_gesture_lock");
                    instance.edit().putString("is_open_gesture_lock", "" + isOpen).apply();
                }

            }
        });
        // The chat row is hidden, so its click listener cannot fire while the row stays gone.
        findViewById(R.id.rl_chat_enter).setVisibility(View.GONE);
        findViewById(R.id.rl_chat_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入到聊天界面
                Intent intent = new Intent(mContext, ConversationActy.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void OnGestureCancel() {
        // The switch was checked, so this change fires the listener above, which saves "0" and
        // hides the reset row.
        gesture.setChecked(false);
        rlReset.setVisibility(View.GONE);
    }
}
