/*
 * Shows one work record handed over in the launching Intent and lets the viewer like it, comment
 * on it and, when they created it, delete it. initView fills the header from the record and then
 * doRequest asks the presenter for attachments, likes and comments. Each answer arrives through a
 * callback of the contract's View, which fills the image banner, the like button with liker names,
 * or the comment list. After a like or a comment is saved, the matching list is requested again so
 * the screen shows the server's state. A delete first asks for confirmation, then posts an
 * EventAddSuccess on EventBus before the screen closes.
 */
package com.sydetia.gridproject_android.app.acty;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.contract.WorkRecordDetailContract;
import com.sydetia.gridproject_android.app.event.EventAddSuccess;
import com.sydetia.gridproject_android.app.model.WorkRecordDetailModel;
import com.sydetia.gridproject_android.app.presenter.WorkRecordDetailPresenter;
import com.sydetia.gridproject_android.base.adapter.WorkCommentAdapter;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.CommentItem;
import com.sydetia.gridproject_android.base.item.UserInfoItem;
import com.sydetia.gridproject_android.base.item.WorkRecordAttachmentItem;
import com.sydetia.gridproject_android.base.item.WorkRecordItem;
import com.sydetia.gridproject_android.base.item.events.TaskDetailItem;
import com.sydetia.gridproject_android.base.utils.SoftHideKeyBoardUtil;
import com.sydetia.gridproject_android.base.widget.AlertDialog;
import com.sydetia.gridproject_android.base.widget.FixedListView;
import com.sydetia.gridproject_android.base.widget.ProgressDialog;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.zalritra.common.base.BaseActivity;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * mPresenter, mModel, mContext and mHandler are not declared here and come from BaseActivity,
 * which drives getLayoutId, initPresenter and initView.
 */
public class WorkRecordDetailsActy extends BaseActivity<WorkRecordDetailPresenter, WorkRecordDetailModel> implements WorkRecordDetailContract.View, OnBannerListener, View.OnClickListener {

    private TitleBar titleBar;
    private Banner bannerPager;
    private RadioButton thumbsRbtn,commentRbtn,delRbtn;
    private AutoLinearLayout thumbsLayout, commentLayout;
    /**
     * Built again on every initBanner call, holding full image URLs in reverse attachment order.
     */
    private List<String> list;
    /**
     * Both come from the passed record and stay 0 when none was passed. workSpaceId is used for
     * the attachment list and for delete, mId for likes and comments.
     */
    private int workSpaceId,mId;
    private TextView confirmTV, thumbShowTV;
    private LinearLayout discussLayout;
    private EditText discussEDT;
    private RelativeLayout inputLayout;
    private FixedListView fixedListView;
    private WorkCommentAdapter adapter;
    /**
     * Only the empty starting list given to the adapter; later comment lists reach it through
     * setData.
     */
    private List<CommentItem> commentItemList = new ArrayList<>();
    private WorkRecordItem workRecordItem;
    /**
     * Compared with the stored user's code to decide whether the delete button is shown.
     */
    private String creator;
    /**
     * Shown only while a delete runs; cancelled on error, after a successful delete, and in
     * onDestroy.
     */
    private ProgressDialog dialog;
    /**
     * Non-null while the delete confirmation is open, so repeated taps on delete do not stack
     * dialogs.
     */
    private AlertDialog confirmDialog1;

    @Override
    public int getLayoutId() {
        return R.layout.acty_work_record_details;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        SoftHideKeyBoardUtil.assistActivity(this);
        dialog = new ProgressDialog(mContext);
        // May be null. The header then stays empty and doRequest still runs with both ids at 0.
        workRecordItem = (WorkRecordItem) getIntent().getSerializableExtra("WorkRecordItem");
        fixedListView = (FixedListView) findViewById(R.id.fixed_list);
        commentLayout = (AutoLinearLayout) findViewById(R.id.layout_comment);
        thumbsLayout = (AutoLinearLayout) findViewById(R.id.layout_thumbs_up);
        thumbsRbtn = (RadioButton) findViewById(R.id.btn_thumbs_up);
        commentRbtn = (RadioButton) findViewById(R.id.btn_comment);
        delRbtn = (RadioButton) findViewById(R.id.btn_del);
        confirmTV = (TextView) findViewById(R.id.tv_confirm);
        thumbShowTV = (TextView) findViewById(R.id.tv_thumb_show);
        bannerPager = (Banner) findViewById(R.id.aedd_banner);
        inputLayout = (RelativeLayout) findViewById(R.id.layout);
        discussLayout = (LinearLayout) findViewById(R.id.lydiscuss);
        discussEDT = (EditText) findViewById(R.id.et_discuss);
        TextView aeddTvTitle = (TextView) findViewById(R.id.aedd_tv_title);
        TextView aeddTvProgress = (TextView) findViewById(R.id.aedd_tv_progress);
        TextView aeddTvAuthor = (TextView) findViewById(R.id.aedd_tv_author);
        TextView aeddTvPublishTime = (TextView) findViewById(R.id.aedd_tv_publish_time);
        TextView aeddTvUpdateTime = (TextView) findViewById(R.id.aedd_tv_update_time);
        TextView aeddTvContent = (TextView) findViewById(R.id.aedd_tv_content);
        adapter = new WorkCommentAdapter(this, commentItemList);
        fixedListView.setAdapter(adapter);
        if (workRecordItem != null) {
            workSpaceId = workRecordItem.getWorkSpaceId();
            mId = workRecordItem.getId();
            creator = workRecordItem.getCreator();
            // When no user info is stored, the delete button keeps whatever visibility the layout
            // gives it.
            SharedPreferences sp = ConfigSPF.getInstance().getConfigSPF("userInfo");
            String str = sp.getString("userInfo","");
            if (!TextUtils.isEmpty(str)){
                UserInfoItem userInfoItem = JSON.parseObject(str, UserInfoItem.class);
                if (creator.equals(userInfoItem.getUserCode())) {
                    delRbtn.setVisibility(View.VISIBLE);
                } else {
                    delRbtn.setVisibility(View.GONE);
                }
            }
            aeddTvTitle.setText(workRecordItem.getTitle());
            aeddTvProgress.setText("完成进度  " + workRecordItem.getProcessProgress());
            aeddTvAuthor.setText(workRecordItem.getCreatorName());
            aeddTvPublishTime.setText("发布时间 ：" + workRecordItem.getCreateTime());
            aeddTvUpdateTime.setText("更新时间 ：" + workRecordItem.getUpdateTime());
            aeddTvContent.setText(workRecordItem.getDetail());
        }
        initTitleBar();
        initListener();
        // Called last, after the ids are read from the record, so every request carries them.
        doRequest();
    }

    /**
     * Three separate requests; each result is handled by its own success callback and by nothing
     * else here.
     */
    private void doRequest() {
        Map map = new HashMap();
        map.put("workSpaceId", workSpaceId);
        mPresenter.listAttachmentAndroid(map);
        Map map2 = new HashMap();
        map2.put("id", mId);
        mPresenter.praiseList(map2);
        Map map3 = new HashMap();
        map3.put("id", mId);
        mPresenter.commentList(map3);
    }

    private void initListener() {
        thumbsRbtn.setOnClickListener(this);
        commentRbtn.setOnClickListener(this);
        delRbtn.setOnClickListener(this);
        confirmTV.setOnClickListener(this);
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initBanner(List<WorkRecordAttachmentItem> attachmentList) {
        list = new ArrayList<>();
        if (attachmentList != null && attachmentList.size() > 0) {
            for (int i = 0; i < attachmentList.size(); i++) {
                String ip = ConfigSPF.getInstance().getConfigSPF("ip_config").getString("ip_config", "");
                String port = ConfigSPF.getInstance().getConfigSPF("port_config").getString("port_config", "");
                // Inserting at index 0 reverses the order, so the last attachment becomes the
                // first banner page.
                list.add(0, "http://" + ip + ":" + port + attachmentList.get(i).getEnclosurePath());
                bannerPager.setVisibility(View.VISIBLE);
            }
        } else {
            bannerPager.setVisibility(View.GONE);
        }
        // Runs even when the list is empty; the banner is then already hidden.
        bannerPager.setImageLoader(new GlideImageLoader())
                .setImages(list)
                .setOnBannerListener(this)//监听
                .start();//开始
    }

    @Override
    public void showLoading(String message) {
    }

    @Override
    public void stopLoading() {
    }

    /**
     * Also dismisses the progress dialog so that a failed delete does not leave it spinning.
     */
    @Override
    public void showErrorTip(String msg) {
        if (msg != null) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
        if (dialog != null && dialog.isShowing())
            dialog.cancel();
    }

    @Override
    public void queryDetailSuccess(TaskDetailItem attachmentItem) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_del:
                showDeleteView();
                break;
            case R.id.btn_thumbs_up:
                // The button flips at once. praiseSave then sends the toggle, and
                // praiseSaveSuccess reloads the like list, which sets the button from the server's
                // answer.
                if (thumbsRbtn.isSelected()) {
                    thumbsRbtn.setText("点赞");
                    thumbsRbtn.setSelected(false);
                } else {
                    thumbsRbtn.setText("已点赞");
                    thumbsRbtn.setSelected(true);
                }
                praiseSave();
                break;
            case R.id.btn_comment:
                // Only shows or hides the input row; nothing is sent until tv_confirm is tapped.
                if (inputLayout.getVisibility() == View.VISIBLE){
                    inputLayout.setVisibility(View.GONE);
                }else{
                    inputLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_confirm:
                // Rejects only empty text; text made of spaces alone is still sent.
                if (TextUtils.isEmpty(discussEDT.getText())) {
                    showToast("请输入评论内容");
                } else {
                    sendComment();
                }
                break;
        }
    }

    private void showDeleteView() {
        if (confirmDialog1 == null) {
            confirmDialog1 = new AlertDialog(WorkRecordDetailsActy.this);
            confirmDialog1.builder()
                    .setMsg("确定删除吗")
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clearing the field lets the next delete tap rebuild the dialog. The
                            // positive button clears it too, so a failed delete can be retried.
                            confirmDialog1 = null;
                        }
                    }).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog1 = null;
                    // Shown before the request. It is cancelled by showErrorTip on failure or by
                    // deleteTaskSuccess after its delay.
                    dialog.show();
                    // The delete uses workSpaceId, not the record's mId that likes and comments
                    // use.
                    mPresenter.deleteTask(workSpaceId);
                }
            }).setCancelable(false).show();
        }
    }

    private void praiseSave(){
        Map map = new HashMap();
        map.put("id", mId);
        mPresenter.praiseSave(map);
    }

    /**
     * The input is not cleared here; commentSaveSuccess clears it, so text survives a failed save.
     */
    private void sendComment() {
        Map map = new HashMap();
        map.put("id", mId);
        map.put("commentContent", discussEDT.getText().toString());
        mPresenter.commentSave(map);
    }

    @Override
    public void queryPraiseListSuccess(int flag,String userNames) {
        // A flag of 0 gives the unliked "点赞" state; any other value gives the liked "已点赞" state.
        if (flag == 0){
            thumbsRbtn.setSelected(false);
            thumbsRbtn.setText("点赞");
        }else{
            thumbsRbtn.setSelected(true);
            thumbsRbtn.setText("已点赞");
        }
        // Only an empty string hides the liker row; any other value is shown as the names text.
        if ("".equals(userNames)) {
            thumbsLayout.setVisibility(View.GONE);
        } else {
            thumbsLayout.setVisibility(View.VISIBLE);
            thumbShowTV.setText(userNames);
        }
    }

    @Override
    public void queryCommentListSuccess(List<CommentItem> data) {
        // An empty result hides the section but leaves the adapter's old rows in place.
        if (data.size() > 0) {
            adapter.setData(data);
            commentLayout.setVisibility(View.VISIBLE);
        } else {
            commentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void praiseSaveSuccess() {
        // Reloads the likes so the button and names match the server after the toggle.
        Map map = new HashMap();
        map.put("id", mId);
        mPresenter.praiseList(map);
    }

    @Override
    public void commentSaveSuccess() {
        // Clears the text, hides the input row and the keyboard, then reloads the comments so the
        // new one appears.
        discussEDT.getText().clear();
        inputLayout.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(discussEDT.getWindowToken(), 0); //强制隐藏键盘
        Map map = new HashMap();
        map.put("id", mId);
        mPresenter.commentList(map);
    }

    @Override
    public void deleteTaskSuccess() {
        // Posted before the screen closes, so any subscribers hear of the delete at once.
        EventBus.getDefault().post(new EventAddSuccess(true));
        // The 500 ms delay keeps the progress dialog up briefly before the toast appears and the
        // screen finishes.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.cancel();
                showToast("删除成功");
                finish();
            }
        }, 500);
    }

    @Override
    public void listAttachmentAndroidSuccess(List<WorkRecordAttachmentItem> attachmentList) {
        initBanner(attachmentList);
    }

    @Override
    public void OnBannerClick(int position) {
    }

    /**
     * The banner's image loader. It loads each URL with Glide and uses the same image as
     * placeholder and as error image.
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {

            if (imageView == null) {
                return;
            }
            // Uses the ImageView's own context rather than the passed one, and skips the load when
            // that Activity is finishing. Glide refuses to start loads for an Activity that has
            // been destroyed.
            Context context1 = imageView.getContext();
            if (context1 instanceof Activity) {
                if (((Activity) context1).isFinishing()) {
                    return;
                }
            }

            RequestOptions options = new RequestOptions()
                    .error(R.mipmap.login_bg) // 加载失败显示的图片
                    .placeholder(R.mipmap.login_bg)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(context1)
                    .load(path)
                    .apply(options).into(imageView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the banner's auto-scroll and removes the progress dialog so neither outlives the
        // Activity.
        if (bannerPager != null)
            bannerPager.stopAutoPlay();
        if (dialog != null)
            dialog.cancel();
    }
}
