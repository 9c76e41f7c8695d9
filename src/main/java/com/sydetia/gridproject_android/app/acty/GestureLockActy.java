/*
 * Drives a gesture-pattern screen whose mode comes from the "action" extra. "newSet" clears any
 * stored pattern and asks for a new one drawn twice; "reSet" first asks for the old pattern, then
 * keeps it in oldPassword, clears it and switches to drawing a new one; "check" closes on a match.
 * The reset link opens a dialog that compares typed text to the stored account password and, on a
 * match, clears the pattern and restarts setting with isForget set. The back key is swallowed, and
 * static listeners tell other screens when a gesture finishes or setting is cancelled.
 */
package com.sydetia.gridproject_android.app.acty;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.gestureLock.GestureLockViewGroup;
import com.sydetia.gridproject_android.base.gestureLock.listener.GestureEventListener;
import com.sydetia.gridproject_android.base.gestureLock.listener.GesturePasswordSettingListener;
import com.sydetia.gridproject_android.base.gestureLock.listener.GestureUnmatchedExceedListener;
import com.sydetia.gridproject_android.base.item.UserInfoItem;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.zalritra.common.base.BaseActivity;

public class GestureLockActy extends BaseActivity {

    private GestureLockViewGroup mGestureLockViewGroup;
    private TextView tv_state;
    /**
     * Static and shared by all instances, registered by callers before this activity starts.
     */
    private static OnGestureFinishListener onGestureFinishListener;
    private static OnGestureCancelListener onGestureCancelListener;
    private boolean isReset = false;//是否是重置密码
    private boolean isForget = false;//忘记密码

    private boolean isChecked = false;//是否是检查手势密码
    private Dialog dialog;
    private String oldPassword;//旧的密码
    private String action;//开启还是重置

    @Override
    public void initView() {
        tv_state = (TextView) findViewById(R.id.tv_state);
        mGestureLockViewGroup = (GestureLockViewGroup) findViewById(R.id.gesturelock);

        // With any other value, including a missing extra, no branch matches and only the gesture
        // listeners below are attached.
        action = getIntent().getStringExtra("action");
        if ("newSet".equals(action)) {
            mTitleBar();
            // The pattern is removed before setGestureWhenNoSet so that isSetPassword is false and
            // the setting listener gets attached.
            mGestureLockViewGroup.removePassword();
            setGestureWhenNoSet();
            findViewById(R.id.reset).setVisibility(View.GONE);
        } else if ("reSet".equals(action)) {
            mTitleBar();
            isReset = true;
            tv_state.setTextColor(Color.parseColor("#333333"));
            tv_state.setText("请输入原手势密码");
        } else if ("check".equals(action)) {
            isChecked = true;
        }

        initGesture();

        findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    private void mTitleBar() {
        TitleBar title_bar = findViewById(R.id.title_bar);
        title_bar.setVisibility(View.VISIBLE);
        title_bar.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In newSet mode with a cancel listener, it notifies that listener. Otherwise,
                // when no pattern is stored, as after resetGesturePattern cleared it, it saves
                // oldPassword back so leaving midway keeps the old pattern.
                if (onGestureCancelListener != null && "newSet".equals(action)) {
                    onGestureCancelListener.OnGestureCancel();
                }else if (!mGestureLockViewGroup.isSetPassword()){
                    mGestureLockViewGroup.savePassword(oldPassword);
                }
                finish();
            }
        });
        title_bar.titleTV.setText("手势密码");
    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_gesture_lock;
    }

    @Override
    public void initPresenter() {

    }

    private void initGesture() {
        gestureEventListener();
        gestureRetryLimitListener();
    }


    private void gestureEventListener() {
        mGestureLockViewGroup.setGestureEventListener(new GestureEventListener() {
            @Override
            public void onGestureEvent(boolean matched) {
                if (!matched) {
                    tv_state.setTextColor(Color.RED);
                    tv_state.setText("手势密码错误");
                } else {
                    // The first match in reSet mode switches to setting a new pattern; clearing
                    // isReset keeps later matches from taking this path again.
                    if (isReset) {
                        isReset = false;
                        resetGesturePattern();
                    } else {
                        tv_state.setTextColor(Color.parseColor("#333333"));
                        tv_state.setText("手势密码正确");
                        // Check mode closes straight away without calling any listener.
                        if (isChecked) {
                            finish();
                        } else {
                            if (onGestureFinishListener != null) {
                                // The 500 ms delay leaves the success text visible before the
                                // callback and finish; with no listener registered, the screen
                                // stays open.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        onGestureFinishListener.OnGestureFinish();
                                        finish();
                                    }
                                },500);
                            }
                        }
                    }
                }

            }
        });
    }

    private void gesturePasswordSettingListener() {
        mGestureLockViewGroup
                .setGesturePasswordSettingListener(new GesturePasswordSettingListener() {

                    @Override
                    public boolean onFirstInputComplete(int len) {
                        // len counts connected points, so 4 or more is accepted. For example, 3
                        // points returns false, and the view rejects the first drawing.
                        if (len > 3) {
                            tv_state.setTextColor(Color.parseColor("#333333"));
                            tv_state.setText("再次绘制手势密码");
                            return true;

                        } else {
                            tv_state.setTextColor(Color.RED);
                            tv_state.setText("最少连接4个点，请重新输入!");
                            return false;

                        }
                    }

                    @Override
                    public void onSuccess() {
                        tv_state.setTextColor(Color.parseColor("#333333"));
                        Toast.makeText(GestureLockActy.this, "密码设置成功!", Toast.LENGTH_SHORT)
                                .show();
                        tv_state.setText("密码设置成功!");
                        // Stores "1" to mark the gesture lock as switched on.
                        ConfigSPF.getInstance().getConfigSPF("is_open_gesture_lock").edit().putString("is_open_gesture_lock", "1").apply();
                        // The finish listener is only called here in the forgot-password flow,
                        // outside reSet and check modes.
                        if (isForget && !"reSet".equals(action) && !"check".equals(action) && onGestureFinishListener != null) {
                            tv_state.setTextColor(Color.parseColor("#333333"));
                            tv_state.setText("手势密码正确");
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onGestureFinishListener.OnGestureFinish();
                                    finish();
                                }
                            },500);
                        }
                        finish();

                    }

                    @Override
                    public void onFail() {
                        tv_state.setTextColor(Color.RED);
                        tv_state.setText("与上一次绘制不一致，请重新绘制");
                    }
                });
    }

    private void gestureRetryLimitListener() {
        // The view reports that the boundary is exceeded once 3 unmatched attempts have been made.
        mGestureLockViewGroup.setGestureUnmatchedExceedListener(3,
                new GestureUnmatchedExceedListener() {

                    @Override
                    public void onUnmatchedExceedBoundary() {
                        tv_state.setTextColor(Color.RED);
                        tv_state.setText("错误次数过多，请稍后再试!");
                    }
                });
    }

    private void setGestureWhenNoSet() {
        // The setting listener is attached only while no pattern is stored, so this method does
        // nothing when a pattern exists.
        if (!mGestureLockViewGroup.isSetPassword()) {
            tv_state.setTextColor(Color.parseColor("#333333"));
            tv_state.setText("绘制手势密码");
            gesturePasswordSettingListener();
        }
    }

    private void resetGesturePattern() {
        // The old pattern is saved before removal so the back action can restore it if the user
        // leaves before finishing.
        oldPassword = mGestureLockViewGroup.getPassword();
        mGestureLockViewGroup.removePassword();
        setGestureWhenNoSet();
        mGestureLockViewGroup.resetView();
    }

    public interface OnGestureFinishListener {
        void OnGestureFinish();
    }

    public static void setOnGestureFinishListener(OnGestureFinishListener onGestureFinishListener) {
        GestureLockActy.onGestureFinishListener = onGestureFinishListener;
    }

    public interface OnGestureCancelListener {
        void OnGestureCancel();
    }

    public static void setOnGestureCancelListener(OnGestureCancelListener onGestureCancelListener) {
        GestureLockActy.onGestureCancelListener = onGestureCancelListener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // the back key is swallowed so the lock screen can't be skipped
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void showDialog() {
        // An empty default is passed when nothing is stored; the null checks below handle the case
        // where no user info is parsed.
        UserInfoItem userInfoItem = JSON.parseObject(ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", ""), UserInfoItem.class);

        Display display;

        display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();

        View dialogview = LayoutInflater.from(this).inflate(
                R.layout.view_input_dialog, null);
        LinearLayout llayout = (LinearLayout) dialogview
                .findViewById(R.id.lLayout_bg);
        final EditText edtView = (EditText) dialogview.findViewById(R.id.edt_view);
        final TextView txtv = (TextView) dialogview.findViewById(R.id.txt_msg);

        dialog = new Dialog(this, R.style.AlertDialogStyle);

        // The dialog body is sized to 80% of the display width. For example, 1080 px gives 864 px.
        FrameLayout.LayoutParams paramsll = new FrameLayout.LayoutParams(
                Double.valueOf(display.getWidth() * 0.8).intValue(),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        llayout.setLayoutParams(paramsll);
        dialog.setContentView(dialogview);
        // Not cancelable, so only the two buttons close it.
        dialog.setCancelable(false);
        dialog.show();

        if (userInfoItem != null) {
            txtv.setText(userInfoItem.getUserCode());
        }

        dialogview.findViewById(R.id.btn_neg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialogview.findViewById(R.id.btn_pos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text must equal the stored password exactly, with no trimming. On a
                // match the pattern is cleared and setting restarts, and isForget lets onSuccess
                // call the finish listener.
                if (userInfoItem != null && edtView.getText().toString().equals(userInfoItem.getPasswd())) {
                    dialog.dismiss();
                    mGestureLockViewGroup.removePassword();
                    setGestureWhenNoSet();
                    mGestureLockViewGroup.resetView();
                    isForget = true;
                } else {
                    Toast.makeText(GestureLockActy.this, "账户名密码不匹配，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the reset dialog, if one was created, when the activity is destroyed.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
