/*
 * Lets the user write a description, attach up to nine photos from the camera or a Matisse album
 * picker, and add an optional voice clip, then sends everything as one multipart request that
 * either handles an event or gives check feedback. The boolean intent extra picks the mode: it
 * hides the pass/fail spinner, sets the title and decides which presenter call the upload uses.
 * Photos are kept in two parallel lists, lists for the grid adapter and imgPaths for file paths,
 * and the two must stay index-aligned. Submission runs doRequest, then compressImgs on an IO
 * thread when there are photos, then uploadDealAndCheck on the main thread. The presenter
 * callbacks close the progress dialog, post an EventBus success event and finish the related
 * screens.
 */
package com.sydetia.gridproject_android.app.acty.events;

import android.Manifest.permission;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.acty.events.viewbigimage.ViewBigImageActivity;
import com.sydetia.gridproject_android.app.contract.events.EventDealCheckContract;
import com.sydetia.gridproject_android.app.event.EventAddSuccess;
import com.sydetia.gridproject_android.app.model.events.EventDealCheckModel;
import com.sydetia.gridproject_android.app.presenter.events.EventDealCheckPresenter;
import com.sydetia.gridproject_android.app.services.RecordingService;
import com.sydetia.gridproject_android.base.adapter.EventImageAdapter;
import com.sydetia.gridproject_android.base.item.BindItem;
import com.sydetia.gridproject_android.base.utils.getPathUtil;
import com.sydetia.gridproject_android.base.views.WrapGridView;
import com.sydetia.gridproject_android.base.widget.ProgressDialog;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.zalritra.common.base.AppManager;
import com.zalritra.common.base.BaseActivity;
import com.zalritra.common.util.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhy.autolayout.AutoRelativeLayout;

import io.reactivex.Flowable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.Luban;

public class EventDealAndCheckActy extends BaseActivity<EventDealCheckPresenter, EventDealCheckModel>
        implements EventDealCheckContract.View, View.OnClickListener {
    /**
     * Request codes that onActivityResult uses to tell a camera capture from an album pick.
     */
    private static final int TAKE_REQUEST_CODE = 66;
    private static final int ALBUM_CODE_CHOOSE = 23;
    /**
     * Type tags passed to delPicsOrVoiceDialog; VOICE only has to differ from PICTURE, which keeps
     * Java's default of 0.
     */
    private static int VOICE = 1118481;
    private static int PICTURE;
    private WrapGridView gridviewPics;
    private ImageView takePhoto;
    private ImageView albumPhoto;
    /**
     * Target file and content URI of the pending camera capture. onSaveInstanceState saves them so
     * they survive the activity being recreated while the camera app is in front, and
     * onActivityResult reads them back.
     */
    private File photoFile;
    private Uri photoUri;
    private AutoRelativeLayout recorderLine;
    private AutoRelativeLayout voiceLine;
    private ImageView voiceImgAnim;
    private AnimationDrawable mAnimationDrawable;
    private ImageView aedcImgRound;
    private TextView voicetimeTV;
    private EditText miaoshuET;
    private Spinner checkPassSP;
    private List<String> checkPassList = new ArrayList<>();
    private ArrayAdapter<String> spinnerAdapter;
    /**
     * Sent as isFeedbackPass, and only in check mode. The default "Y" matches spinner item 0, so
     * it is right even if the user never touches the spinner.
     */
    private String pass = "Y";
    private ProgressDialog dialog;
    /**
     * Set when recording starts and subtracted from the current time when the done button stops
     * it.
     */
    private long mStartingTimeMillis;
    private long mElapsedMillis;
    /**
     * True when opened from the event detail screen with its handle button; this selects the
     * handle request instead of the check-feedback request.
     */
    private boolean is詳情頁處理按鈕;
    private RxPermissions rxPermissions;
    private int maxPicCount = 9;
    /**
     * Grid items shown by imgAdapter. Index i here matches imgPaths[i], so every add or remove
     * must touch both lists at the same position.
     */
    private List<BindItem> lists = new ArrayList<>();
    /**
     * File paths used for both the upload and the full-screen viewer.
     */
    private List<String> imgPaths = new ArrayList<>();
    private EventImageAdapter imgAdapter;
    private MediaPlayer mMediaPlayer = null;
    /**
     * False means the next tap on the voice row plays or resumes, true means it pauses; onClick
     * flips it after each onPlay call and stopPlaying flips it when playback ends.
     */
    private boolean isPlaying = false;
    /**
     * True while idle, so the next microphone tap starts recording; false while a recording is in
     * progress, which is when cancel and done act.
     */
    private boolean mStartRecording = true;
    /**
     * Public Pictures directory where camera captures are written.
     */
    private String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator;
    private String imgPath;

    @Override
    public void initPresenter() {
        // Binds the presenter to this view and the model before any request is made.
        mPresenter.setVM(this, mModel);
    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_events_deal_check;
    }

    @Override
    public void initView() {
        dialog = new ProgressDialog(this);
        rxPermissions = new RxPermissions(this);
        // 是否事件详情页传递过来
        is詳情頁處理按鈕 = getIntent().getBooleanExtra("is详情页处理按钮", false);
        // 从详情页传递过来的不需要显示核查结果选项
        findViewById(R.id.aedc_ar_checkpass).setVisibility(is詳情頁處理按鈕 ? View.GONE : View.VISIBLE);
        gridviewPics = findViewById(R.id.aer_gridview);
        takePhoto = findViewById(R.id.aedc_img_camera);
        albumPhoto = findViewById(R.id.aedc_img_photo);
        miaoshuET = findViewById(R.id.aedc_et_miaoshu);
        recorderLine = findViewById(R.id.aedc_recorder_line);
        // 录音
        voiceLine = findViewById(R.id.aedc_voice_line);
        voiceImgAnim = findViewById(R.id.aedd_img_voice);
        // The layout's drawable on this view must be an AnimationDrawable, or this cast throws at
        // startup; playback starts and stops it.
        mAnimationDrawable = (AnimationDrawable) voiceImgAnim.getDrawable();
        aedcImgRound = findViewById(R.id.aedc_img_round);
        voicetimeTV = findViewById(R.id.aedd_tv_voicetime);

        voiceLine.setOnClickListener(this);
        // Long-pressing the voice row offers to delete it; the position argument is ignored for
        // VOICE.
        voiceLine.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Log.e(TAG, "长按");
                delPicsOrVoiceDialog(VOICE, VOICE);
                return true;
            }
        });
        // The microphone button asks for permissions and starts recording; see the aedc_img_voice
        // case in onClick.
        findViewById(R.id.aedc_img_voice).setOnClickListener(this);
        // 取消&完成
        findViewById(R.id.aedc_img_cancel).setOnClickListener(this);
        findViewById(R.id.aedc_img_done).setOnClickListener(this);

        // 打开摄像头，从相机获取
        takePhoto.setOnClickListener(this);
        albumPhoto.setOnClickListener(this);

        final TitleBar titleBar = findViewById(R.id.aedc_tb_title);
        // The title follows the mode: handling from the detail screen, or check feedback
        // otherwise.
        titleBar.titleTV.setText(is詳情頁處理按鈕 ? "事件处理" : "核查反馈");
        titleBar.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The right action submits. Its icon only shows the enabled or disabled look, so doRequest
        // still checks the description itself.
        titleBar.addActionBarToRight(R.mipmap.btn_done_disabled, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doRequest();
            }
        });
        // Loads the recording indicator as an animated GIF, with Glide caching the decoded
        // resource on disk.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(this).asGif().load(R.mipmap.eventreport_icon_recording).apply(options).into(aedcImgRound);

        initCheckPass();
        initPics();

        miaoshuET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Switches the submit icon to its enabled look as soon as the description has any
                // character, and back when it is cleared.
                if (miaoshuET.getText().toString().length() > 0) {
                    titleBar.getActionBarToRightImage().setImageResource(R.mipmap.btn_done_normal);
                } else {
                    titleBar.getActionBarToRightImage().setImageResource(R.mipmap.btn_done_disabled);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    // 设置adapter
    private void initPics() {
        // The adapter reads lists directly, so any change to lists must be followed by
        // notifyDataSetChanged.
        imgAdapter = new EventImageAdapter(this, lists);
        gridviewPics.setAdapter(imgAdapter);
        gridviewPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Opens the viewer at the tapped index of imgPaths, which only works because
                // imgPaths stays aligned with the grid items.
                ViewBigImageActivity.startImageList(mContext, i, (ArrayList<String>) imgPaths, null);
            }
        });
        gridviewPics.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Long-press asks to delete the photo at this grid position from both lists.
                delPicsOrVoiceDialog(PICTURE, i);
                return true;
            }
        });
    }

    private void doRequest() {
        // A description is required; trim() rejects input made only of spaces.
        if (TextUtils.isEmpty(miaoshuET.getText().toString().trim())) {
            showToast("请输入描述信息");
            return;
        }
        if (imgPaths.size() > 0) {
            // Turns the stored paths into File objects for compression.
            final ArrayList<File> fils = new ArrayList<>();
            if (imgPaths != null && imgPaths.size() > 0) {
                for (int i = 0; i < imgPaths.size(); i++) {
                    fils.add(new File(imgPaths.get(i)));
                }
            }
            // Compression is asynchronous, so the upload happens in its callback and not here.
            compressImgs(fils);
        } else {
            // With no photos the upload goes straight out with an empty list; a voice clip can
            // still be attached.
            uploadDealAndCheck(new ArrayList<File>());
        }
    }

    // 压缩图片
    private void compressImgs(List<File> files) {
        // Each file is compressed with Luban on an IO thread, and toList collects the results so
        // the upload runs once, on the main thread, with all files. Any failure goes to the error
        // consumer, which shows a toast and uploads nothing.
        Flowable.fromIterable(files)
                .map(new Function<File, File>() {
                    @Override
                    public File apply(File file) throws Exception
                    {
                        // Luban's get() compresses synchronously and returns the resulting file,
                        // which is why this stays on the IO scheduler.
                        return Luban.with(mContext).load(file).get();
                    }
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<File>>() {
                    @Override
                    public void accept(List<File> files) throws Exception {
                        uploadDealAndCheck(files);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast("图片压缩失败");
                    }
                });
    }

    private void uploadDealAndCheck(List<File> files) {
        // Every photo and the voice clip go under the same multipart field name "files".
        List<MultipartBody.Part> partList = new ArrayList<>();
        if (files != null && files.size() > 0) {
            for (File f : files) {
                RequestBody photoBody = RequestBody.create(MultipartBody.FORM, f);
                MultipartBody.Part part = MultipartBody.Part.createFormData("files", f.getName(), photoBody);
                partList.add(part);
            }
        }
        // 需要录音的话
        if (voiceLine.getVisibility() == View.VISIBLE) {
            RequestBody photoBody = RequestBody.create(MultipartBody.FORM,
                    new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/GridSoundRecorder/gridvoice.mp3"));
            MultipartBody.Part part = MultipartBody.Part.createFormData("files", "gridvoice" + 1 + ".mp3", photoBody);
            partList.add(part);
        }

        // The text fields travel as plain-text parts next to the files.
        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        // eventId comes from the launching intent and falls back to 0 when it is missing.
        requestBodyMap.put("eventId", textToRequestBody(String.valueOf(getIntent().getIntExtra("eventId", 0))));
        requestBodyMap.put("processContent", textToRequestBody(miaoshuET.getText().toString()));

        // Handle mode calls dealEventsV2 without a pass flag; check mode adds isFeedbackPass and
        // calls checkFeedbackV2.
        if (is詳情頁處理按鈕) {
            mPresenter.dealEventsV2(requestBodyMap, partList);
        } else {
            requestBodyMap.put("isFeedbackPass", textToRequestBody(pass));
            mPresenter.checkFeedbackV2(requestBodyMap, partList);
        }
    }

    /**
     * RequestBody转换
     */
    private RequestBody textToRequestBody(String value) {
        // Wraps a plain string as a text/plain request body for the multipart map.
        MediaType mediaType = MediaType.parse("text/plain");
        return RequestBody.create(mediaType, value);
    }


    // 审核，通过 & 不通过
    private void initCheckPass() {
        // Order matters: position 0 is the pass option, which matches the default pass value of
        // "Y".
        checkPassList.add("通过");
        checkPassList.add("不通过");

        checkPassSP = findViewById(R.id.aedc_sp_checkpass);

        spinnerAdapter = new ArrayAdapter<String>(mContext,
                R.layout.spinner_text1, checkPassList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        checkPassSP.setAdapter(spinnerAdapter);

        checkPassSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The choice maps by label, not by position: choosing "不通过" at position 1 sets
                // pass to "N", and choosing "通过" sets "Y".
                pass = "通过".equals(checkPassList.get(position)) ? "Y" : "N";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Clears the spinner's focus right after setup.
        checkPassSP.clearFocus();
    }

    // 打开拍照
    private void takePic(final int type) {
        // type 1 opens the album picker and type 0 opens the camera. Both ask for camera and
        // storage permission first, and a denial shows a toast.
        rxPermissions.request(permission.CAMERA, permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean value) {
                        if (value) {
                            // Enforces the nine-image cap across both sources. For example, with 6
                            // images already added, max becomes 3 and the picker allows only 3
                            // more.
                            if (lists.size() >= maxPicCount) {
                                showToast("最多添加9张图片");
                                return;
                            }
                            int max = maxPicCount - lists.size();
                            if (type == 1) {
                                // 打开相册 用知乎
                                Matisse.from(EventDealAndCheckActy.this)
                                        .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                                        .theme(R.style.Matisse_Zhihu)
                                        .countable(true)
                                        .capture(false)
                                        .captureStrategy(new CaptureStrategy(true, getApplicationContext().getPackageName() + ".fileprovider"))
                                        .maxSelectable(max)
                                        .imageEngine(new PicassoEngine())
                                        .forResult(ALBUM_CODE_CHOOSE);
                            } else if (type == 0) {
                                // 打开相机
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    // Creates the Pictures directory if it is missing; mkdir only
                                    // creates the last level of the path.
                                    File imgFail = new File(path);
                                    if (!imgFail.exists()) {
                                        imgFail.mkdir();
                                    }
                                    // The name is IMG_ followed by a yyyyMMdd_HHmmss timestamp, so
                                    // two captures within the same second get the same name.
                                    imgPath = getPhotoFileName() + ".jpg";
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    photoFile = new File(imgPath);
                                    // The authority is the package name plus ".fileprovider", and
                                    // it must match the FileProvider the app declares, or
                                    // getUriForFile throws.
                                    photoUri = FileProvider.getUriForFile(EventDealAndCheckActy.this,
                                            getApplicationContext().getPackageName() + ".fileprovider", photoFile);
                                    // Lets the camera app use the content URI it receives.
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    // With EXTRA_OUTPUT the camera writes the image to photoUri,
                                    // so onActivityResult uses the saved photoUri and photoFile
                                    // instead of the returned data.
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                    EventDealAndCheckActy.this.startActivityForResult(intent, TAKE_REQUEST_CODE);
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
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only saved while a capture target exists; onRestoreInstanceState checks for the same key
        // before reading it.
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
            outState.putParcelable("photoUri", photoUri);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Holds the file paths resolved from the picked URIs, in the same order, so imgPaths stays
        // parallel to the grid items added in go2Image.
        List<String> lists2 = new ArrayList<>();
        if (requestCode == ALBUM_CODE_CHOOSE && resultCode == RESULT_OK) {
            List<Uri> uris = Matisse.obtainResult(data);
            for (Uri uri : uris) {
                // Each album URI is resolved to a file path through getPathUtil, because the
                // upload and the viewer work with paths.
                lists2.add(getPathUtil.getRealPathFromURI(this, uri));
            }
            go2Image(Matisse.obtainResult(data), lists2, false);
        }
        if (requestCode == TAKE_REQUEST_CODE && resultCode == RESULT_OK) {
            List<Uri> uris = new ArrayList<>();
            // The camera result is the single saved capture URI, paired with its file path.
            uris.add(photoUri);
            if (photoFile.getAbsolutePath() != null)
                go2Image(uris, Arrays.asList(photoFile.getAbsolutePath()), false);
        }
    }

    private void go2Image(List<Uri> uris, List<String> list, boolean isListPic) {
        // Appends only when there are URIs and isListPic is false; both callers in this class pass
        // false.
        if (uris.size() > 0 && isListPic == false) {
            // 显示图片
            for (Uri uri : uris) {
                // Each URI becomes one grid item, in the same order as the paths added to imgPaths
                // below.
                lists.add(new BindItem(uri, false, null));
            }
            imgPaths.addAll(list);
            // The grid stays hidden until the first image is added, and the delete dialog hides it
            // again when the list empties.
            gridviewPics.setVisibility(View.VISIBLE);
            imgAdapter.notifyDataSetChanged();
        }
    }

    // 拍照，生成文件名称
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // Builds the path without an extension; takePic appends ".jpg".
        return path + "/" + "IMG_" + dateFormat.format(date);
    }

    @Override
    public void showLoading(String msg) {
        // Shows the progress dialog with the presenter's message. Success and error callbacks
        // dismiss it, since stopLoading does nothing.
        dialog.setMsg(msg);
        dialog.show();
    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {
        // On failure the dialog closes and the form stays filled, so the user can submit again.
        dialog.dismiss();
        showToast(msg);
    }

    @Override
    public void dealEventsSuccess(String msg) {
        dialog.dismiss();
        showToast(msg);
        // Notifies EventAddSuccess subscribers that the event changed.
        EventBus.getDefault().post(new EventAddSuccess(true));
        // After 500 ms, closes the event detail screen through AppManager and then this one.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppManager.getAppManager().finishActivity(EventsDeatilActy.class);
                finish();
            }
        }, 500);
    }

    @Override
    public void checkFeedbackSuccess(String msg) {
        dialog.dismiss();
        showToast(msg);
        EventBus.getDefault().post(new EventAddSuccess(true));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Check mode also closes the process detail screen before the event detail screen
                // and this one.
                AppManager.getAppManager().finishActivity(EventProcessDetailActy.class);
                AppManager.getAppManager().finishActivity(EventsDeatilActy.class);
                finish();
            }
        }, 500);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.aedc_img_camera:
                takePic(0);
                break;
            case R.id.aedc_img_photo:
                takePic(1);
                break;
            case R.id.aedc_img_cancel:
                // Cancel only acts while recording. It stops the service directly, resets the flag
                // and hides the recording bar, but unlike done it does not show the voice row.
                if (!mStartRecording) {
                    Intent intent = new Intent(EventDealAndCheckActy.this, RecordingService.class);
                    stopService(intent);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    mStartRecording = !mStartRecording;
                    ToastUtil.showShort(EventDealAndCheckActy.this, "取消录音");
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The recording bar and its bottom padding are hidden together after
                            // 500 ms.
                            recorderLine.setVisibility(View.GONE);
                            findViewById(R.id.aedc_view_bottom_padding).setVisibility(View.GONE);
                        }
                    }, 500);
                }
                break;
            case R.id.aedc_img_done:
                // Done only acts while recording. onRecord(false) stops the service, and the flag
                // returns to idle.
                if (!mStartRecording) {
                    onRecord(mStartRecording);
                    mStartRecording = !mStartRecording;
                    // Elapsed time is split into whole minutes and the seconds left over. For
                    // example, 75,000 ms gives 1 minute and 75 - 60 = 15 seconds.
                    mElapsedMillis = (System.currentTimeMillis() - mStartingTimeMillis);
                    // 计算所经过的 分钟 秒
                    long mElapsedMinutes = TimeUnit.MILLISECONDS.toMinutes(mElapsedMillis);
                    long mElapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(mElapsedMillis)
                            - TimeUnit.MINUTES.toSeconds(mElapsedMinutes);
                    // Shows the clip length as minutes'seconds with two digits each, e.g. "01'15".
                    voicetimeTV.setText(String.format("%02d'%02d", mElapsedMinutes, mElapsedSeconds));
                    ToastUtil.showShort(EventDealAndCheckActy.this, "录音完成");
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recorderLine.setVisibility(View.GONE);
                            findViewById(R.id.aedc_view_bottom_padding).setVisibility(View.GONE);
                            // Showing the voice row makes the clip playable and makes
                            // uploadDealAndCheck attach it.
                            voiceLine.setVisibility(View.VISIBLE);
                        }
                    }, 500);
                }
                break;
            case R.id.aedc_img_voice:
                // 录音
                rxPermissions.request(permission.RECORD_AUDIO, permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Boolean value) {
                                if (value) {
                                    // This check keeps a second tap from starting another
                                    // recording while one is already running.
                                    if (mStartRecording) {
                                        mStartingTimeMillis = System.currentTimeMillis();
                                        onRecord(mStartRecording);
                                        mStartRecording = !mStartRecording;
                                        recorderLine.setVisibility(View.VISIBLE);
                                        findViewById(R.id.aedc_view_bottom_padding).setVisibility(View.VISIBLE);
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
                break;
            case R.id.aedc_voice_line:
                // 播放或暂停录音
                Log.e(TAG, "点击");
                // Passes the current state, so false starts or resumes and true pauses, then flips
                // the state for the next tap.
                onPlay(isPlaying);
                isPlaying = !isPlaying;
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // A recording still running when the screen closes is stopped so the service does not
        // outlive the activity.
        if (!mStartRecording) {
            Intent intent = new Intent(EventDealAndCheckActy.this, RecordingService.class);
            stopService(intent);
        }

        // Releases the player and clears keep-screen-on if playback is active or paused.
        if (mMediaPlayer != null) {
            stopPlaying();
        }
        super.onDestroy();
    }

    /**
     * true creates the recorder folder, starts RecordingService and keeps the screen on; false
     * stops the service and clears the flag.
     */
    private void onRecord(boolean start) {
        Intent intent = new Intent(this, RecordingService.class);

        if (start) {
            // 开始录音
            File folder = new File(Environment.getExternalStorageDirectory() + "/GridSoundRecorder");
            // mkdir creates the GridSoundRecorder folder only if it is missing.
            if (!folder.exists()) {
                //folder doesn't exist, create the folder
                folder.mkdir();
            }
            startService(intent);
            // keep screen on once started recording
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            stopService(intent);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void onPlay(boolean start) {
        // Reuses an existing paused player to resume; it builds a new one only when none exists.
        if (!start) {
            // 播放
            if (mMediaPlayer == null) {
                startPlaying();
            } else {
                resumePlaying();
            }
        } else {
            // 暂停
            pausePlaying();
        }
    }

    private void startPlaying() {
        // Each fresh start reads the same fixed file that the upload attaches.
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(Environment.getExternalStorageDirectory().getAbsolutePath() + "/GridSoundRecorder/gridvoice.mp3");
            // prepare() runs synchronously, and an IOException from it or from setDataSource
            // releases the player and resets the play state.
            mMediaPlayer.prepare();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mMediaPlayer.start();
                    if (!mAnimationDrawable.isRunning()) {
                        mAnimationDrawable.start();
                    }
                }
            });
        } catch (IOException e) {
            Log.e(TAG, "prepare() failed");
            mMediaPlayer.release();
            mMediaPlayer = null;
            // onClick toggles isPlaying after this returns, so it ends up false again.
            isPlaying = !isPlaying;
            return;
        }
        // When the clip ends, stopPlaying releases the player so the next tap builds a new one.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.i(TAG, "播放结束");
                stopPlaying();
            }
        });
        // Keeps the screen on while playing; stopPlaying clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void stopPlaying() {
        // Resets the waveform animation to its first frame before stopping it, so it looks idle.
        if (mAnimationDrawable.isRunning()) {
            mAnimationDrawable.selectDrawable(0);
            mAnimationDrawable.stop();
        }
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        mMediaPlayer.release();
        mMediaPlayer = null;
        // Reached while isPlaying is true, either on completion or from onDestroy, so this puts it
        // back to false.
        isPlaying = !isPlaying;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void resumePlaying() {
        // This null check turns the call into a no-op when no player exists.
        if (mMediaPlayer != null) {
            // 从暂停处继续播放
            mMediaPlayer.start();
            if (!mAnimationDrawable.isRunning()) {
                mAnimationDrawable.start();
            }
        }
    }

    private void pausePlaying() {
        // Pauses the audio and freezes the animation on frame 0; the player is kept so
        // resumePlaying can continue from the same point.
        if (mMediaPlayer != null) {
            // 停止动画，音频
            if (mAnimationDrawable.isRunning()) {
                mAnimationDrawable.selectDrawable(0);
                mAnimationDrawable.stop();
            }
            mMediaPlayer.pause();
        }
    }

    // 删除图片或录音的弹出框
    private void delPicsOrVoiceDialog(final int type, final int picPosition) {
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown; setting the custom view afterward keeps it.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        // Removing the window background lets the custom layout supply its own look.
        window.setBackgroundDrawable(null);
        window.setContentView(R.layout.event_voice_delete_dialog);
        TextView messageTV = window.findViewById(R.id.tv_message);
        TextView cancelTV = window.findViewById(R.id.tv_cancle);
        TextView sureTV = window.findViewById(R.id.tv_sure);
        // The same layout serves both cases, and only the message differs by type.
        if (type == VOICE) {
            messageTV.setText("删除这条语音");
        } else if (type == PICTURE) {
            messageTV.setText("删除这张照片");
        }
        // 确定
        sureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == VOICE) {
                    voiceLine.setVisibility(View.GONE);
                } else if (type == PICTURE) {
                    // Removes the same position from both lists so the grid and the upload paths
                    // stay aligned.
                    lists.remove(picPosition);
                    imgPaths.remove(picPosition);
                    imgAdapter.notifyDataSetChanged();
                }
                // This also runs for voice deletions, but it only hides the grid once no photos
                // are left.
                if (lists.size() <= 0)
                    gridviewPics.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
        // 取消
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
