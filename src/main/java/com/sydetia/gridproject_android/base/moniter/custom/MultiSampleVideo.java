/*
 * Wraps StandardGSYVideoPlayer so that manager lookup, leaving full screen and releasing videos
 * all go through CustomManager, under a key built from this player's play position and play tag.
 * It also drives a loading overlay. show() starts a GIF and a simulated percentage counter, hide()
 * puts a placeholder icon in the image and hides both texts, and loadFaild() stops the counter and
 * shows the failure text. Each overlay change is posted to a Handler made in init(), so the views
 * are touched only on that handler's thread.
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
import android.widget.RelativeLayout;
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

public class MultiSampleVideo extends StandardGSYVideoPlayer {

    private static final String TAG = "MultiSampleVideo";
    private Handler handler;
    private ImageView image;
    private RelativeLayout child_rlay;
    private RelativeLayout parent_rlay;
    private TextView loadFaildTV;
    private TextView loadingTV;

    /**
     * Timer of the current progress run. loadProgress sets it and stopProgress nulls it. A run
     * that reaches its target is cancelled but stays non-null.
     */
    private Timer mTimer;
    private TimerTask mTask;
    private Handler mHandler;
    private int x;

    public MultiSampleVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public MultiSampleVideo(Context context) {
        super(context);
    }

    public MultiSampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getFullId() {
        return R.id.custom_full_id;
    }

    @Override
    public int getLayoutId() {
        return R.layout.empty_control_video;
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
        // A Handler created here is bound to the looper of the thread running init. show(), hide()
        // and loadFaild() post all their view work to it.
        handler = new Handler();
        image = (ImageView) findViewById(R.id.image1);
        loadFaildTV = (TextView) findViewById(R.id.tv_loadFaild);
        loadingTV = (TextView) findViewById(R.id.tv_loading);
        parent_rlay = (RelativeLayout) findViewById(R.id.parent_rlay);
        // Replaces the base player's focus listener. Both loss cases post an empty Runnable, and
        // other focus changes fall through the switch, so this listener takes no action on any
        // focus change.
        onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        //短暂性丢失焦点
                        MultiSampleVideo.this.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        //丢失焦点
                        MultiSampleVideo.this.post(new Runnable() {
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
        return CustomManager.getCustomManager(getKey());
    }

    @Override
    protected boolean backFromFull(Context context) {
        return CustomManager.backFromWindowFull(context, getKey());
    }

    @Override
    protected void releaseVideos() {
        CustomManager.releaseAllVideos(getKey());
    }

    /**
     * Joins TAG, position and tag, so position 3 with tag "grid" gives "MultiSampleVideo3grid". An
     * unset position (-22) or an empty tag only logs an error, and the key is still returned, for
     * example "MultiSampleVideo-22null" for a null tag.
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

    /**
     * The base method runs first, and only then are the three gesture flags cleared. Whatever it
     * decided for them is overridden for this move.
     */
    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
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
     * The extra thread only performs the post. runnable1 itself runs on handler's thread, so
     * show() may be called from any thread.
     */
    public void show() {
        new Thread() {
            @Override
            public void run() {
                handler.post(runnable1);
            }
        }.start();
    }

    /**
     * Restarts the progress counter before loading the GIF. Updates still queued from an earlier
     * run are dropped rather than added to x.
     */
    Runnable runnable1 = new Runnable() {
        @Override
        public void run() {
            if (image != null) {
                // A non-null mTimer means an earlier progress run exists. Its timer and pending
                // updates are stopped and x reset before a new run starts.
                if (mTimer != null) {
                    stopProgress();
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
            // Leaves any progress run going. Only the image and both texts change here, unlike
            // loadFaild().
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
        // Posts directly, with no extra thread. Any progress run is stopped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (image != null) {
                    RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                    Glide.with(mContext).load(R.mipmap.monitor_screen_icon_noimage).apply(options).into(image);
                    stopProgress();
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
    private void stopProgress() {
        // Works with or without a prior run, because both fields are null-checked. Removing all
        // callbacks drops updates that are queued but not yet run. The timer is nulled so
        // runnable1 can tell that no run exists.
        x = 0;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Picks a target max in 78..95. A Timer on its own thread ticks after 300 ms and then every
     * 500 ms, and each tick queues one update on mHandler 500..1199 ms later that adds 0..7 to x.
     * For example, with max 83 and x at 80, a step of 5 gives 85; that cancels the timer and nulls
     * mHandler, so the text stays at "loading..80%".
     */
    private void loadProgress() {
        Random random = new Random();
        mHandler = new Handler();
        mTimer = new Timer();
        // Captured per run, so a queued update can tell whether its run is still current.
        final Timer timer = mTimer;
        int max = random.nextInt(18) + 78;
        mTimer.schedule(mTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    int t = random.nextInt(700) + 500;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Updates from a run that a later show() replaced are dropped here
                            // instead of adding to the new run's x.
                            if (timer != mTimer) {
                                return;
                            }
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
                    // A failure while posting is printed, and only that tick is lost. Because the
                    // exception is caught, the timer keeps its schedule.
                    e.printStackTrace();
                }
            }
        }, 300, 500);
    }
}
