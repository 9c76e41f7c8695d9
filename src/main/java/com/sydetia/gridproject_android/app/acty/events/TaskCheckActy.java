/*
 * Submits an on-site check result for one task: a pass/fail choice, a required description, one to
 * nine photos and an optional voice note. Photos from the camera or the Matisse picker are
 * compressed with Luban and uploaded one request each, and a finished recording is uploaded as
 * AUDIO. uploadSuccess and OnUploadFail write server paths back and lower currUpAttachBum, and
 * submission is blocked while it is non-zero. doRequest calls applyOnsiteCheck, then
 * applyOnsiteCheckSuccess binds every uploaded attachment to the returned id, with count tracking
 * the bindings still pending. The Last* snapshot and Fail* records let a repeat submission with
 * unchanged content rebind only the failed attachments.
 */
package com.sydetia.gridproject_android.app.acty.events;

import android.Manifest;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.acty.events.viewbigimage.ViewBigImageActivity;
import com.sydetia.gridproject_android.app.contract.events.TaskDealCheckContract;
import com.sydetia.gridproject_android.app.event.EventAddSuccess;
import com.sydetia.gridproject_android.app.model.events.TaskDealCheckModel;
import com.sydetia.gridproject_android.app.presenter.events.TaskDealCheckPresenter;
import com.sydetia.gridproject_android.app.services.RecordingService;
import com.sydetia.gridproject_android.base.adapter.EventImageAdapter;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.BindItem;
import com.sydetia.gridproject_android.base.item.UserInfoItem;
import com.sydetia.gridproject_android.base.utils.getPathUtil;
import com.sydetia.gridproject_android.base.views.WrapGridView;
import com.sydetia.gridproject_android.base.widget.AlertDialog;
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

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.Luban;

/**
 * Acts as the view of the TaskDealCheck contract: the presenter calls back into
 * applyOnsiteCheckSuccess, uploadSuccess, OnUploadFail, bindAttachmentSuccess, bindAttachmentFail
 * and Fail, and these drive the counters and lists declared below.
 */
public class TaskCheckActy extends BaseActivity<TaskDealCheckPresenter, TaskDealCheckModel> implements TaskDealCheckContract.View, View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell a camera result from an album-picker
     * result.
     */
    private static final int TAKE_REQUEST_CODE=66;
    private static final int ALBUM_CODE_CHOOSE = 23;
    /**
     * PICTURE is never assigned, so it holds the int default of zero; together with VOICE it only
     * tags which kind of item delPicsOrVoiceDialog deletes.
     */
    private static int PICTURE;
    private static int VOICE = 1118481;
    /**
     * Selector for the check result; its listener writes "Y" or "N" into pass, which goes to the
     * server as onsiteResult.
     */
    private Spinner checkPassSP;
    private List<String> checkPassList = new ArrayList<>();
    private ArrayAdapter<String> spinnerAdapter;
    private String pass = "Y";
    private ImageView takePhoto;
    private ImageView albumPhoto;
    private WrapGridView gridviewPics;
    private EditText miaoshuET;
    private RxPermissions rxPermissions;
    /**
     * Upper limit on photos; takePic refuses to open the camera or picker at this size and gives
     * the picker only the remaining slots.
     */
    private int maxPicCount = 9;
    private File photoFile;
    //照片的Uri
    private Uri photoUri;
    private EventImageAdapter imgAdapter;
    /**
     * Grid items, one per photo, each holding the local Uri and, once uploaded, the server path;
     * must stay index-aligned with imgPaths because deletion and failure remove by position.
     */
    private List<BindItem> lists = new ArrayList<BindItem>();
    /**
     * Local file paths in the same order as lists; used for the big-image viewer, for compression
     * and for the unchanged-content check in uploadDealAndCheck.
     */
    private List<String> imgPaths = new ArrayList<String>();
    private int taskId;
    /**
     * Passed in by the caller; when true the pass/fail row is hidden and the title changes.
     */
    private boolean is详情页处理按钮;
    private String imgPath;
    private ProgressDialog dialog;
    private AutoRelativeLayout recorderLine;
    private AutoRelativeLayout voiceLine;
    private AnimationDrawable mAnimationDrawable;
    private ImageView voiceImgAnim;
    private ImageView aedcImgRound;

    private MediaPlayer mMediaPlayer = null;
    private boolean isPlaying = false;

    /**
     * True while no recording is running; each start, cancel or done click flips it, so it also
     * decides which of those buttons has any effect.
     */
    private boolean mStartRecording = true;

    /**
     * Server path of the uploaded voice note; applyOnsiteCheckSuccess binds it, and deleting the
     * voice note resets it.
     */
    private String AUDIO_PATH = "";

    private long mStartingTimeMillis;
    private long mElapsedMillis;
    private TextView voicetimeTV;

    /**
     * Number of bindAttachment calls still waiting for an answer; bindAttachmentSuccess lowers it
     * and closes the screen when it reaches zero.
     */
    private int count = 0;
    /**
     * Uploads started but not yet answered, raised per file in compressImgs and per recording in
     * the done handler, lowered in uploadSuccess and OnUploadFail.
     */
    private int currUpAttachBum = 0;

    /**
     * Id returned by the last successful applyOnsiteCheck; its presence tells uploadDealAndCheck
     * not to submit the same content again.
     */
    private String LastSucTaskId; // 最新成功的
    /**
     * Snapshot taken by setLastContent just before each applyOnsiteCheck, and cleared when a photo
     * is deleted.
     */
    private String LastTaskDetail; // 最后提交
    private String LastPassStatus;
    private List<String> LastImgPaths = new ArrayList<>();
    /**
     * Server paths whose binding failed, kept so bindErrAttachment can retry them against
     * LastSucTaskId.
     */
    private String FailAudioPath; // 失败的音频
    private List<String> FailImgPath = new ArrayList<>(); // 失败的图片
    /**
     * Base folder for camera photos; it already ends with a separator.
     */
    private String path = Environment.getExternalStorageDirectory() + File.separator
            + Environment.DIRECTORY_PICTURES + File.separator;

    @Override
    public void initPresenter() {
        // Wires this view and the model into the presenter so its calls can reach the callbacks
        // below.
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        // Starts with no uploads pending, so doRequest is not blocked by a count left from an
        // earlier instance.
        currUpAttachBum = 0;
        dialog = new ProgressDialog(this);
        rxPermissions = new RxPermissions(this);
        // Task being checked; defaults to zero when the caller passes no extra.
        taskId = getIntent().getIntExtra("TaskId", 0);
        is详情页处理按钮 = getIntent().getBooleanExtra("is详情页处理按钮", false);
        findViewById(R.id.aedc_ar_checkpass).setVisibility(is详情页处理按钮 ? View.GONE : View.VISIBLE);
        gridviewPics = findViewById(R.id.aer_gridview);
        takePhoto = findViewById(R.id.aedc_img_camera);
        albumPhoto = findViewById(R.id.aedc_img_photo);
        miaoshuET = findViewById(R.id.aedc_et_miaoshu);
        recorderLine = findViewById(R.id.aedc_recorder_line);
        voiceLine = findViewById(R.id.aedc_voice_line);
        voiceImgAnim = findViewById(R.id.aedd_img_voice);
        aedcImgRound = findViewById(R.id.aedc_img_round);
        voicetimeTV = findViewById(R.id.aedd_tv_voicetime);
        voiceLine.setOnClickListener(this);


        // Long-pressing the voice row asks to delete it; the second argument is ignored for the
        // voice case.
        voiceLine.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Log.e(TAG,"长按");
                delPicsOrVoiceDialog(VOICE,VOICE);
                return true;
            }
        });

        findViewById(R.id.aedc_img_voice).setOnClickListener(this);
        findViewById(R.id.aedc_img_cancel).setOnClickListener(this);
        findViewById(R.id.aedc_img_done).setOnClickListener(this);
        takePhoto.setOnClickListener(this);
        albumPhoto.setOnClickListener(this);
        // Cast works only if the voice image's drawable is an AnimationDrawable; playback starts
        // and stops this animation.
        mAnimationDrawable = (AnimationDrawable) voiceImgAnim.getDrawable();

        TitleBar titleBar = findViewById(R.id.aedc_tb_title);
        titleBar.titleTV.setText(is详情页处理按钮 ? "事件处理" : "核查反馈");
        titleBar.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The done button always calls doRequest; the text watcher below only changes its icon, so
        // doRequest repeats the description check itself.
        titleBar.addActionBarToRight(R.mipmap.btn_done_disabled, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doRequest();
            }
        });
        // Shows the animated recording indicator inside the recorder row that appears while
        // recording.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(this).asGif().load(R.mipmap.eventreport_icon_recording)
                .apply(options).into(aedcImgRound);

        initCheckPass();
        initPics();
        miaoshuET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Swaps the done icon between enabled and disabled looks as soon as the
                // description becomes non-empty or empty again.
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

    private void initPics() {
        imgAdapter = new EventImageAdapter(TaskCheckActy.this, lists);
        gridviewPics.setAdapter(imgAdapter);
        gridviewPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the viewer at the tapped position over imgPaths, which relies on imgPaths
                // matching the grid order.
                ViewBigImageActivity.startImageList(mContext, position, (ArrayList<String>) imgPaths, null);
            }
        });
        gridviewPics.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // PICTURE plus the grid position tells the dialog which photo to remove from both
                // lists.
                delPicsOrVoiceDialog(PICTURE, position);
                return true;
            }
        });
    }

    /**
     * Checks run in order: pending uploads first, then at least one photo, then a non-blank
     * description; only when all pass does the submission begin.
     */
    private void doRequest() {
        if (currUpAttachBum != 0) {
            showToast("附件上传中，请稍后");
            return;
        }
        // lists shrinks when uploads fail, so a photo that failed to upload no longer counts here.
        if (lists.size() == 0) {
            showToast("请选择上传一张图片");
            return;
        }
        if (TextUtils.isEmpty(miaoshuET.getText().toString().trim())) {
            showToast("请输入描述信息");
            return;
        }
        uploadDealAndCheck();
    }

    /**
     * 压缩
     *
     * @param srcPaths
     */
    private void compressImgs(ArrayList<File> srcPaths, List<Uri> uris) {
        // Raised by the file count before the asynchronous work so doRequest is blocked at once;
        // each file later produces exactly one uploadSuccess or OnUploadFail to lower it, for
        // example three photos raise it to 3 and three answers bring it back to 0.
        currUpAttachBum += srcPaths.size();
        // Compression runs on an io thread and toList gathers every result, so uploading only
        // starts after all files are compressed, on the main thread.
        Flowable.fromIterable(srcPaths).map(new Function<File, File>() {
            @Override
            public File apply(File file) throws Exception {
                // 图片压缩
                return Luban.with(mContext).load(file).get();
            }
        })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<File>>() {
                    @Override
                    public void accept(List<File> files) throws Exception {
                        uploadImg(files, uris);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // If any single file fails to compress, the whole batch is treated as
                        // failed and each uri goes through OnUploadFail, which removes the photo
                        // and lowers the counter.
                        for (Uri uri : uris) {
                            OnUploadFail(uri, "IMAGE");
                        }
                    }
                });


    }

    /**
     * files and uris are paired by index, so both must have the same order and length. The
     * Flowable map plus toList keeps the source order. Each file goes in its own request, which is
     * why compressImgs raises the counter once per file.
     */
    public void uploadImg(List<File> files, List<Uri> uris) {
        if (files != null && files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                ArrayList<MultipartBody.Part> parts = new ArrayList<>();
                // Each request carries one multipart part named "file" with the compressed file's
                // own name.
                parts.add(MultipartBody.Part.createFormData("file", files.get(i).getName(), RequestBody.create(MultipartBody.FORM, files.get(i))));
                mPresenter.uploadFile(parts, uris.get(i), "IMAGE");
            }
        }
    }


    private void uploadDealAndCheck() {
        // Reads the logged-in user from the JSON stored under the "userInfo" preference; its staff
        // id is sent as onsiteStaff.
        UserInfoItem userInfoItem = JSON.parseObject(ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", ""), UserInfoItem.class);
        Map<String, Object> map = new HashMap<>();
        map.put("onsiteResult", pass);
        map.put("id", taskId);
        map.put("onsiteStaff", userInfoItem.getStaffId());
        map.put("onsiteDetail", miaoshuET.getText().toString());
        // Decides between a new submission and a retry. On the first call LastTaskDetail is null,
        // so the test fails and the content is submitted. After a success, pressing done again
        // with the same photos, text and result only rebinds failed attachments, and does nothing
        // if none failed. If no success was recorded, the same content is submitted again.
        if (LastImgPaths.containsAll(imgPaths) && miaoshuET.getText().toString().trim().equals(LastTaskDetail) && pass.equals(LastPassStatus)) {
            if (LastSucTaskId != null) {
                // 内容未变且已提交成功时，只重新绑定失败的附件
                if (FailAudioPath != null || FailImgPath.size() != 0) {
                    bindErrAttachment(LastSucTaskId);
                }
            } else {
                // The snapshot is taken before the request so a later identical press can be
                // recognised even while this one is still in flight.
                setLastContent();
                mPresenter.applyOnsiteCheck(map);
            }
        } else {
            setLastContent();
            mPresenter.applyOnsiteCheck(map);
        }
    }

    /**
     * The first entry, "通过", maps to "Y" and any other choice to "N"; pass starts as "Y" to match
     * the first entry.
     */
    private void initCheckPass() {
        checkPassList.add("通过");
        checkPassList.add("不通过");
        checkPassSP = findViewById(R.id.aedc_sp_checkpass);
        spinnerAdapter = new ArrayAdapter<String>(TaskCheckActy.this, R.layout.spinner_text1, checkPassList);
        //设置下拉时的钱选框样式
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        //设置适配器
        checkPassSP.setAdapter(spinnerAdapter);
        checkPassSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                pass = (checkPassList.get(position).equals("通过")) ? "Y" : "N";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        checkPassSP.clearFocus();
    }

    /**
     * Type 1 opens the album picker and type 0 the camera, both only after camera and storage
     * permissions are granted; any other type does nothing.
     */
    private void takePic(int type) {
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            //权限通过
                            if (lists.size() >= maxPicCount) {
                                showToast("最多添加9张图片");
                                return;
                            }
                            // The picker gets only the free slots, for example 3 photos already
                            // added leaves 9 - 3 = 6 selectable.
                            int maxSelect = maxPicCount - lists.size();
                            if (type == 1) {
                                Matisse.from(TaskCheckActy.this)
                                        .choose(MimeType.of(MimeType.JPEG,MimeType.PNG))//只显示JPEG和PNG图片
                                        .theme(R.style.Matisse_Zhihu)
                                        .countable(true)//true:选中后显示数字;false:选中后显示对号
                                        .capture(false)
                                        .captureStrategy(new CaptureStrategy(true,getApplicationContext().getPackageName()+".fileprovider"))
                                        .maxSelectable(maxSelect)//最多选择剩余可添加的数量
                                        .imageEngine(new PicassoEngine())//调用的第三方图片加载器
                                        .forResult(ALBUM_CODE_CHOOSE);
                            } else if (type == 0) {
                                // Without mounted external storage the camera is not launched and
                                // nothing is shown to the user.
                                if (Environment.getExternalStorageState().equals(
                                        Environment.MEDIA_MOUNTED)) {
                                    File file = new File(path);
                                    if (!file.exists()) {
                                        file.mkdir();
                                    }
                                    String photoFileName = getPhotoFileName()+".jpg";
                                    //设置启动的action
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // getPhotoFileName already returns a path inside the Pictures
                                    // folder, so this file lands there.
                                    photoFile = new File(photoFileName);
                                    // A FileProvider uri under the package's ".fileprovider"
                                    // authority lets the camera app write the photo to this file.
                                    photoUri = FileProvider.getUriForFile(TaskCheckActy.this,getApplicationContext().getPackageName()+".fileprovider",photoFile);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                    //设置拍照后图片输出路径
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                    // photoFile and photoUri must still hold these values when the
                                    // result comes back; onSaveInstanceState keeps them if the
                                    // activity is recreated meanwhile.
                                    startActivityForResult(intent, TAKE_REQUEST_CODE);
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
        // Saves the pending camera target so onRestoreInstanceState can restore it and
        // onActivityResult can still find the photo after the activity is recreated.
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
        List<Uri> mSelected;
        List<String> datas = new ArrayList<>();
        // Picker results are turned into real file paths so they can be shown, compressed and
        // uploaded as files.
        if (requestCode == ALBUM_CODE_CHOOSE && resultCode == RESULT_OK) { // 相册
            mSelected = Matisse.obtainResult(data);
            for (Uri uri : mSelected) {
                datas.add(getPathUtil.getRealPathFromURI(this,uri));
            }
            go2Image(Matisse.obtainResult(data),datas,false);
        }
        // The camera returns no data of its own; the photo is the file whose uri was handed over
        // in takePic.
        if (requestCode == TAKE_REQUEST_CODE && resultCode == RESULT_OK) { // 照相
            List<Uri> uris = new ArrayList<Uri>();
            uris.add(photoUri);
            if (photoFile.getAbsolutePath() != null) {
                go2Image(uris, Arrays.asList(photoFile.getAbsolutePath()), false);
            }
        }
    }

    /**
     * Adds the photos to the grid with no server path yet, then compresses and uploads them. Both
     * callers pass isVoice as false. uris and pas must be the same length and order, because
     * uploadImg and the failure handler pair them by index.
     */
    private void go2Image(List<Uri> uris, List<String> pas, boolean isVoice) {
        if (uris.size() > 0 && !isVoice) {
            for (Uri uri : uris) {
                lists.add(new BindItem(uri, false, null));
            }
            imgPaths.addAll(pas);
            gridviewPics.setVisibility(View.VISIBLE);
            imgAdapter.notifyDataSetChanged();
        }
        ArrayList<File> arrayList = new ArrayList<File>();
        if (pas != null && pas.size() > 0) {
            for (int i = 0; i < pas.size(); i++) {
                arrayList.add(new File(pas.get(i)));
            }
        }
        compressImgs(arrayList, uris);
    }
    /**
     * 使用日期生成图片名称
     *
     * @return
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyyMMdd_HHmmss");
        // Names are the Pictures folder plus "IMG_" and a timestamp down to the second, so two
        // photos taken in the same second get the same name.
        return path + "/IMG_" + dateFormat.format(date);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aedc_img_camera: // 拍照
                takePic(0);
                break;
            case R.id.aedc_img_photo: // 相册
                takePic(1);
                break;
            case R.id.aedc_img_voice: // 录音

                rxPermissions.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                if (aBoolean) {

                                    // Only starts when idle; a second press during a recording
                                    // does nothing, and stopping goes through the cancel or done
                                    // buttons.
                                    if (mStartRecording) {

                                        // Start time kept for the duration shown when the
                                        // recording is finished.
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
            case R.id.aedc_img_cancel: // 取消录音
                // Stops the service without uploading anything, so the recorded file is not sent
                // and the voice row stays as it was.
                if (!mStartRecording) {
                    stopService(new Intent(this, RecordingService.class));
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    mStartRecording = !mStartRecording;
                    ToastUtil.showShort(this,
                            "取消录音");
                    // The recorder row is hidden after a short delay rather than at once.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recorderLine.setVisibility(View.GONE);
                            findViewById(R.id.aedc_view_bottom_padding).setVisibility(View.GONE);
                        }
                    }, 500);
                }
                break;
            case R.id.aedc_img_done: // 完成录音
                if (!mStartRecording) {
                    //stop recording
                    onRecord(mStartRecording);
                    mStartRecording = !mStartRecording;
                    // Duration as minutes and leftover seconds, for example 75000 ms gives 1
                    // minute and 75 - 60 = 15 seconds, shown as 01'15.
                    mElapsedMillis = (System.currentTimeMillis() - mStartingTimeMillis);
                    long MinutesNum = TimeUnit.MILLISECONDS.toMinutes(mElapsedMillis);
                    long SecsNum = TimeUnit.MILLISECONDS.toSeconds(mElapsedMillis) -
                            TimeUnit.MINUTES.toSeconds(MinutesNum);
                    voicetimeTV.setText(String.format("%02d\'%02d", MinutesNum, SecsNum));
                    ToastUtil.showShort(this,
                            "录音完成");
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recorderLine.setVisibility(View.GONE);
                            findViewById(R.id.aedc_view_bottom_padding).setVisibility(View.GONE);
                            voiceLine.setVisibility(View.VISIBLE);
                            ArrayList<MultipartBody.Part> parts = new ArrayList<>();
                            // Uploads the file the recording service writes under
                            // GridSoundRecorder, the same file startPlaying plays back.
                            parts.add(MultipartBody.Part.createFormData("file", "gridvoice" + 1 + ".mp3", RequestBody.create(MultipartBody.FORM, new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/GridSoundRecorder/" + "gridvoice" + ".mp3"))));
                            mPresenter.uploadFile(parts, Uri.fromFile(new File("")), "AUDIO");
                            // The counter goes up only when this delayed block runs, and
                            // uploadSuccess or OnUploadFail lowers it again for the AUDIO type.
                            currUpAttachBum++;
                        }
                    }, 500);
                }

                break;
        }

        // A second switch so the voice-row click is handled apart from the buttons above.
        switch (v.getId()) {
            case R.id.aedc_voice_line: // 播放或暂停
                Log.e(TAG, "点击");
                // onPlay receives the state before the click, then the flag flips; startPlaying
                // and stopPlaying flip it again on failure or completion so it returns to false.
                onPlay(isPlaying);
                isPlaying = !isPlaying;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // A running recording is stopped with the screen so the service does not keep recording.
        if (!mStartRecording) {
            stopService(new Intent(this, RecordingService.class));
        }
        if (mMediaPlayer != null) {
            stopPlaying();
        }
        super.onDestroy();
    }

    @Override
    public void showLoading(String title) {
        // The same dialog is cancelled when the check finishes and dismissed on an error tip.
        dialog.setMsg(title);
        dialog.show();
    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {
        dialog.dismiss();
        showToast(msg);
    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_events_deal_check;
    }

    private void onRecord(boolean start) {

        Intent intent = new Intent(this, RecordingService.class);

        // Creates the GridSoundRecorder folder before starting the service, and keeps the screen
        // on only while recording.
        if (start) {


            //start RecordingService
            File file = new File(Environment.getExternalStorageDirectory() + "/GridSoundRecorder");
            if (!file.exists()) {
                file.mkdir();
            }
            startService(intent);
            //keep screen on while recording
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            //stop recording
            stopService(intent);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Without a player a new one starts; with one that exists, playback resumes; when isPlaying is
     * true the player is paused and kept for later resuming.
     */
    private void onPlay(boolean isPlaying) {
        if (!isPlaying) {
            if (mMediaPlayer == null) {
                // start playing
                startPlaying();
            } else {
                // resume playing
                resumePlaying();
            }
        } else {
            //pause the MediaPlayer
            pausePlaying();
        }
    }

    private void startPlaying() {
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(Environment.getExternalStorageDirectory().getAbsolutePath() + "/GridSoundRecorder/"
                    + "gridvoice" + ".mp3");
            // prepare runs synchronously, so an unreadable or missing file throws here and lands
            // in the catch below.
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
            mMediaPlayer.release();
            mMediaPlayer = null;
            // Flipping here cancels the flip the click makes after onPlay returns, so isPlaying
            // ends up false after a failed start.
            isPlaying = !isPlaying;
            showToast("语音播放失败");
            return;
        }
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.i(TAG, "播放结束");
                // Releasing on completion leaves mMediaPlayer null, so the next tap creates a
                // fresh player.
                stopPlaying();
            }
        });
        //keep screen on while playing audio
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void stopPlaying() {
        if (mAnimationDrawable.isRunning()) {
            // Resets the animation to its first frame so the icon shows its still state.
            mAnimationDrawable.selectDrawable(0);
            mAnimationDrawable.stop();
        }
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        mMediaPlayer.release();
        mMediaPlayer = null;
        // Called on completion while isPlaying is true, so this puts it back to false.
        isPlaying = !isPlaying;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void resumePlaying() {
        if (mMediaPlayer != null) {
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
            mMediaPlayer.pause();
        }

    }

    /**
     * The picture branch uses picPosition as the index into both lists and imgPaths; the voice
     * branch ignores it.
     */
    private void delPicsOrVoiceDialog(final int type, final int picPosition) {
        AlertDialog dialog = new AlertDialog(this);
        String cons = "";
        if (type == VOICE) {
            cons = "删除这条语音";
        } else if (type == PICTURE) {
            cons = "删除这张照片";
        }
        dialog.builder().setMsg(cons)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (type == VOICE) { // 语音
                            voiceLine.setVisibility(View.GONE);
                            // Clearing the audio path keeps applyOnsiteCheckSuccess from binding
                            // the deleted voice note.
                            AUDIO_PATH = "";
                        } else if (type == PICTURE) { // 照片
                            // Removing the same index from both lists keeps them aligned for the
                            // viewer and for later failure removal.
                            lists.remove(picPosition);
                            imgPaths.remove(picPosition);
                            // Clearing the snapshot makes the next done press a full new
                            // submission, since the photo set changed.
                            LastImgPaths.clear();
                            LastTaskDetail = null;
                            LastPassStatus = null;
                            imgAdapter.notifyDataSetChanged();
                        }
                        // Runs for both types, so deleting the voice note also hides an already
                        // empty grid.
                        if (lists.size()<=0){
                            gridviewPics.setVisibility(View.GONE);
                        }
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).setCancelable(false).show();
    }

    @Override
    public void applyOnsiteCheckSuccess(String id) {
        // Kept so a later identical done press can rebind failed attachments to this id.
        LastSucTaskId = String.valueOf(id);
        // One binding request per photo and one for the voice note, each counted; for example 2
        // photos and a voice note give count 3, and three successful answers close the screen.
        count = 0;
        for (int i = 0; i < lists.size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put("onsiteId", id);
            map.put("picType", "IMAGE");
            // The server path written by uploadSuccess; all pending uploads are finished before
            // doRequest lets this run.
            map.put("picPath", lists.get(i).getPath());
            mPresenter.bindAttachment(map);
            count++;
        }
        // After uploadSuccess has stored a server path for the AUDIO type, the voice note is bound
        // as well.
        if (AUDIO_PATH != "") {
            Map<String, String> map = new HashMap<>();
            map.put("onsiteId", id);
            map.put("picType", "AUDIO");
            map.put("picPath", AUDIO_PATH);
            map.put("picName", "音频1");
            mPresenter.bindAttachment(map);
            count++;
        }

        // With no attachments to bind, the check is already complete and the screen closes here
        // instead of in bindAttachmentSuccess.
        if (count == 0) {
            EventBus.getDefault().post(new EventAddSuccess(true));
            dialog.cancel();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Closes the two detail screens as well, so the user goes back past the task
                    // that was just checked.
                    AppManager.getAppManager().finishActivity(TaskDeatilActy.class);
                    AppManager.getAppManager().finishActivity(TaskDetailAndCheckActy.class);
                    finish();
                }
            }, 500);
            showToast("核查成功");
        }
    }

    @Override
    public void uploadSuccess(String type, Uri uri, String path) {
        switch (type) {
            case "IMAGE":
                // Matches by uri string, so every grid item with the same uri gets the path.
                for (BindItem item : lists) {
                    if (item.getUri().toString().equals(uri.toString())) {
                        item.setPath(path);
                    }
                }
                break;
            case "AUDIO":
                AUDIO_PATH = path;
                break;
        }
        // Each upload answer lowers the pending count once, whether image or audio.
        currUpAttachBum--;
    }

    @Override
    public void OnUploadFail(Uri uri, String type) {
        // Removal runs after a short delay; the counter is lowered only then, so doRequest stays
        // blocked until it runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!type.equals("AUDIO")) {
                    for (int i = 0; i < lists.size(); i++) {
                        BindItem item = lists.get(i);
                        if (item.getUri().toString().equals(uri.toString())) {
                            // Removes the first matching item and the imgPaths entry at the same
                            // index; the size guard skips the second removal when imgPaths is
                            // shorter.
                            lists.remove(item);
                            if (i < imgPaths.size()) {
                                imgPaths.remove(i);
                            }
                            break;
                        }
                    }
                    imgAdapter.notifyDataSetChanged();
                } else {
                    voiceLine.setVisibility(View.GONE);
                }
                currUpAttachBum--;
            }
        }, 500);
    }

    @Override
    public void bindAttachmentSuccess(String id) {
        // Uses <= 0 so a count already at zero still finishes the screen.
        count--;
        if (count <= 0) {
            EventBus.getDefault().post(new EventAddSuccess(true));
            dialog.cancel();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppManager.getAppManager().finishActivity(TaskDeatilActy.class);
                    AppManager.getAppManager().finishActivity(TaskDetailAndCheckActy.class);
                    finish();
                }
            }, 500);
            showToast("核查成功");
        }
    }

    @Override
    public void Fail() {
        // Ends the screen on a failed submission; nothing is kept for a retry.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                showToast("上报失败");
            }
        }, 500);
    }

    @Override
    public void bindAttachmentFail(String type, String path) {
        // The screen stays open; the failed path is stored so the next identical done press
        // retries only this binding.
        showToast("附件绑定失败，请重新上报");
        dialog.cancel();
        switch (type) {
            case "IMAGE":
                FailImgPath.add(path);
                break;
            case "AUDIO":
                FailAudioPath = path;
                break;
        }
    }

    /**
     * Resends only the recorded failed bindings and counts them like applyOnsiteCheckSuccess does,
     * so bindAttachmentSuccess can close the screen when all succeed.
     */
    private void bindErrAttachment(String id) {
        count = 0;
        for (int i = 0; i < FailImgPath.size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put("onsiteId", String.valueOf(id));
            map.put("picType", "IMAGE");
            map.put("picPath", FailImgPath.get(i));
            mPresenter.bindAttachment(map);
            count++;
        }

        if (FailAudioPath != null) {
            Map<String, String> map = new HashMap<>();
            map.put("onsiteId", String.valueOf(id));
            map.put("picType", "AUDIO");
            map.put("picPath", FailAudioPath);
            map.put("picName", "音频1");
            mPresenter.bindAttachment(map);
            count++;
        }
        // The records are cleared right after sending; any binding that fails again is added back
        // by bindAttachmentFail.
        FailImgPath.clear();
        FailAudioPath = null;
    }


    /**
     * Stores the trimmed description, the result and a copy of the photo paths, which
     * uploadDealAndCheck compares against on the next press.
     */
    private void setLastContent() {
        LastTaskDetail = miaoshuET.getText().toString().trim();
        LastPassStatus = pass;
        LastImgPaths.clear();
        LastImgPaths.addAll(imgPaths);
    }

}
