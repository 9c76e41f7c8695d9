/*
 * Lets the user write a work-status record with a title, detail, a completion percentage and up to
 * nine images, and submits it through WorkRecordReportPresenter. Images come from the camera or
 * the Matisse album picker and are appended to lists and imgPaths in the same order. They are then
 * compressed with Luban on an IO thread and uploaded one request per file. The presenter reports
 * each upload through uploadSuccess or OnUploadFail. currUpAttachBum counts unfinished
 * attachments, and publishing is refused until it is zero.
 */
package com.sydetia.gridproject_android.app.acty;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.acty.events.viewbigimage.ViewBigImageActivity;
import com.sydetia.gridproject_android.app.contract.WorkRecordReportContract;
import com.sydetia.gridproject_android.app.event.EventAddSuccess;
import com.sydetia.gridproject_android.app.model.WorkRecordReportModel;
import com.sydetia.gridproject_android.app.presenter.WorkRecordReportPresenter;
import com.sydetia.gridproject_android.base.adapter.EventImageAdapter;
import com.sydetia.gridproject_android.base.item.BindItem;
import com.sydetia.gridproject_android.base.utils.getPathUtil;
import com.sydetia.gridproject_android.base.views.WrapGridView;
import com.sydetia.gridproject_android.base.widget.AlertDialog;
import com.sydetia.gridproject_android.base.widget.ListDialog;
import com.sydetia.gridproject_android.base.widget.ProgressDialog;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.zalritra.common.base.BaseActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.Flowable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.Luban;

/**
 * 发布工作状态
 */
public class AddWorkRecordActy extends BaseActivity<WorkRecordReportPresenter, WorkRecordReportModel>
        implements WorkRecordReportContract.View, View.OnClickListener {

    private ImageView albumPhoto;//相册
    private ImageView takePhoto;//相机
    private EditText titleET;
    private EditText detailET;
    private TextView progressTV;
    private WrapGridView gridviewPics;
    private EventImageAdapter imgAdapter;

    private TitleBar titleBar;
    private RxPermissions rxPermissions;
    private ProgressDialog dialog;

    /**
     * Upper bound on images per record; takePic uses it, while the camera branch of onClick checks
     * the same limit as a literal 9.
     */
    private final int maxPicCount = 9;
    /**
     * Number of attachments still compressing or uploading. For three picked images, compressImgs
     * raises it to 3 and the compression callback drops it to 0. uploadImg then raises it back to
     * 3, and each uploadSuccess or OnUploadFail lowers it by one until publishing is allowed at 0.
     */
    private int currUpAttachBum = 0;//正在上传的附件数


    private ListDialog listDialog1;

    private static final int ALBUM_CODE_CHOOSE = 23;//相册
    private static final int TAKE_REQUEST_CODE = 66;//拍照
    /**
     * Directory for camera captures; getPhotoFileName builds names inside it, and the camera
     * branch of onClick creates it if missing.
     */
    private String path = Environment.getExternalStorageDirectory() + File.separator +
            Environment.DIRECTORY_PICTURES + File.separator;

    /**
     * Grid items in display order; an item's path stays null until its upload succeeds, and
     * addWorkRecord sends only non-null paths.
     */
    private List<BindItem> lists = new ArrayList<>();//拍照、相册的图片

    /**
     * Local file paths kept index-aligned with lists, so deletions and upload failures remove the
     * same position from both, and the image viewer opens at the tapped index.
     */
    private List<String> imgPaths = new ArrayList<>();//本地图片路径

    private List<String> returnPaths = new ArrayList<>();//后台返回的路径

    /**
     * Never assigned, so it holds the default 0; delPicsOrVoiceDialog tells pictures from voice by
     * comparing the type with it and with VOICE.
     */
    private static int PICTURE;//图片
    private static int VOICE = 1118481;//语音

    /**
     * Filled by initFinishProgress with eleven labels from 0% to 100% for the progress picker.
     */
    private List<String> listProgress = new ArrayList<>();//进度
    private int count = 0;

    private List<String> LastImgPaths = new ArrayList<>();
    private String FailAudioPath;
    private List<String> FailImgPath = new ArrayList<>();
    private String LastSucTaskId;
    /**
     * Set when launching the camera and restored in onCreate, so the capture result can still be
     * handled if the activity was recreated while the camera app ran.
     */
    private Uri photoUri;
    private File photoFile;

    private String LastTaskDetail, LastTaskType, LastTaskSubType;

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_work_record_add;
    }

    /**
     * 监听标题和详情是否已填写
     */
     private TextWatcher textWatcher = new TextWatcher() {
         @Override
         public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

             // Only swaps the done icon between enabled and disabled artwork; the click handler
             // validates again with trimmed text, since this check counts whitespace as input.
             if (titleET.getText().toString().length() > 0&&detailET.getText().toString().length() > 0) {
                 titleBar.getActionBarToRightImage().setImageResource(R.mipmap.btn_done_normal);
             } else {
                 titleBar.getActionBarToRightImage().setImageResource(R.mipmap.btn_done_disabled);
             }

         }

         @Override
         public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
         }

         @Override
         public void afterTextChanged(Editable arg0) {
         }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().unregister(this);
        super.onCreate(savedInstanceState);
        // Restores the pending capture target written by onSaveInstanceState; both keys are saved
        // together, so checking the string is enough to expect the Uri.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only while a capture target exists, matching the null check on restore.
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
            outState.putParcelable("photoUri", photoUri);
        }
    }

    @Override
    public void initView() {

        rxPermissions = new RxPermissions(this);
        currUpAttachBum = 0;
        dialog = new ProgressDialog(mContext);
        titleET = findViewById(R.id.aer_et_title);
        detailET = findViewById(R.id.aer_et_detail);
        progressTV = findViewById(R.id.tv_right_progress);
        takePhoto = findViewById(R.id.aer_img_camera);
        albumPhoto = findViewById(R.id.aer_img_photo);
        gridviewPics = findViewById(R.id.aer_gridview);

        initTitleBar();

        count = 0;
        initPics();
        initFinishProgress();
        findViewById(R.id.aer_tv_right_progress).setOnClickListener(this);
        takePhoto.setOnClickListener(this);
        albumPhoto.setOnClickListener(this);

    }

    private void initTitleBar() {

        titleBar = findViewById(R.id.aer_tb_title);
        titleBar.titleTV.setText("发布工作状态");
        titleBar.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddWorkRecordActy.this.finish();
            }
        });

        titleBar.addActionBarToRight(R.mipmap.btn_done_disabled, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once to block repeated taps. Every early return re-enables it; after
                // a submission only showErrorTip re-enables it, while success finishes the
                // activity.
                titleBar.getActionBarToRightImage().setEnabled(false);
                if(TextUtils.isEmpty(titleET.getText().toString().trim())) {
                    showToast("请输入标题");
                    titleBar.getActionBarToRightImage().setEnabled(true);
                    return;
                }
                if(TextUtils.isEmpty(detailET.getText().toString().trim())) {
                    showToast("请输入详情");
                    titleBar.getActionBarToRightImage().setEnabled(true);
                    return;
                }
                // Blocks submission while any attachment is still compressing or uploading, so
                // returnPaths cannot miss images whose server path has not arrived yet.
                if (currUpAttachBum != 0) {
                    showToast("附件上传中，请稍后");
                    titleBar.getActionBarToRightImage().setEnabled(true);
                } else {
                    addWorkRecord();
                }
            }
        });

        titleET.addTextChangedListener(textWatcher);
        detailET.addTextChangedListener(textWatcher);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void addWorkRecord() {

        dialog.show();

        //收集已上传附件的后台路径
        returnPaths.clear();
        // Items whose upload has not succeeded keep a null path and are left out.
        for (BindItem item : lists) {
            if (item.getPath() != null) {
                returnPaths.add(item.getPath());
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("title",titleET.getText().toString().trim());//标题
        params.put("detail",detailET.getText().toString().trim());//详情
        // Sends the progress label exactly as displayed, for example "30%" after the fourth picker
        // entry is chosen.
        params.put("processProgress",progressTV.getText().toString().trim());//完成进度
        params.put("files",returnPaths);//附件路径
        mPresenter.create(params);
    }

    @Override
    public void showErrorTip(String msg) {

        showToast(msg);
        dialog.cancel();
        // Re-enables the publish action after half a second, undoing the disable done in its click
        // handler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleBar.getActionBarToRightImage().setEnabled(true);
            }
        }, 500);

    }

    private void initFinishProgress() {

        //完成进度提示条
        for (int i = 0; i <= 100/10; i++) {
            listProgress.add(i*10+"%");
        }
        listDialog1 = new ListDialog(AddWorkRecordActy.this);
        listDialog1.setNewData(listProgress);
        listDialog1.setCancelable(true);
        listDialog1.setCanceledOnTouchOutside(true);
        listDialog1.setOnItemSelectedListener(new ListDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String item) {
                // Reads the label back by position, so the dialog's order must match listProgress.
                progressTV.setText(listProgress.get(position));
            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            //完成进度
            case R.id.aer_tv_right_progress:
                listDialog1.show();
                break;
            //调用相机
            case R.id.aer_img_camera:
                // The limit is checked before asking for permission here, whereas the album path
                // checks it only after permission is granted.
                if (lists.size() < 9) {
                    rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean grant) {
                            if (grant) {
                                //拍照
                                String state = Environment.getExternalStorageState();
                                // Without mounted external storage nothing happens and no message
                                // is shown.
                                if (state.equals(Environment.MEDIA_MOUNTED)) {
                                    File path1 = new File(path);
                                    if (!path1.exists()) {
                                        path1.mkdir();
                                    }

                                    String photoname = getPhotoFileName() + ".jpg";
                                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // photoname already holds the full directory from
                                    // getPhotoFileName, so this is an absolute file.
                                    photoFile = new File(photoname);
                                    // The authority is the package name plus ".fileprovider" and
                                    // must match the app's declared provider; the camera writes
                                    // the full-size image to this Uri.
                                    photoUri = FileProvider.getUriForFile(AddWorkRecordActy.this, getApplicationContext().getPackageName() + ".fileprovider", photoFile);
                                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                                    i.putExtra(MediaStore.EXTRA_OUTPUT,
                                            photoUri);//File转换Uri
                                    startActivityForResult(i, TAKE_REQUEST_CODE);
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

                } else {
                    showToast("最多添加9张图片");
                }

                break;
            //调用相册
            case R.id.aer_img_photo:
                takePic();

                break;
        }
    }

    private void initPics() {
        imgAdapter = new EventImageAdapter(AddWorkRecordActy.this, lists);
        gridviewPics.setAdapter(imgAdapter);
        gridviewPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Opens the full-screen viewer on the local paths, relying on imgPaths following
                // the grid order.
                ViewBigImageActivity.startImageList(AddWorkRecordActy.this, position, (ArrayList) imgPaths, null);

            }
        });

        gridviewPics.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {

                // Long press offers deletion; returning true consumes the long press so the normal
                // item click does not also fire.
                delPicsOrVoiceDialog(PICTURE, position);
                return true;
            }
        });

    }

    private void delPicsOrVoiceDialog(final int type, final int delPosition) {

        AlertDialog alertDialog = new AlertDialog(this);
        String content = "";
        if (type == VOICE) {
            content = "删除这条语音";
        } else if(type == PICTURE) {
            content = "删除这张照片";
        }
        alertDialog.builder()
                .setMsg(content)
                .setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (type == VOICE) {

                        } else if(type == PICTURE) {
                            // Both lists lose the same index, keeping them aligned for the viewer
                            // and for failure handling.
                            lists.remove(delPosition);
                            imgPaths.remove(delPosition);

                            LastImgPaths.clear();
                            LastTaskDetail = null;
                            LastTaskSubType = null;
                            LastTaskType = null;
                            imgAdapter.notifyDataSetChanged();
                        }

                        // Hides the grid once it is empty; go2Image shows it again when images are
                        // added.
                        if (lists.size() <= 0)
                            gridviewPics.setVisibility(View.GONE);

                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                }).setCancelable(false).show();

    }

    private String getPhotoFileName() {

        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // Produces a name such as path/IMG_yyyyMMdd_HHmmss without an extension; the caller
        // appends ".jpg", and the precision is one second.
        return path + "/" + "IMG_" + dateFormat.format(date);

    }

    private void takePic() {

        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean grant) {
                if (grant) {
                    if (lists.size() >= maxPicCount) {
                        showToast("最多添加" + maxPicCount + "张图片");
                    } else {
                        // Caps the picker at the remaining slots; with 4 images already added, at
                        // most 5 more can be chosen.
                        int remainderCount = maxPicCount - lists.size();//还能选择的图片数

                        Matisse.from(AddWorkRecordActy.this)
                                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                                .theme(R.style.Matisse_Zhihu)
                                .countable(true)
                                .capture(false)
                                .captureStrategy(new CaptureStrategy(true, getApplicationContext().getPackageName() + ".fileprovider"))
                                .maxSelectable(remainderCount)
                                .imageEngine(new PicassoEngine())
                                .forResult(ALBUM_CODE_CHOOSE);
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
    protected void onActivityResult(final int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // Local file paths built in the same order as the returned Uris, so the two lists pair by
        // index.
        List<String> mSelected = new ArrayList<>();

        if (requestCode == ALBUM_CODE_CHOOSE && resultCode == RESULT_OK) {
            List<Uri> mListUri = Matisse.obtainResult(intent);
            //处理获得的Uri
            for (Uri uri : mListUri) {
                // Each content Uri is resolved to a file path because compression and upload work
                // on File objects.
                String path = getPathUtil.getRealPathFromURI(this, uri);
                mSelected.add(path);
            }
            // obtainResult is called again and returns the same Uris in the same order as the
            // paths built above.
            go2Image(Matisse.obtainResult(intent), mSelected, false);
        }

        if (requestCode == TAKE_REQUEST_CODE && resultCode == RESULT_OK) {
            List<Uri> mListUri = new ArrayList<>();
            mListUri.add(photoUri);
            if (photoFile.getAbsolutePath() != null) {
                String[] mList = {photoFile.getAbsolutePath()};
                // A single-element list lets the camera result take the same route as album picks.
                go2Image(mListUri, Arrays.asList(mList), false);
            }
        }

    }

    private void compressImgs(final ArrayList<File> list, final List<Uri> uris) {

        //在io线程压缩，主线程上传
        currUpAttachBum += list.size();
        // Luban compresses each file on an IO thread, toList gathers the results, and they arrive
        // on the main thread, where the counter and views are touched.
        Flowable.fromIterable(list)
                .map(new Function<File, File>() {
                    @Override
                    public File apply(File file) throws Exception {

                        return Luban.with(mContext).load(file).get();
                    }
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<File>>() {
                    @Override
                    public void accept(List<File> list) throws Exception {

                        // The compressed list keeps the input order, so index i still pairs with
                        // uris.get(i) in uploadImg.
                        currUpAttachBum -= list.size();
                        uploadImg(list, uris);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        // Here list is the outer parameter of original files, so after any
                        // compression error the uncompressed originals are uploaded instead.
                        currUpAttachBum -= list.size();
                        uploadImg(list, uris);
                    }
                });
    }

    private void go2Image(List<Uri> mSelected, List<String> filePaths, boolean isRetry) {

        // Both calls in onActivityResult pass false, so new images are appended to both lists
        // before uploading.
        if (mSelected.size() > 0 && !isRetry) {//上传到页面展示添加
            for (Uri uri : mSelected) {
                lists.add(new BindItem(uri, false, null));
            }
            imgPaths.addAll(filePaths);
            gridviewPics.setVisibility(View.VISIBLE);
            imgAdapter.notifyDataSetChanged();
        }

        ArrayList<File> fileList = new ArrayList<>();
        if (filePaths != null && filePaths.size() > 0) {
            for (int i = 0; i < filePaths.size(); i++) {
                fileList.add(new File(filePaths.get(i)));
            }
        }

        // mSelected travels along as the Uris that uploadImg pairs by index with the files.
        compressImgs(fileList, mSelected);
    }

    public void uploadImg(List<File> fileList, List<Uri> uris) {

        if (fileList != null && fileList.size() > 0) {
            for (int i = 0; i < fileList.size(); i++) {
                // Each file gets its own multipart request with a single "file" part, so results
                // come back per image.
                ArrayList<MultipartBody.Part> parts = new ArrayList<>();
                parts.add(MultipartBody.Part.createFormData("file", fileList.get(i).getName(),
                        RequestBody.create(MultipartBody.FORM, fileList.get(i))));
                // The Uri identifies the image in the callbacks; the counter goes up once per
                // request and down once in uploadSuccess or OnUploadFail.
                mPresenter.uploadFile(i, parts, uris.get(i), "IMAGE");
                currUpAttachBum++;
            }
        }

    }

    @Override
    public void uploadSuccess(String label, Uri uri, String path) {

        switch (label) {
            case "IMAGE":
                for (BindItem item : lists) {
                    // Matches by Uri string because the Uri is the only key carried through the
                    // upload; the stored server path is what addWorkRecord later submits.
                    if (item.getUri().toString().equals(uri.toString())) {//上传成功，单项数据更新
                        item.setPath(path);
                    }
                }
                break;
        }
        // Decrements for every label, including ones the switch ignores.
        currUpAttachBum--;

    }

    @Override
    public void OnUploadFail(int position, Uri uri, String type) {

        // After half a second, a failed image is taken out of the grid instead of staying there
        // without a server path; AUDIO failures only lower the counter.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!type.equals("AUDIO")) {
                    for (int i = 0; i < lists.size(); i++) {
                        BindItem item = lists.get(i);
                        if (item.getUri().toString().equals(uri.toString())) {
                            lists.remove(item);
                            // Guarded in case imgPaths is shorter than lists; it removes the entry
                            // at the same index as the grid item.
                            if (i < imgPaths.size()) {
                                imgPaths.remove(i);
                            }
                            break;
                        }
                    }
                    imgAdapter.notifyDataSetChanged();
                }
                currUpAttachBum--;
            }
        }, 500);

    }

    @Override
    public void createWorkSuccess() {
        // Posts EventAddSuccess(true) on the default EventBus before closing.
        EventBus.getDefault().post(new EventAddSuccess(true));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.cancel();
                AddWorkRecordActy.this.finish();
                showToast("发布成功");
            }
        }, 500);
    }

    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
