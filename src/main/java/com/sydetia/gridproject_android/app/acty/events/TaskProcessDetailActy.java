/*
 * Shows the detail of one on-site handling feedback. It reads the task item and staff contact from
 * the launching Intent, asks the presenter for the attachments and the on-site record by onsiteId,
 * and fills the views when the contract callbacks return. Image attachments go into a banner, and
 * audio attachments are downloaded to external storage once the storage permission is granted.
 * When a voice file is on disk, dealVoice shows the voice row and its length, and taps on that row
 * drive a MediaPlayer through onPlay, keeping isPlaying, mMediaPlayer and the frame animation in
 * step. onDestroy releases the player, pauses the recorded downloads and stops the banner.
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
import com.sydetia.gridproject_android.app.contract.events.TaskProcessDetailContract;
import com.sydetia.gridproject_android.app.model.events.TaskProcessDetailModel;
import com.sydetia.gridproject_android.app.presenter.events.TaskProcessDetailPresenter;
import com.sydetia.gridproject_android.base.api.ApiConstants;
import com.sydetia.gridproject_android.base.item.OnSiteItem;
import com.sydetia.gridproject_android.base.item.events.AttachmentItem;
import com.sydetia.gridproject_android.base.item.events.TaskDetailItem;
import com.sydetia.gridproject_android.base.widget.ProgressDialog;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalritra.common.base.BaseActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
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
 * 处置反馈详情
 */

public class TaskProcessDetailActy extends BaseActivity<TaskProcessDetailPresenter, TaskProcessDetailModel>  implements TaskProcessDetailContract.View, OnBannerListener,View.OnClickListener {
    private Banner bannerPager ;
    private TextView checkResult,dedcTV,dealTimeTV,personTV,addressTV,phoneTV,voiceTimeTV;

    private ImageView voiceImgAnim;
    private  TaskDetailItem mDetailItem;
    private AutoRelativeLayout voiceLine;

    private ProgressDialog dialog;
    /**
     * Image addresses fed to the banner; initBanner rebuilds this list on every call.
     */
    private List<String> list;

    private MediaPlayer mMediaPlayer = null;

    /**
     * Set by dealVoice once a local voice file could be prepared, and cleared again if preparing
     * fails; the voice row ignores taps while it is false.
     */
    private boolean  hasVoiceFile;

    private AnimationDrawable mAnimationDrawable ;

    //权限申请
    private RxPermissions rxPermissions ;
    /**
     * State before the current tap: false means the next tap starts or resumes, true means it
     * pauses. onClick flips it after each onPlay, and stopPlaying and the startPlaying failure
     * path flip it as well.
     */
    private boolean isPlaying =false;
    /**
     * Written by backDownload and read by dealVoice and startPlaying; with several audio
     * attachments, the last backDownload call decides which file is used.
     */
    private String voiceLocalPath="";
    /**
     * Task ids returned by FileDownloader start(), kept so onDestroy can pause every download this
     * screen began.
     */
    private final List<Integer> downloadIds = new ArrayList<>();

    @Override
    public void initPresenter() {
        // Wires this activity as the contract view and mModel as the data source of the presenter.
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        rxPermissions=new RxPermissions(this);
        dialog = new ProgressDialog(this);
        // The item may be missing from the Intent; its only read below checks it for null first.
        mDetailItem=(TaskDetailItem)getIntent().getSerializableExtra("mDetailItem");
        // -1 is the fallback when the caller passed no onsiteId, and it turns off both queries at
        // the end of initView.
        int  onsiteId =getIntent().getIntExtra("onsiteId",-1);
        String  staffMobile =getIntent().getStringExtra("staffMobile");
        String  staffName=getIntent().getStringExtra("staffName");

        bannerPager = (Banner) findViewById(R.id.aepd_banner);
        checkResult = (TextView) findViewById(R.id.aepd_tv_right_check_result);
        dedcTV = (TextView) findViewById(R.id.aepd_tv_desc);
        dealTimeTV = (TextView) findViewById(R.id.aepd_tv_right_deealtime);
        personTV = (TextView) findViewById(R.id.aepd_tv_right_person);
        addressTV = (TextView) findViewById(R.id.aepd_tv_right_address);
        phoneTV = (TextView) findViewById(R.id.aepd_tv_right_phone);
        voiceLine = (AutoRelativeLayout) findViewById(R.id.aepd_voice_line);
        voiceTimeTV = (TextView)findViewById(R.id.aepd_tv_voicetime);

        // Keeps the layout's default text unless the item carries a non-empty on-site time.
        if (mDetailItem!=null&&mDetailItem.getOnsiteDatetime()!=null&&!mDetailItem.getOnsiteDatetime().isEmpty()){
            dealTimeTV.setText(mDetailItem.getOnsiteDatetime());
        }
        if (staffName!=null){
            personTV.setText(staffName);
        }
        // staffMobile may be null; TextView shows null as empty text, which the phone click then
        // treats as having no number.
        phoneTV.setText(staffMobile);
        voiceImgAnim=(ImageView) findViewById(R.id.aepd_img_voice);
        // The layout image must hold an AnimationDrawable or this cast throws; playback starts,
        // pauses and stops this animation.
        mAnimationDrawable= (AnimationDrawable)voiceImgAnim.getDrawable();

        phoneTV.setOnClickListener(this);
        voiceLine.setOnClickListener(this);

        TitleBar titleBar = (TitleBar) findViewById(R.id.aepd_tb_title);
        titleBar.titleTV.setText("反馈详情");
        findViewById(R.id.aepd_view_bottom_padding).setVisibility(View.GONE);
        titleBar.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both requests send the same id under different keys, onsiteId for the attachments and id
        // for the on-site record; their results arrive in queryAttachmentsSuccess and
        // queryOnsiteSuccess.
        if (-1!=onsiteId){
            Map<String, Object> map = new HashMap<>();
            map.put("onsiteId", onsiteId);
            mPresenter.queryAttachments(map);
            Map<String, Object> onsitemap = new HashMap<>();
            onsitemap.put("id", onsiteId);
            mPresenter.getOnsite(onsitemap);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_events_process_detail;
    }

    @Override
    public void showLoading(String msg) {
        // One dialog instance serves every load; only its message is changed before it is shown.
        dialog.setMsg(msg);
        dialog.show();
    }

    @Override
    public void stopLoading() {

    }


    /**
     * This is the only place here that dismisses the progress dialog, after the error text is
     * shown as a toast.
     */
    @Override
    public void showErrorTip(String msg) {
        showToast(msg);
        dialog.dismiss();
    }

    /**
     * Loads each banner page with Glide and skips the request when the view is null or its host
     * activity is already finishing.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            if (imageView == null) {
                return;
            }

            Context gcontext = imageView.getContext();
            if (gcontext instanceof Activity){
                Activity activity = ((Activity) gcontext);
                if (activity.isFinishing()){
                    return;
                }
            }
            // The same login_bg image is used while loading and on failure; RESOURCE keeps only
            // the decoded result in the disk cache.
            RequestOptions options = new RequestOptions()
                    .error(R.mipmap.login_bg)
                    .placeholder(R.mipmap.login_bg)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(gcontext).load(path).apply(options).into(imageView);
        }
    }

    /**
     * Builds the banner from IMAGE attachments only. Inserting at index 0 reverses their order:
     * attachments [A image, B audio, C image] give pages [C, A]. Visibility depends on whether any
     * attachment came back, not on how many are images.
     */
    private void initBanner(final ArrayList<AttachmentItem> attachmentItems) {

        list = new ArrayList<>();
        if ((null != attachmentItems) && (attachmentItems.size() > 0)) {
            for (int i = 0; i < attachmentItems.size(); i++) {
                // getPicType must be non-null for every item, because equals is called on it.
                if (attachmentItems.get(i).getPicType().equals("IMAGE")) {
                    list.add(0, ApiConstants.resetAttachPath(attachmentItems.get(i).getPicPath()));
                }
            }
            bannerPager.setVisibility(View.VISIBLE);
        } else {
            bannerPager.setVisibility(View.GONE);
        }
        // The banner is configured and started in both branches, with an empty list when there
        // were no attachments.
        bannerPager.setImageLoader(new GlideImageLoader()).setImages(list).setOnBannerListener(this).start();
    }

    /**
     * Shows the images at once. If storage writing is allowed, it then hands each AUDIO item to
     * backDownload; if not, it shows a toast. An empty or null list only logs.
     */
    @Override
    public void queryAttachmentsSuccess(final ArrayList<AttachmentItem> Items) {
        initBanner(Items);
        if ((null != Items) && (Items.size() > 0)) {
            // RxPermissions emits one Boolean for this single permission, so onNext covers both
            // outcomes and the other callbacks stay empty.
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }
                        @Override
                        public void onNext(Boolean mBoolean) {
                            if (mBoolean) {
                                for (int i = 0; i < Items.size(); i++) {
                                    if (Items.get(i).getPicType().equals("AUDIO")){
                                        backDownload(ApiConstants.resetAttachPath(Items.get(i).getPicPath()));
                                    }
                                }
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
        }else {
            Log.i(TAG,"没有返回语音对象");
        }
    }

    @Override
    public void OnBannerClick(int position) {
    }

    /**
     * Any result other than exactly Y, null included, is shown as not passed; the description
     * keeps its layout text when detail is null.
     */
    @Override
    public void queryOnsiteSuccess(OnSiteItem mItem) {

        if ("Y".equals(mItem.getResult())){
            checkResult.setText("通过");
        }else {
            checkResult.setText("不通过");
        }
        if (mItem.getDetail()!=null){
            dedcTV.setText(mItem.getDetail());
        }
    }

    /**
     * Releases things in order: the player if one exists, then every recorded download, then
     * banner autoplay, and only then the base class teardown.
     */
    @Override
    protected void onDestroy() {
        if (mMediaPlayer!=null){
            stopPlaying();
        }
        for (int id : downloadIds) {
            FileDownloader.getImpl().pause(id);
        }
        if(null != bannerPager)
        bannerPager.stopAutoPlay();
        super.onDestroy();
    }

    /**
     * Handles taps on the phone number and the voice row, the only two views registered with this
     * listener in initView.
     */
    @Override
    public void onClick(View v) {
        //点击点其他区域之后监听
        switch (v.getId()){
            case R.id.aepd_tv_right_phone:
                // The trimmed text decides, so a blank or whitespace-only number shows a toast
                // instead of asking for CALL_PHONE.
                if (TextUtils.isEmpty(phoneTV.getText().toString().trim())){
                    showToast("号码为空");
                }else {
                    rxPermissions.request(Manifest.permission.CALL_PHONE)
                            .subscribe(new Observer<Boolean>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }
                                @Override
                                public void onNext(Boolean mBoolean) {
                                    if (mBoolean) {
                                        Intent intent = new Intent();
                                        // ACTION_CALL places the call directly rather than opening
                                        // the dialer, which is why CALL_PHONE is requested first.
                                        intent.setAction(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse("tel:" + phoneTV.getText().toString().trim()));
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
            case R.id.aepd_voice_line:
                // Taps before dealVoice has found a file only log. onPlay reads the old isPlaying
                // and then the flag flips: the first tap starts (false to true), the second pauses
                // (true to false), the third resumes.
                if (hasVoiceFile){
                    onPlay(isPlaying);
                    isPlaying = !isPlaying;
                }else {
                    Log.i(TAG,"，没有语音文件,是否已下载？");
                }
                break;
        }
    }

    /**
     * Chooses start, resume or pause from the state before the tap. A null player means nothing
     * was loaded yet or stopPlaying released it, so playback restarts from the file.
     */
    private void onPlay(boolean isPlaying) {
        if (!isPlaying) {
            //currently MediaPlayer is not playing audio
            if (mMediaPlayer == null) {
                startPlaying(); //start from beginning
            } else {
                resumePlaying(); //resume the currently paused MediaPlayer
            }
        } else {
            //pause the MediaPlayer
            pausePlaying();
        }
    }

    //开始播放音乐
    private void startPlaying() {
        // onPlay calls this only when the field is null, so a new player is created on that path.
        if (mMediaPlayer==null)
        mMediaPlayer = new MediaPlayer();
        try {
            // setDataSource and prepare both throw IOException for a missing or unreadable file,
            // which leads to the catch below.
            mMediaPlayer.setDataSource(voiceLocalPath);
            mMediaPlayer.prepare();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();                                   //开始播放
                    if (!mAnimationDrawable.isRunning())
                    mAnimationDrawable.start();                          //开始记录语音的播放动画
                }
            });
        } catch (IOException e) {
            Log.e(TAG, "prepare() failed");                                 //播放失败
            mMediaPlayer.release();
            mMediaPlayer = null;
            // onClick toggles isPlaying after this returns, so it ends up false again.
            isPlaying = !isPlaying;
            return;
        }
        //监听播放结束
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {                          //播放完成
                Log.i(TAG,"播放结束");
                stopPlaying();
            }
        });
        // Keeps the screen on while playing; stopPlaying clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    //停止播放录音
    private void stopPlaying() {
        // Callers must make sure mMediaPlayer is non-null: onDestroy checks it, and completion
        // passes a live player. Frame 0 is selected so the icon rests on its first image.
        if (mAnimationDrawable.isRunning()){
            mAnimationDrawable.selectDrawable(0);
            mAnimationDrawable.stop();                                     //播放完成停止播放动画
        }
        mMediaPlayer.stop();                                               //停止播放
        mMediaPlayer.reset();                                              //播放完成重置资源
        mMediaPlayer.release();                                            //播放完成释放资源
        mMediaPlayer = null;                                               //播放完成初始化资源
        // After a completed play this turns true back to false, matching the flip onClick made
        // when playback began.
        isPlaying = !isPlaying;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Continues a paused player from where it stopped, and starts the animation only when it is
     * not already running.
     */
    private void resumePlaying() {
        if (mMediaPlayer!=null){
            mMediaPlayer.start();
            if (!mAnimationDrawable.isRunning()) {
                mAnimationDrawable.start();
            }
        }
    }

    /**
     * Leaves the player allocated so resumePlaying can continue it; only the animation is reset to
     * its first frame.
     */
    private void pausePlaying() {
        if (mMediaPlayer!=null){
            if (mAnimationDrawable.isRunning()) {
                mAnimationDrawable.selectDrawable(0);
                mAnimationDrawable.stop();
            }
            mMediaPlayer.pause();
        }
    }

    //下载语音文件到外部存储的 GridSoundRecorder 目录
    public void backDownload(String voiceUrl) {
        // Only non-empty addresses ending in .mp3 or .mp4 are handled; anything else just logs.
        if ( ! TextUtils.isEmpty(voiceUrl)&& (voiceUrl.endsWith(".mp3")||voiceUrl.endsWith(".mp4"))) {
            //获取存储卡的外部目录
            String path;
            path = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator + "GridSoundRecorder" + File.separator;
            // The file is named after the last path segment under GridSoundRecorder on external
            // storage; an address whose last segment is v12.mp3 becomes GridSoundRecorder/v12.mp3,
            // so two addresses ending in the same name share one file.
            voiceLocalPath = path + voiceUrl.substring(voiceUrl.lastIndexOf('/') + 1 );
            File mFile = new File(voiceLocalPath);
            // An existing file with that name is used as it is, and dealVoice runs at once.
            if ( mFile.exists() ){
                //当前文件已经存在了，不需要重复下载吧
                Log.i(TAG,"当前事件语音文件已经存在，不用重复下载");
                dealVoice();
            }else {
                // start() returns the task id, which is stored for onDestroy; apart from
                // completed(), every listener callback only logs.
                downloadIds.add(FileDownloader.getImpl().create(voiceUrl)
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
                                //计算百分比
                                Log.i(TAG + "_filedown", "0000000000 progress - " + (soFarBytes * 100f / totalBytes));
                            }

                            @Override
                            protected void completed(BaseDownloadTask task) {
                                Log.i(TAG + "_filedown", "语音下载完成 - completed");
                                // Only a finished download reveals the voice row; error and warn
                                // just log and leave the row as it was.
                                dealVoice();
                            }

                            @Override
                            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                Log.i(TAG + "_filedown", "0000000000 paused");
                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                Log.i(TAG + "_filedown", "0000000000 error" + e.getMessage());
                            }

                            @Override
                            protected void warn(BaseDownloadTask task) {
                                Log.i(TAG + "_filedown", "0000000000 warn");
                            }
                        }).start());
            }
        }else {
            Log.i(TAG,"语音url为空或者非语音文件");
        }
    }
    /**
     * Marks the voice as available, shows the row and reads the duration with a local player. That
     * player shadows the field, so the playback player is left untouched.
     */
    private void dealVoice(){
        hasVoiceFile=true;
        voiceLine.setVisibility(View.VISIBLE);
        MediaPlayer mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(voiceLocalPath);
            mMediaPlayer.prepare();
            long minutes = TimeUnit.MILLISECONDS.toMinutes( mMediaPlayer.getDuration());
            // The seconds are what remains after the whole minutes: 125000 ms gives 2 minutes and
            // 125 - 120 = 5 seconds, shown as 02'05.
            long seconds = TimeUnit.MILLISECONDS.toSeconds(mMediaPlayer.getDuration()) -TimeUnit.MINUTES.toSeconds(minutes);
            voiceTimeTV.setText(String.format("%02d'%02d", minutes,seconds));
            mMediaPlayer.stop();                                               //停止播放
            mMediaPlayer.reset();                                              //播放完成重置资源
            mMediaPlayer.release();                                            //播放完成释放资源
            mMediaPlayer = null;                                               //播放完成初始化资源
        } catch (IOException e) {
            Log.e(TAG, "prepare() failed");                                 //播放失败
            mMediaPlayer.release();
            // If the file cannot be prepared, the row is hidden again and taps are ignored until a
            // later dealVoice succeeds.
            hasVoiceFile=false;
            voiceLine.setVisibility(View.GONE);
        }
    }
}
