/*
 * Incoming-call screen that lights and unlocks the device, rings or vibrates by ringer mode, and
 * closes itself after 30 seconds. startReceiveTalkActivity launches it with "flag" set, which
 * turns on the timer and the ringing; cancel finishes it, and answer opens TRTCMainActivity with a
 * fixed room and user. doBeforeFinish stops the sound and vibration and is called from both
 * buttons and from onDestroy. A static weak reference lets finishActivity close the screen from
 * outside without keeping it alive.
 */
package com.sydetia.gridproject_android.app.acty;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.services.PlayingMusicServices;
import com.sydetia.gridproject_android.base.rtc.TRTCMainActivity;
import com.zalritra.common.base.AppManager;
import com.zalritra.common.base.BaseActivity;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class ReceiveTalkActivity extends BaseActivity {
    private MediaPlayer mMediaPlayer;
    private Vibrator mVibrator;
    private CountDownTimer mCountDownTimer;
    private static WeakReference<ReceiveTalkActivity> sActivityRef;

    /**
     * Does nothing if no instance has been created or the last one has already been collected.
     */
    public static void finishActivity() {
        if (sActivityRef != null && sActivityRef.get() != null) {
            ReceiveTalkActivity activity = sActivityRef.get();
            activity.finish();
        }
    }

    @Override
    protected void doBeforeSetcontentView() {
        AppManager.getAppManager().addActivity(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        if (mImmersionBar != null) {
            mImmersionBar.reset().fullScreen(true).init();
        }
        //全屏，解锁并点亮屏幕，保持常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Lets the call screen appear over the lock screen, wakes the display and keeps it on
        // while ringing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Refreshed on each creation, so finishActivity always targets the most recent instance.
        sActivityRef = new WeakReference<>(ReceiveTalkActivity.this);
        Intent intent = getIntent();
        boolean flag = intent.getBooleanExtra("flag", false);

        // Only launches through startReceiveTalkActivity set this to true; without it there is no
        // timer and no ringing.
        if (flag) {
            initCountDownTimer();//接通界面的定时器逻辑
            continuedVibratorAndMediaPlayer();//设置一直来通知铃声
        }

    }

    private void initCountDownTimer() {

        //总时长 30s 间隔为 1s执行一次
        mCountDownTimer = new CountDownTimer(30 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //每一秒会执行一次这个回调
            }

            @Override
            public void onFinish() {
                //倒计时结束后会执行这个回调
                ReceiveTalkActivity.this.finish();
            }
        }.start();
    }

    @Override
    public void initView() {
        TextView cancelCall = findViewById(R.id.btn_cancel_call);
        TextView answerCall = findViewById(R.id.btn_answer_call);
        cancelCall.setOnClickListener(v -> {
            doBeforeFinish();
            finish();
        });

        answerCall.setOnClickListener(v -> {
            doBeforeFinish();
            String jsonMessage = getIntent().getStringExtra("mData");
            // The message passed in is only printed; the call room below does not depend on it.
            System.out.println(TAG + "传入的数据是： " + jsonMessage);

            Intent intent = new Intent(this.getApplicationContext(), TRTCMainActivity.class);
            // The room id and user id are fixed values, so every answered call joins room 1001 as
            // "test_user".
            int roomId = 1001;//固定的房间号
            String userId = "test_user";//固定的用户ID
            intent.putExtra("roomId", roomId);
            intent.putExtra("userId", userId);
            intent.putExtra("userSig", "YOUR_USER_SIG");
            startActivity(intent);
            // end here 接受来电以后的操作
            finish();
        });
    }


    private void continuedVibratorAndMediaPlayer() {
        mMediaPlayer = new MediaPlayer();
        try {
            Uri defaultRingUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            mMediaPlayer.setDataSource(this, defaultRingUri);
            mMediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager != null) {
            int mode = audioManager.getRingerMode();
            switch (mode) {
                case AudioManager.RINGER_MODE_SILENT:
                    break;

                case AudioManager.RINGER_MODE_VIBRATE:
                    if (mVibrator != null) {
                        // Pattern {1000, 1000} waits 1 s then vibrates 1 s, and repeat index 0
                        // loops it until cancelled.
                        mVibrator.vibrate(new long[]{1000, 1000}, 0);//震动
                    }
                    break;

                case AudioManager.RINGER_MODE_NORMAL:
                    // Plays the default ringtone and loops it; silent mode does neither sound nor
                    // vibration.
                    mMediaPlayer.start();
                    mMediaPlayer.setLooping(true);
                    break;
            }
        }
    }



    public static void startReceiveTalkActivity(Context context, String message) {
        Intent intent = new Intent(context, ReceiveTalkActivity.class);
        // NEW_TASK is required when the context is not an Activity, such as a service or receiver.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("mData", message);
        intent.putExtra("flag", true);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_receive_talk;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled here so its onFinish cannot call finish on a destroyed screen.
        stopService(new Intent(mContext, PlayingMusicServices.class));
        doBeforeFinish();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        Log.e("CallLog", "ReceiveTalkActivity：is onDestroy ");
    }

    /**
     * The player is nulled after release so a later call (buttons first, then onDestroy) skips it
     * instead of stopping a released player.
     */
    private void doBeforeFinish() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }
}
