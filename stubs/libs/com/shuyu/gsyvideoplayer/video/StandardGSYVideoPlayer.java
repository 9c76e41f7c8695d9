// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer: a plain view in place of the video (it shows the
// URL), with a back and a fullscreen button when no layout of its own is named. It keeps the URL, tag,
// position and play state the code sets and plays through its manager (getGSYVideoManager), where
// nothing is decoded. States as GSY numbers them: 0 normal, 2 playing, 7 error (no URL to play). Nothing
// is cached: the app's players give no cache proxy, so the URL plays as given.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoShotListener;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.io.File;
import java.util.Map;

import tv.danmaku.ijk.media.player.IjkLibLoader;

public class StandardGSYVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_ERROR = 7;

    protected Context mContext;
    protected int mPlayPosition = -22;
    protected String mPlayTag = "";
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl;
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    protected AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener;
    private TextView mSurface;
    private ImageView mBackButton;
    private ImageView mFullscreenButton;

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** Builds the player: the plain video view, then the named layout over it, else the two buttons. */
    protected void init(Context context) {
        mContext = context;
        mSurface = new TextView(context);
        mSurface.setBackgroundColor(Color.BLACK);
        mSurface.setTextColor(Color.WHITE);
        mSurface.setGravity(Gravity.CENTER);
        addView(mSurface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBackButton = new ImageView(context);
        mBackButton.setImageResource(android.R.drawable.ic_menu_revert);
        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        if (getLayoutId() != 0) {
            View.inflate(context, getLayoutId(), this);
        } else {
            addView(mBackButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
            addView(mFullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }
    }

    /** The controls layout; 0 means the stand-in's own, made in code. */
    public int getLayoutId() {
        return 0;
    }

    protected int getFullId() {
        return View.NO_ID;
    }

    protected int getSmallId() {
        return View.NO_ID;
    }

    /** The stand-in has no native player libraries to load. */
    public void setIjkLibLoader(IjkLibLoader libLoader) {
    }

    public GSYVideoViewBridge getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    /** There is no separate full-window player, so there is nothing to go back from. */
    protected boolean backFromFull(Context context) {
        return false;
    }

    protected void releaseVideos() {
        getGSYVideoManager().releaseMediaPlayer();
    }

    /** The stand-in has no touch gestures; subclasses may still clear the flags. */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
    }

    protected void touchDoubleUp() {
    }

    /** The cache proxy for playing while caching; the app's players give none, and none is asked for. */
    protected HttpProxyCacheServer getProxy(Context context, File file) {
        return null;
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return setUpLazy(url, cacheWithPlay, null, null, title);
    }

    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        mUrl = url;
        mCurrentState = CURRENT_STATE_NORMAL;
        mSurface.setText(mUrl);
        return true;
    }

    public void startPlayLogic() {
        if (TextUtils.isEmpty(mUrl)) {
            mCurrentState = CURRENT_STATE_ERROR;
            return;
        }
        getGSYVideoManager().prepare(mUrl);
        mCurrentState = CURRENT_STATE_PLAYING;
    }

    public void release() {
        releaseVideos();
        mCurrentState = CURRENT_STATE_NORMAL;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public StandardGSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    /** A picture of the plain video view, or null while it has no size. */
    public void taskShotPic(GSYVideoShotListener listener) {
        Bitmap bitmap = null;
        if (mSurface.getWidth() > 0 && mSurface.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(mSurface.getWidth(), mSurface.getHeight(), Bitmap.Config.ARGB_8888);
            mSurface.draw(new Canvas(bitmap));
        }
        listener.getBitmap(bitmap);
    }
}
