/*
 * Plays video through StandardGSYVideoPlayer with its own layout and view ids. Manager lookup,
 * leaving full screen and releasing videos go to CustomManagerFull under a key of play position
 * and play tag. show() restarts a simulated percentage counter and shows a GIF, and hide() shows a
 * placeholder icon. loadFaild() stops the counter and shows the failure text. Each of these is
 * posted to the Handler made in init(), and the counter is stopped inline rather than through a
 * helper.
 */
package com.sydetia.gridproject_android.base.moniter.custom;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sydetia.gridproject_android.R;
import com.danikula.videocache.HttpProxyCacheServer;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.io.File;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IjkLibLoader;

public class MultiSampleVideoFull extends StandardGSYVideoPlayer {

    private static final String TAG = "MultiSampleVideo";
    private Handler handler;
    private ImageView image;
    private TextView loadFaildTV;
    private TextView loadingTV;

    private Timer mTimer;
    private TimerTask mTask;
    /**
     * Receives the timer's delayed updates. Its queue is cleared when a run is stopped, and it is
     * set to null when a run reaches its target.
     */
    private Handler mHandler;
    /**
     * Simulated loading percentage. It is reset to 0 wherever a run is stopped.
     */
    private int x;

    public MultiSampleVideoFull(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public MultiSampleVideoFull(Context context) {
        super(context);
    }

    public MultiSampleVideoFull(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getFullId() {
        return R.id.custom_full_id;
    }

    @Override
    public int getLayoutId() {
        return R.layout.empty_control_video_full;
    }

    @Override
    public void setIjkLibLoader(IjkLibLoader libLoader) {
    }

    @Override
    protected int getSmallId() {
        return R.id.custom_small_id;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Bound to the looper of the thread running init. Every overlay change from show(), hide()
        // and loadFaild() is posted here.
        handler = new Handler();
        image = (ImageView) findViewById(R.id.image2);
        loadFaildTV = (TextView) findViewById(R.id.tv_loadFaild1);
        loadingTV = (TextView) findViewById(R.id.tv_loading1);
        // Replaces the base player's focus listener. Both loss cases post an empty Runnable and
        // any other change falls through the switch, so no focus change leads to any action here.
        onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        //短暂性丢失焦点
                        MultiSampleVideoFull.this.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        //丢失焦点
                        MultiSampleVideoFull.this.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        break;
                }
            }
        };
    }

    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        return CustomManagerFull.getCustomManager(getKey());
    }

    @Override
    protected boolean backFromFull(Context context) {
        return CustomManagerFull.backFromWindowFull(context, getKey());
    }

    @Override
    protected void releaseVideos() {
        CustomManagerFull.releaseAllVideos(getKey());
    }

    /**
     * TAG is the same string as in MultiSampleVideo, so an equal position and tag give the same
     * key text in both classes. An unset position (-22) or an empty tag only logs an error, and
     * the key is still returned.
     */
    public String getKey() {
        if (mPlayPosition == -22) {
            Debuger.printfError(getClass().getSimpleName() + " used getKey() ******* PlayPosition never set. ********");
        }
        if (TextUtils.isEmpty(mPlayTag)) {
            Debuger.printfError(getClass().getSimpleName() + " used getKey() ******* PlayTag never set. ********");
        }
        return TAG + mPlayPosition + mPlayTag;
    }

    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // The base method runs first. Clearing the three flags afterwards overrides whatever it
        // set for this move.
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        //不给触摸快进，如果需要，屏蔽下方代码即可
        mChangePosition = false;

        //不给触摸音量，如果需要，屏蔽下方代码即可
        mChangeVolume = false;

        //不给触摸亮度，如果需要，屏蔽下方代码即可
        mBrightness = false;
    }

    @Override
    protected void touchDoubleUp() {
        //不需要双击暂停
    }

    /**
     * The thread only performs the post. runnable1 runs on handler's thread, so show() may be
     * called from any thread.
     */
    public void show() {
        new Thread() {
            @Override
            public void run() {
                handler.post(runnable1);
            }
        }.start();
    }

    Runnable runnable1 = new Runnable() {
        @Override
        public void run() {
            if (image != null) {
                // Any earlier progress timer is reset and cancelled before loadProgress starts
                // another one.
                if (mTimer != null) {
                    x = 0;
                    mTimer.cancel();
                    mTask.cancel();
                    // Skipped when the earlier run reached its target. That run set mHandler to
                    // null and left nothing queued.
                    if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                    }
                    loadProgress();
                } else {
                    loadProgress();
                }
                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                Glide.with(mContext).asGif().load(R.mipmap.loading).apply(options).into(image);
                image.setVisibility(View.VISIBLE);
                loadFaildTV.setVisibility(View.GONE);
                loadingTV.setVisibility(View.VISIBLE);
            }
        }
    };


    public void hide() {
        new Thread() {
            @Override
            public void run() {
                handler.post(runnable2);
            }
        }.start();
    }

    Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            // Any progress run keeps going. Only the image and both texts change.
            if (image != null) {
                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                Glide.with(mContext).load(R.mipmap.monitor_screen_icon_noimage).apply(options).into(image);
                loadFaildTV.setVisibility(View.GONE);
                loadingTV.setVisibility(View.GONE);
            }
        }
    };


    public void showNoImage() {

    }

    public void hideNoImage() {

    }

    public void loadFaild() {
        // Posts directly. Any running progress timer is cancelled.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (image != null) {
                    RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                    Glide.with(mContext).load(R.mipmap.monitor_screen_icon_noimage).apply(options).into(image);
                    // mTimer is not nulled here. A later show() therefore still takes the branch
                    // that cancels it again before starting a new run.
                    if (mTimer != null) {
                        x = 0;
                        mTimer.cancel();
                        mTask.cancel();
                        if (mHandler != null) {
                            mHandler.removeCallbacksAndMessages(null);
                        }
                    }
                    loadingTV.setVisibility(View.GONE);
                    loadFaildTV.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected HttpProxyCacheServer getProxy(Context context, File file) {
        return null;
    }

    /**********************************加载进度条***************************************/
    private void loadProgress() {
        // Picks a target max in 78..95. The Timer ticks on its own thread after 300 ms and then
        // every 500 ms, and each tick queues one update on mHandler 500..1199 ms later.
        Random random = new Random();
        mHandler = new Handler();
        mTimer = new Timer();
        int max = random.nextInt(18) + 78;
        mTimer.schedule(mTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    int t = random.nextInt(700) + 500;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Each update adds 0..7. With max 90 and x at 88, any step of 2 or
                            // more ends the run, and the text keeps the last value shown below
                            // max.
                            x = x + random.nextInt(8);
                            if (x >= max) {
                                mTimer.cancel();
                                mTask.cancel();
                                mHandler = null;
                            } else {
                                loadingTV.setText("loading.." + x + "%");
                            }
                            Log.e("==========", x + "%");
                        }
                    }, t);
                } catch (Exception e) {
                    // A failure while posting is printed and only that tick is lost. Because the
                    // exception is caught, the timer keeps running.
                    e.printStackTrace();
                }
            }
        }, 300, 500);
    }
}
