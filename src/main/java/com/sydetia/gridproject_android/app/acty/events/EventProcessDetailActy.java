/*
 * Shows the details of one event processing record. It asks the presenter for the record by the
 * processId intent extra and fills the text views and the picture banner from the result. If the
 * record has audio, it requests storage permission, downloads the first clip to external storage
 * (or reuses a copy already there), reads its length and shows a voice bar that toggles play and
 * pause. The fields mMediaPlayer, isPlaying, hasVoiceFile and voiceLocalPath carry the playback
 * state between clicks, the download callback and onDestroy. Intent extras decide the title and
 * whether the bottom check button is shown, and that button opens EventDealAndCheckActy for the
 * loaded eventId.
 */
package com.sydetia.gridproject_android.app.acty.events;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.contract.events.EventProcessDetailContract;
import com.sydetia.gridproject_android.app.model.events.EventProcessDetailModel;
import com.sydetia.gridproject_android.app.presenter.events.EventProcessDetailPresenter;
import com.sydetia.gridproject_android.base.item.events.EventProcessDetailItem;
import com.sydetia.gridproject_android.base.widget.ProgressDialog;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalritra.common.base.BaseActivity;
import com.zalritra.common.util.TimeUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;
import com.zhy.autolayout.AutoRelativeLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 处理详情
 */

public class EventProcessDetailActy extends BaseActivity<EventProcessDetailPresenter, EventProcessDetailModel> implements EventProcessDetailContract.View, View.OnClickListener {

    private TextView dedcTV;
    private TextView dealTimeTV;
    private TextView personTV;
    private TextView addressTV;
    private TextView phoneTV;

    private RxPermissions rxPermissions;
    private ProgressDialog dialog;

    private Banner bannerPager;

    private AutoRelativeLayout lineRL;

    private AutoRelativeLayout voiceLine;
    private TextView voiceTimeTV;
    private ImageView voiceImgAnim;
    private AnimationDrawable mAnimationDrawable;


    private TextView checkBtnTV;

    private MediaPlayer mMediaPlayer = null;
    /**
     * Mirrors whether audio is playing: onClick passes it to onPlay and then flips it, and
     * stopPlaying flips it back when a clip ends.
     */
    private boolean isPlaying = false;

    /**
     * Set by backDownload before any file is read; dealVoice and startPlaying both use it as the
     * player's data source.
     */
    private String voiceLocalPath = "";

    /**
     * Copied from the loaded record and forwarded to the check screen; it stays 0 if the button is
     * tapped before the query returns.
     */
    private int eventId;
    /**
     * Set only by dealVoice, once a local file exists; until then, taps on the voice bar only log.
     */
    private boolean hasVoiceFile;
    /**
     * Non-zero only after backDownload starts a download, which lets onDestroy pause it.
     */
    private int voiceDownloadId;

    @Override
    public int getLayoutId() {
        return R.layout.acty_events_process_detail;
    }

    @Override
    public void initPresenter() {
        // Links the presenter to this view and the model so query results come back through
        // queryEventProcessDetailSuccess or showErrorTip.
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        rxPermissions = new RxPermissions(this);
        dialog = new ProgressDialog(this);

        bannerPager = (Banner) findViewById(R.id.aepd_banner);
        dedcTV = (TextView) findViewById(R.id.aepd_tv_desc);
        dealTimeTV = (TextView) findViewById(R.id.aepd_tv_right_deealtime);
        personTV = (TextView) findViewById(R.id.aepd_tv_right_person);
        addressTV = (TextView) findViewById(R.id.aepd_tv_right_address);
        phoneTV = (TextView) findViewById(R.id.aepd_tv_right_phone);

        lineRL = (AutoRelativeLayout) findViewById(R.id.aepd_arl_deal_line);

        voiceLine = (AutoRelativeLayout) findViewById(R.id.aepd_voice_line);
        voiceTimeTV = (TextView) findViewById(R.id.aepd_tv_voicetime);
        voiceImgAnim = (ImageView) findViewById(R.id.aepd_img_voice);
        // The layout must give this image an animation-list drawable, or this cast throws; play
        // and pause start and stop its frames.
        mAnimationDrawable = (AnimationDrawable) voiceImgAnim.getDrawable();


        checkBtnTV = (TextView) findViewById(R.id.aepd_tv_checkfeedback);

        phoneTV.setOnClickListener(this);
        checkBtnTV.setOnClickListener(this);
        voiceLine.setOnClickListener(this);
        // When the extra is missing this is false, so the screen becomes the feedback view, with
        // the bottom line hidden.
        boolean buttonVisible = getIntent().getBooleanExtra("is查看处理详情", false);
        TitleBar titleBar = (TitleBar) findViewById(R.id.aepd_tb_title);
        if (buttonVisible) {
            titleBar.titleTV.setText("处理详情");
            //判断按钮是否要显示
            boolean isProcessButton = getIntent().getIntExtra("eventProcessEvent", 100)==1;
            // Calling equals on the constant means a missing status extra gives false rather than
            // a NullPointerException.
            boolean isSiteCheckstatus = EventActionConstant.SITE_CHECKING.equals(getIntent().getStringExtra("eventBusiStatus"));//现场核查中的事件
            if (isProcessButton && isSiteCheckstatus) {
                lineRL.setVisibility(View.VISIBLE);
                // The bottom padding view is shown or hidden together with lineRL so the content
                // is not covered by the button bar.
                findViewById(R.id.aepd_view_bottom_padding).setVisibility(View.VISIBLE);
            }else {
                lineRL.setVisibility(View.GONE);
                findViewById(R.id.aepd_view_bottom_padding).setVisibility(View.GONE);
            }
        } else {
            titleBar.titleTV.setText("反馈详情");
            lineRL.setVisibility(View.GONE);
            findViewById(R.id.aepd_view_bottom_padding).setVisibility(View.GONE);
        }
        titleBar.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Map<String, Object> stringObjectMap = new HashMap<>();
        // A missing processId is sent as 0; the presenter's query is the only thing that fills
        // this screen.
        stringObjectMap.put("processId", getIntent().getIntExtra("processId", 0));
        mPresenter.queryEventProcessDetail(stringObjectMap);
    }

    @Override
    public void showLoading(String content) {
        dialog.setMsg(content);
        dialog.show();
    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {
        showToast(msg);
        dialog.dismiss();
    }

    @Override
    public void queryEventProcessDetailSuccess(EventProcessDetailItem eventProcessDetailItem) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (eventProcessDetailItem != null) {
            dedcTV.setText(eventProcessDetailItem.getContent());
            // finishDate must hold a date and a time split by one space: for "D T" this shows "D",
            // the Chinese weekday from TimeUtils, then "T"; with no space, index 1 is out of
            // bounds.
            dealTimeTV.setText(eventProcessDetailItem.getFinishDate().split(" ")[0] + " " + TimeUtils.getChineseWeek(eventProcessDetailItem.getFinishDate()) + " " + eventProcessDetailItem.getFinishDate().split(" ")[1]);
            personTV.setText(eventProcessDetailItem.getProcessStaffName());
            phoneTV.setText(eventProcessDetailItem.getProcessStaffMobile());
            eventId=eventProcessDetailItem.getEventId();

            //初始化轮播图
            initBanner(eventProcessDetailItem);
            //初始化语音
            if (eventProcessDetailItem.getEventAudios() != null && eventProcessDetailItem.getEventAudios().size() > 0) {
                // Only the first audio entry is used, and storage permission is asked first
                // because the download writes under external storage.
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean granted) {
                                if (granted) {
                                    backDownload(eventProcessDetailItem.getEventAudios().get(0).getAudioPath());
                                } else {
                                    // On denial the clip is not downloaded, so the voice bar stays
                                    // hidden and taps on it do nothing.
                                    showToast("权限被拒绝,需要相应的权限");
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            } else {
                Log.i(TAG,"没有返回语音对象");
            }
        }
    }

    private void initBanner(EventProcessDetailItem eventProcessDetailItem) {
        // The list stays empty when there are no pictures; the banner is then hidden but is still
        // given the empty list and started.
        List<String> urllist = new ArrayList<>();
        if (eventProcessDetailItem.getEventPics() != null && eventProcessDetailItem.getEventPics().size() > 0) {
            for (EventProcessDetailItem.EventPicsBean eventPicsBean : eventProcessDetailItem.getEventPics()) {
                urllist.add(eventPicsBean.getPicPath());
            }
            bannerPager.setVisibility(View.VISIBLE);
        } else {
            bannerPager.setVisibility(View.GONE);
        }

        //设置图片加载器
        bannerPager.setImageLoader(new GlideImageLoader())
                .setImages(urllist)
                .start();
    }

    /**
     * Glide加载图片
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Returns early for a missing view, and for a finishing host Activity, so Glide is not
            // asked to load into a screen that is closing.
            if (imageView == null) {
                return;
            }
            Context context1 = imageView.getContext();
            if (context1 instanceof Activity) {
                if (((Activity) context1).isFinishing()) return;
            }
            // RESOURCE stores the decoded and transformed image on disk rather than the original
            // download.
            RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(context1).load(path).apply(requestOptions).into(imageView);
        }
    }

    @Override
    protected void onDestroy() {
        // stopPlaying calls methods on mMediaPlayer, so it is only called while a player exists.
        if (mMediaPlayer != null) {
            stopPlaying();
        }
        if (bannerPager != null) {
            bannerPager.stopAutoPlay();
        }
        if (voiceDownloadId != 0) {
            // Pauses the audio download if one was started, so it does not keep running after this
            // screen is gone.
            FileDownloader.getImpl().pause(voiceDownloadId);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aepd_tv_right_phone:
                // Trimmed, so a number made only of spaces is also rejected as empty.
                if (TextUtils.isEmpty(phoneTV.getText().toString().trim())) {
                    showToast("号码为空");
                    break;
                } else {
                    //直接拨打电话
                    rxPermissions.request(Manifest.permission.CALL_PHONE)
                            .subscribe(new Observer<Boolean>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(Boolean granted) {
                                    if (granted) {
                                        //调用匹配该Action的程序
                                        Intent intent = new Intent();
                                        // The CALL action dials straight away instead of opening
                                        // the dialer, which is why CALL_PHONE permission is
                                        // requested first.
                                        intent.setAction("android.intent.action.CALL");
                                        //需要拨打的号码
                                        intent.setData(Uri.parse("tel:" + phoneTV.getText().toString().trim()));
                                        //在Context中启动指定Intent
                                        mContext.startActivity(intent);
                                    } else {
                                        showToast("权限被拒绝,需要相应的权限");
                                    }

                                }

                                @Override
                                public void onError(Throwable e) {
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                }
                break;
            case R.id.aepd_tv_checkfeedback:
                Intent intent = new Intent(mContext, EventDealAndCheckActy.class);
                // The check screen gets false for this flag along with the loaded eventId.
                intent.putExtra("is详情页处理按钮", false);
                intent.putExtra("eventId",eventId);
                startActivity(intent);
                break;
            case R.id.aepd_voice_line:
                if (hasVoiceFile) {
                    // The old value is passed before the flip: the first tap sends false and
                    // starts playing, the second sends true and pauses, and the third resumes.
                    onPlay(isPlaying);
                    isPlaying = !isPlaying;
                }else {
                    Log.i(TAG,"，没有语音文件,是否已下载？");
                }
                break;
            default:
        }
    }

    /**
     * The parameter hides the field of the same name: false means "not playing now", so a new
     * player is started or a paused one resumed; true pauses.
     */
    private void onPlay(boolean isPlaying) {
        if (!isPlaying) {
            if (mMediaPlayer == null) {
                startPlaying();
            } else {
                resumePlaying();
            }
        } else {
            pausePlaying();
        }
    }

    private void startPlaying() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        try {
            // Prepared synchronously from the local file; playback and the animation begin only in
            // the OnPreparedListener set just below.
            mMediaPlayer.setDataSource(voiceLocalPath);
            mMediaPlayer.prepare();

            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();
                    if (!mAnimationDrawable.isRunning()) {
                        mAnimationDrawable.start();
                    }
                }
            });
        } catch (IOException e) {
            Log.e(TAG, "prepare() failed");
            // The failed player is released and nulled so the next tap goes through startPlaying
            // again instead of resumePlaying.
            mMediaPlayer.release();
            mMediaPlayer = null;
            // The caller toggles this right after, which leaves it false.
            isPlaying = true;
            return;
        }
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.i(TAG, "播放结束");
                // stopPlaying releases the player and flips isPlaying back to false, so the next
                // tap starts the clip from the beginning.
                stopPlaying();
            }
        });
        // 开启屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void stopPlaying() {
        if (mAnimationDrawable.isRunning()) {
            // Frame 0 is selected before stopping so the icon rests on its first frame instead of
            // wherever the animation stopped.
            mAnimationDrawable.selectDrawable(0);
            mAnimationDrawable.stop();
        }
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        mMediaPlayer.release();
        mMediaPlayer = null;
        // A flip rather than a set to false: on completion it turns true into false, matching a
        // stopped player.
        isPlaying = !isPlaying;
        // 关闭屏幕常亮
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void resumePlaying() {
        if (mMediaPlayer != null) {
            // Resumes a player paused by pausePlaying; if the player is null, nothing happens.
            mMediaPlayer.start();
            if (!mAnimationDrawable.isRunning()) {
                mAnimationDrawable.start();
            }
        }
    }

    private void pausePlaying() {
        if (mMediaPlayer != null) {
            if (mAnimationDrawable.isRunning()) {
                mAnimationDrawable.selectDrawable(0);
                mAnimationDrawable.stop();
            }
            // Keeps the player and its position so resumePlaying can continue; the keep-screen-on
            // flag is left as it is.
            mMediaPlayer.pause();
        }
    }

    /**
     * 通过FileDownloader下载语音文件
     */
    public void backDownload(String url) {
        // The suffix check is case-sensitive, so only URLs ending in lower-case ".mp3" or ".mp4"
        // are downloaded.
        if (!TextUtils.isEmpty(url) && (url.endsWith(".mp3") || url.endsWith(".mp4"))) {
            //如果已存在则不用重复下载
            String directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "GridSoundRecorder" + File.separator;//文件根目录
            // The local name is the URL's last path segment: a URL ending in "/x.mp3" is saved as
            // GridSoundRecorder/x.mp3, so different URLs with the same file name share one local
            // file.
            voiceLocalPath = directoryPath + url.substring(url.lastIndexOf('/') + 1);
            File file = new File(voiceLocalPath);
            if (file.exists()) {
                Log.i(TAG, "当前事件语音文件已经存在，不用重复下载");
                // An existing file is treated as complete and goes straight to showing the voice
                // bar.
                dealVoice();
                return;
            }
            // start() returns the download id, which is kept so onDestroy can pause the task.
            voiceDownloadId = FileDownloader.getImpl().create(url)
                    .setPath(voiceLocalPath)
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            Log.i(TAG + "_filedown", "0000000000 pending");
                        }

                        @Override
                        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                            Log.i(TAG + "_filedown", "0000000000 connected");
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            // This is integer division, so it logs 0 until the download is done:
                            // 500 of 1000 bytes gives 0.
                            Log.i(TAG + "_filedown", "0000000000 progress - " + soFarBytes / totalBytes);
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            Log.i(TAG + "_filedown", "语音下载完成 - completed");
                            // Only a completed download reaches dealVoice, so the voice bar
                            // appears only after the file is fully saved.
                            dealVoice();
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            Log.i(TAG + "_filedown", "0000000000 paused");
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            // A failed download is only logged; hasVoiceFile stays false and the
                            // voice bar stays hidden.
                            Log.i(TAG + "_filedown", "0000000000 error" + e.getMessage());
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {
                            Log.i(TAG + "_filedown", "0000000000 warn");
                        }
                    }).start();
        } else {
            Log.i(TAG, "语音url为空或者非语音文件");
        }
    }

    // 显示语音条并读取语音时长
    private void dealVoice() {
        // Set before the duration is read, so the bar shows and taps try playback even if reading
        // the duration fails below.
        hasVoiceFile = true;
        voiceLine.setVisibility(View.VISIBLE);
        // Reuses an existing player only if one is present; afterwards it is always released and
        // nulled so startPlaying builds a fresh one.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        try {
            mMediaPlayer.setDataSource(voiceLocalPath);
            mMediaPlayer.prepare();
            long minute = TimeUnit.MILLISECONDS.toMinutes(mMediaPlayer.getDuration());
            // Splits the length in milliseconds into whole minutes and leftover seconds: 75000 ms
            // gives minute 1 and seconds 75 − 60 = 15, shown as "01'15".
            long seconds = TimeUnit.MILLISECONDS.toSeconds(mMediaPlayer.getDuration()) - TimeUnit.MINUTES.toSeconds(minute);

            voiceTimeTV.setText(String.format("%02d'%02d", minute, seconds));
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        } catch (IOException e) {
            Log.e(TAG, "prepare() failed");
            // On failure the time text keeps its layout value while the bar stays visible.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
