/*
 * Shows one community task fetched by its id: status, people, dates, completion rate, and either
 * the resident check list or the final description depending on the task type. Attachments are
 * listed as well; tapping one downloads it to external storage unless a file with that name is
 * already there, then opens it as an image or through AttachmentViewActy based on its extension.
 * Only for non-leader users on a task whose intent status is 20 does it add a check action and
 * resident item clicks. The detail request goes into a CompositeDisposable and each download id is
 * recorded, so onDestroy can cancel both. An EventBus event with what 90001 reloads the detail.
 */
package com.sydetia.gridproject_android.app.acty;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.acty.events.viewbigimage.ViewBigImageActivity;
import com.sydetia.gridproject_android.app.event.EventAddSuccess;
import com.sydetia.gridproject_android.base.adapter.CommunityCheckAdapter;
import com.sydetia.gridproject_android.base.adapter.FileAdapter;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HostType;
import com.sydetia.gridproject_android.base.api.ApiConstants;
import com.sydetia.gridproject_android.base.item.CommunityTaskDetailtem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.sydetia.gridproject_android.base.widget.ListDialog;
import com.sydetia.gridproject_android.base.widget.ProgressDialog;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalritra.common.base.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Uses no presenter; the network call and downloads are driven straight from the activity.
 */
public class CommunityTaskDetailActy extends BaseActivity implements View.OnClickListener {
    /**
     * Both ids come from the intent with default 0; typeId 0 is also the value that enables the
     * check button.
     */
    private int taskId = 0;
    private int typeId = 0;
    private CommunityCheckAdapter adapter;
    /**
     * Filled by queryDetail; completionRateTV and finalDescribeTV are also read back when opening
     * the check screen.
     */
    private TextView stateTV, timeOutTV, typeTV, createUserTV, receiverUserTV, createDateTV, dueDateTV, describeTV, completionRateTV, aedd_tv_deal, finalDescribeTV;
    private ProgressDialog dialog;
    private ListDialog checkDialog;
    private ListView fileList;
    /**
     * Attachment list that the item click indexes into; queryDetail swaps it for the server's
     * list.
     */
    private List<CommunityTaskDetailtem.FileListBean> mfList;
    private FileAdapter fileAdapter;
    private LinearLayout ll_recelver;
    /**
     * Overwritten on every backDownload call, so it holds only the most recent target path.
     */
    private String fileLocalPath = "";//文件本地存储路径
    /**
     * Holds the id returned by each started download so onDestroy can pause them.
     */
    private final List<Integer> downloadIds = new ArrayList<>();

    /**
     * Read from the intent with default true, so a missing extra counts as leader and hides the
     * non-leader actions.
     */
    private Boolean isLeader = false; //当前登录用户是否为带班长

    /**
     * Collects detail requests so that disposing it stops callbacks from touching views after
     * destroy.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public int getLayoutId() {
        return R.layout.acty_community_task_detail;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Disposing here drops any detail reply still in flight.
        disposables.dispose();
        // Pauses every download this screen has started, including ones that have already
        // finished.
        for (int id : downloadIds) {
            FileDownloader.getImpl().pause(id);
        }
    }

    @Override
    public void initView() {
        dialog = new ProgressDialog(mContext);
        //任务状态
        stateTV = findViewById(R.id.ie_tv_status);
        timeOutTV = findViewById(R.id.ie_tv_timeout);
        typeTV = findViewById(R.id.tv_type);
        createUserTV = findViewById(R.id.tv_createUser);
        finalDescribeTV = findViewById(R.id.tv_finalDescribe);
        receiverUserTV = findViewById(R.id.tv_receiverUser);
        ll_recelver = findViewById(R.id.ll_recelver);
        createDateTV = findViewById(R.id.tv_createDate);
        dueDateTV = findViewById(R.id.tv_dueDate);
        describeTV = findViewById(R.id.tv_describe);
        completionRateTV = findViewById(R.id.tv_completionRate);
        ListView listView = findViewById(R.id.list_view);
        aedd_tv_deal = findViewById(R.id.aedd_tv_deal);
        fileList = findViewById(R.id.fileList);
        // The resident list starts empty and is filled only for tasks whose typeId is 1.
        adapter = new CommunityCheckAdapter(this, new ArrayList<>());
        listView.setAdapter(adapter);

        mfList = new ArrayList<>();
        fileAdapter = new FileAdapter(this, mfList);
        fileList.setAdapter(fileAdapter);
        // The click uses the position as an index into mfList, which works because queryDetail
        // gives fileAdapter the same list it stores in mfList.
        fileList.setOnItemClickListener((adapterView, view, i, l) -> {
            //下载附件
            backDownload(mfList.get(i).getFileDownloadUri());
        });
        taskId = getIntent().getIntExtra("taskId", 0);
        typeId = getIntent().getIntExtra("typeId", 0);
        int status = getIntent().getIntExtra("status", 0);
        isLeader = getIntent().getBooleanExtra("isLeader", true);
        TitleBar acp_tb_title = (TitleBar) findViewById(R.id.acp_tb_title);
        acp_tb_title.addActionBarToLeft((view) -> {
            finish();
        });
        acp_tb_title.titleTV.setText("任务详情");

        // The detail request starts before the action buttons are added; the buttons depend only
        // on intent values.
        queryDetail();
        // The gate uses the status from the intent, not the status in the loaded detail.
        if (!isLeader && status == 20) {
            if (typeId == 0) {
                acp_tb_title.addActionBarToRight(R.mipmap.btn_check, (view) -> {
                    Intent intent = new Intent(this, CommunityTaskNegativeActy.class);
                    intent.putExtra("typeId", typeId);
                    intent.putExtra("taskId", taskId);
                    // Sends the shown rate with the percent sign removed, for example "75%"
                    // becomes "75"; before the detail loads it sends whatever text the layout
                    // starts with.
                    intent.putExtra("rate", completionRateTV.getText().toString().replace("%", ""));
                    intent.putExtra("finalDescribe", finalDescribeTV.getText() != null ? finalDescribeTV.getText().toString() : "");
                    startActivity(intent);
                });
            }
            // Opens the resident screen in check mode with that row's resident id and the row's
            // own task id.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                //新增住户信息
                Intent intent = new Intent(this, HouseholdsAddActy.class);
                intent.putExtra("action", HouseholdsAddActy.ACTION_CHECK);
                intent.putExtra("id", adapter.getItem(position).getResidentId());
                intent.putExtra("typeId", typeId);
                intent.putExtra("taskId", adapter.getItem(position).getTaskId());
                startActivity(intent);
            });
        }
    }

    private void queryDetail() {
        dialog.show();
        // The URL is the configured base plus "task/grid/app/" plus taskId, for example taskId 42
        // gives base + "task/grid/app/42".
        disposables.add(Api.getDefault(HostType.TYPE_APP).taskDetail(ApiConstants.getNetConfig() + "task/grid/app/" + taskId)
                .map(ResponseBody::string)//通过map将ResponseBody转换为String
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBody -> {
                    final JSONObject json = JSON.parseObject(responseBody);
                    final String code = json.getString("code");
                    // Only code "0" counts as success; any other code shows the failure toast and
                    // leaves the fields unchanged.
                    if ("0".equals(code)) {
                        String data = json.getString("data");
                        CommunityTaskDetailtem detailtem = GsonUtil.getInstance().fromJson(data, CommunityTaskDetailtem.class);
                        typeTV.setText(detailtem.getTypeName());
                        createUserTV.setText(detailtem.getCreateUserName());

                        // "--" is shown only when both area and grid names are null.
                        if (detailtem.getAreaName() == null && detailtem.getGridName() == null) {
                            receiverUserTV.setText("--");
                        } else {
                            receiverUserTV.setText(detailtem.getAreaName() + "-" + detailtem.getGridName());
                        }
                        createDateTV.setText(detailtem.getCreateTime());
                        dueDateTV.setText(detailtem.getDueDate());
                        describeTV.setText(detailtem.getDesc());
                        // The rate is shown with a percent sign, for example 75 becomes "75%".
                        completionRateTV.setText(detailtem.getCompletionRate() + "%");
                        //10：未下发，20：已下发，30：已完成
                        switch (detailtem.getStatus()) {
                            case 10:
                                stateTV.setText("未下发");
                                stateTV.setVisibility(View.VISIBLE);
                                break;
                            case 20:
                                stateTV.setText("已下发");
                                stateTV.setVisibility(View.VISIBLE);
                                break;
                            case 30:
                                stateTV.setText("已完成");
                                stateTV.setVisibility(View.VISIBLE);
                                break;
                            default:
                                stateTV.setVisibility(View.GONE);
                                break;
                        }

                        // Runs after the switch and overrides it: non-leaders never see the status
                        // label, and leaders always do, even for an unknown status.
                        if (isLeader) {
                            ll_recelver.setVisibility(View.VISIBLE);
                            stateTV.setVisibility(View.VISIBLE);
                        } else {
                            ll_recelver.setVisibility(View.GONE);
                            stateTV.setVisibility(View.GONE);
                        }

                        // Only 0 and 1 change the timeout marker; any other value leaves it as it
                        // was.
                        if (detailtem.getOvertimed() == 0) {
                            timeOutTV.setVisibility(View.GONE);
                        } else if (detailtem.getOvertimed() == 1) {
                            timeOutTV.setVisibility(View.VISIBLE);
                        }

                        // Replacing mfList keeps the click indexes matched to the rows fileAdapter
                        // now shows.
                        if (detailtem.getFileList() != null) {
                            mfList = detailtem.getFileList();
                            fileAdapter.setData(detailtem.getFileList());
                        }

                        // Type 1 fills the resident list and hides the final description; type 0
                        // shows the completion description; other types change neither.
                        if (detailtem.getTypeId() == 1) {
                            adapter.setData(detailtem.getGridResidentDOList());
                            finalDescribeTV.setVisibility(View.GONE);
                        } else if (detailtem.getTypeId() == 0) {
                            finalDescribeTV.setText(detailtem.getCompleteDesc());
                            finalDescribeTV.setVisibility(View.VISIBLE);
                        }
                    } else {
                        showToast("操作失败");
                    }
                    // Closes the dialog on both the success and the failure-code paths.
                    dialog.dismiss();
                }, throwable -> {
                    dialog.dismiss();
                    showToast("操作失败");
                }));
    }

    @Override
    public void onClick(View v) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAddSuccessPost(EventAddSuccess event) {
        // The same 90001 code used by the list screen reloads this detail, which also refreshes
        // the rate read by the check button.
        if (event.getWhat() == 90001) {
            queryDetail();
        }
    }

    /**
     * 附件打开处理-针对文件处理
     *
     * @param url       附件地址
     * @param imageFile 本地文件
     */
    private void openFile(String url, File imageFile) {
        // The suffix is the text after the last dot of the URL and is case-sensitive, so "JPG"
        // goes to the default branch; a URL with no dot gives the whole URL.
        String[] split = url.split("\\.");
        String suffix = split[split.length - 1];//获取文件的后缀格式如：jpg,mp4
        switch (suffix) {
            case "jpg":
            case "jpeg":
            case "png":
                //图片查看
                ArrayList<String> imageList = new ArrayList<>();
                // Uses the path of the file passed in for this call.
                imageList.add(imageFile.getPath());
                // Opens the viewer on a one-image list starting at index 0.
                ViewBigImageActivity.startImageList(this, 0, imageList, null);
                break;
            default:
                //其他格式文件（word、pdf、excel、ppt、txt等文档，rar、zip等压缩文件）
                Intent intent = new Intent(this, AttachmentViewActy.class);
                // The File goes in as a Serializable extra for the attachment viewer.
                intent.putExtra("file", imageFile);
                startActivity(intent);
                break;
        }
    }

    /**
     * 文件下载，已存在则直接打开
     *
     * @param url 附件地址
     */
    public void backDownload(String url) {
        //地址判空
        if (!TextUtils.isEmpty(url)) {
            // The file name is everything after the last slash, or the whole URL if there is none.
            String fileName = url.substring(url.lastIndexOf('/') + 1);
            //文件地址
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "GridFileRecorder" + File.separator;
            //文件保存地址
            fileLocalPath = path + fileName;
            final File imageFile = new File(fileLocalPath);
            //文件存在不执行下载
            if (imageFile.exists()) {
                Log.i(TAG, "当前文件已经存在，不用重复下载");
                openFile(url, imageFile);
            } else {
                //文件不存在，开始下载文件信息
                downloadIds.add(FileDownloader.getImpl().create(url)
                        .setPath(fileLocalPath)
                        .setListener(new FileDownloadListener() {
                            @Override
                            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                //等待被执行
                                Log.i(TAG + "_filedown", "0000000000 pending");

                            }

                            @Override
                            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                                Log.i(TAG + "_filedown", "0000000000 connected");

                            }

                            @Override
                            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                //获取百分比
                                int i = totalBytes > 0 ? (int) ((long) soFarBytes * 100 / totalBytes) : 0;
                                Log.i(TAG + "_filedown", "0000000000 progress" + " - " + i);

                            }

                            @Override
                            protected void completed(BaseDownloadTask task) {
                                Log.i(TAG + "_filedown", "附件下载完成 - completed");
                                //下载完成触发
                                openFile(url, imageFile);
                            }

                            @Override
                            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                Log.i(TAG + "_filedown", "0000000000 paused");
                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                // Errors are only logged; no message is shown to the user.
                                Log.i(TAG + "_filedown", "0000000000 error" + e.getMessage());

                            }

                            @Override
                            protected void warn(BaseDownloadTask task) {
                                Log.i(TAG + "_filedown", "0000000000 warn");

                            }
                        }).start());
            }
        } else {
            // An empty URL is only logged and nothing opens.
            Log.i(TAG, "url为空或者文件格式不支持");
        }
    }
}
