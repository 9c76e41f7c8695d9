/*
 * Shows one task's details on two tabs (report details and handling details) and a bottom action
 * button for supervising or checking the task. initView builds a MagicIndicator tab strip bound to
 * a ViewPager holding TaskDetailsFrg and TaskDealDetailsFrg. A BusEvents event carrying a
 * TaskDetailItem decides whether the button appears and whether it reads 督办 or 核查. The 督办 button
 * opens a popup whose form is sent to the presenter, while 核查 starts TaskCheckActy. The
 * presenter's doSuperviseSuccess and showErrorTip callbacks close the dialogs or re-enable the
 * controls, and EventBus registration spans onCreate to onDestroy.
 */
package com.sydetia.gridproject_android.app.acty.events;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mapapi.SDKInitializer;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.contract.events.TaskDetailContract;
import com.sydetia.gridproject_android.app.event.BusEvents;
import com.sydetia.gridproject_android.app.event.EventAddSuccess;
import com.sydetia.gridproject_android.app.fragment.events.TaskDealDetailsFrg;
import com.sydetia.gridproject_android.app.fragment.events.TaskDetailsFrg;
import com.sydetia.gridproject_android.app.model.events.TaskDetailModel;
import com.sydetia.gridproject_android.app.presenter.events.TaskDetailPresenter;
import com.sydetia.gridproject_android.base.adapter.FragmentViewPagerAdapter;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.SuperviseItem;
import com.sydetia.gridproject_android.base.item.TaskHistoryItem;
import com.sydetia.gridproject_android.base.item.UserInfoItem;
import com.sydetia.gridproject_android.base.item.events.AttachmentItem;
import com.sydetia.gridproject_android.base.item.events.MoiItem;
import com.sydetia.gridproject_android.base.item.events.TaskDetailItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.sydetia.gridproject_android.base.views.ColorFlipPagerTitleView;
import com.sydetia.gridproject_android.base.widget.ProgressDialog;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.zalritra.common.base.AppManager;
import com.zalritra.common.base.BaseActivity;
import com.zalritra.common.util.Util;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 任务详情上报&处理界面
 */
public class TaskDetailAndCheckActy extends BaseActivity<TaskDetailPresenter, TaskDetailModel> implements TaskDetailContract.View, View.OnClickListener {

    /**
     * Shown while the supervise request is pending, and dismissed 500 ms after either
     * doSuperviseSuccess or showErrorTip.
     */
    private ProgressDialog dialog;
    private ViewPager mViewPager;
    private FragmentViewPagerAdapter mFragmentViewPagerAdapter;
    private List<Fragment> mFragmentList;

    /**
     * Title order must match the fragment order in initView: index 0 is TaskDetailsFrg and index 1
     * is TaskDealDetailsFrg.
     */
    private static final String[] CHANNELS1 = new String[]{"上报详情", "处理详情"};
    private List<String> mDataListDefault = Arrays.asList(CHANNELS1);
    private TaskDealDetailsFrg mTaskDealDetailsFrg;
    private CommonNavigator commonNavigator;
    private TaskDetailsFrg mTaskDetailsFrg;
    /**
     * Copied from the "showBottom" intent extra, default false; it gates only the 核查 branch of
     * showBottomBtn.
     */
    private boolean showBottom = false;
    private TextView dealEventTV;
    private AutoRelativeLayout dealLine;
    private UserInfoItem userInfoItem;

    /**
     * Stays null until the first CHECK_SHOW_BOTTOM_BTN event arrives; onClick tests it for null
     * only on the 督办 path.
     */
    private TaskDetailItem mDetailItem;

    @Override
    public void initPresenter() {
        // Links the presenter to this view and the model, which must happen before any presenter
        // call such as doSupervise.
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets doShowBottomBtn and eventAddSuccessPost receive posts; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView() {
        mViewPager = (ViewPager) findViewById(R.id.aem_view_pager);
        dialog = new ProgressDialog(this);
        TitleBar titleBar = (TitleBar) findViewById(R.id.aem_tb_title);
        titleBar.titleTV.setText(R.string.aem_tb_title_task_details);
        titleBar.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dealEventTV = (TextView) findViewById(R.id.aedd_tv_deal);
        dealLine = (AutoRelativeLayout) findViewById(R.id.aedd_arl_deal_line);
        showBottom = getIntent().getBooleanExtra("showBottom", false);
        dealEventTV.setOnClickListener(this);
        // The logged-in user is read as JSON under key "userInfo" in the "userInfo" preference
        // file, and showBottomBtn later reads its leader flag, supervision authority and user
        // code.
        String userInfo = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", null);
        userInfoItem = GsonUtil.getInstance().fromJson(userInfo, UserInfoItem.class);

        // Needs mViewPager, which is already looked up above, because the indicator is bound to it
        // and tab clicks switch its page.
        initMagicIndicator(mDataListDefault);
        //初始化Fragment列表
        mFragmentList = new ArrayList<>();
        mTaskDetailsFrg = TaskDetailsFrg.newInstance();
        mTaskDealDetailsFrg = TaskDealDetailsFrg.newInstance();
        mFragmentList.add(mTaskDetailsFrg);
        mFragmentList.add(mTaskDealDetailsFrg);

        mFragmentViewPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mFragmentViewPagerAdapter);
        // With only two pages, a limit of 2 keeps both fragments created while the user switches
        // tabs.
        mViewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void doBeforeSetcontentView() {
        super.doBeforeSetcontentView();
        // Initializes the Baidu map SDK with the application context in the base activity's
        // pre-layout hook.
        SDKInitializer.initialize(getApplicationContext());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAddSuccessPost(EventAddSuccess eventAddSuccess) {
        // doSuperviseSuccess posts EventAddSuccess(true) itself, so this activity also refreshes
        // its own tab strip and pager just before finishing.
        if (eventAddSuccess.success) {
            commonNavigator.notifyDataSetChanged();
            mFragmentViewPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_task_details_check;
    }

    private void initMagicIndicator(final List<String> mDataList) {
        MagicIndicator mMagicIndicator = (MagicIndicator) findViewById(R.id.aem_magic_indicator);
        mMagicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
        commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        // Adjust mode spreads the tab titles evenly across the width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list yields zero tabs instead of throwing.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                final BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                // 26 px is converted to dip and then scaled by AutoUtils to the screen width, so
                // the text size follows the device size.
                simplePagerTitleView.setTextSize(AutoUtils.getPercentWidthSizeBigger((int) Util.px2dip(TaskDetailAndCheckActy.this, 26)));

                simplePagerTitleView.setNormalColor(Color.parseColor("#AAAAAA"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                        // Because automatic badge cancelling is turned off below, clicking a tab
                        // is the only place its badge is cleared.
                        badgePagerTitleView.setBadgeView(null);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);

                //小圆点没有自动消失功能
                badgePagerTitleView.setAutoCancelBadge(false);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed 20 dp width set below, not the
                // title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 6));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#333333"));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doShowBottomBtn(BusEvents events) {
        // Only BusEvents.CHECK_SHOW_BOTTOM_BTN events are handled here. For those, obj must hold a
        // TaskDetailItem, or the cast fails.
        if (events.what == BusEvents.CHECK_SHOW_BOTTOM_BTN) {
            TaskDetailItem detailItem = (TaskDetailItem) events.obj;
            showBottomBtn(detailItem);
        }
    }

    /**
     * Stores the item for later button clicks, then picks the label. Leadership is tested as == 1
     * in one branch and != 1 in the other, so at most one branch runs per call.
     */
    private void showBottomBtn(TaskDetailItem detailItem) {
        mDetailItem = detailItem;
        // Supervision branch: for example, a user with isLeader 1 and authority "Y" viewing a task
        // whose status is not "CLOSED" sees the bar with 督办.
        if (userInfoItem.getIsLeader() == 1 && !"CLOSED".equals(detailItem.getTaskStatus()) && "Y".equals(userInfoItem.getAuthoritySupervision())) {
            dealLine.setVisibility(View.VISIBLE);
            findViewById(R.id.aedd_view_bottom_padding).setVisibility(View.VISIBLE);
            dealEventTV.setText("督办");
        }

        // Check branch: a non-leader, opened with showBottom true, who is the task's onsite staff
        // (user code equal to getOnsiteStaff) sees 核查.
        if (userInfoItem.getIsLeader() != 1 && showBottom && detailItem.getOnsiteStaff().equals(userInfoItem.getUserCode())) {
            dealLine.setVisibility(View.VISIBLE);
            findViewById(R.id.aedd_view_bottom_padding).setVisibility(View.VISIBLE);
            dealEventTV.setText("核查");
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.aedd_tv_deal) {
            // The action is chosen by the button's current text, which only showBottomBtn sets.
            if (dealEventTV.getText().toString().trim().equals("督办") && mDetailItem!=null) {
                submitSupervise();
                // Disabled to block repeat taps while the popup is open; the popup's dismiss
                // listener and showErrorTip re-enable it.
                dealEventTV.setEnabled(false);
            } else if (dealEventTV.getText().toString().trim().equals("核查")) {
                Intent checkIntent=new Intent(mContext, TaskCheckActy.class);
                // The task id from the stored detail item is passed as "TaskId" to the check
                // screen.
                checkIntent.putExtra("TaskId",mDetailItem.getId());
                startActivity(checkIntent);
            }
        }
    }

    @Override
    public void doSuperviseSuccess() {
        // The success flag is broadcast first so subscribers can refresh before the delayed toast,
        // dialog dismissal and finish.
        EventBus.getDefault().post(new EventAddSuccess(true));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showToast("督办成功");
                dialog.dismiss();
                if (popWnd != null) {
                    popWnd.dismiss();
                }
                finish();
            }
        }, 500);
    }

    @Override
    public void showErrorTip(String msg) {
        showToast(msg);
        // After 500 ms both the bottom button and the popup's submit button are enabled again, so
        // the user can retry.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dealEventTV.setEnabled(true);
                dialog.dismiss();
                submit.setEnabled(true);
            }
        }, 500);

    }

    /**
     * This and the following contract callbacks have empty bodies; on this screen only
     * doSuperviseSuccess and showErrorTip act on presenter results.
     */
    @Override
    public void workTaskMoiListSuccess(ArrayList<MoiItem> items) {

    }

    @Override
    public void queryWorkTaskHistorySuccess(ArrayList<TaskHistoryItem> items) {

    }

    @Override
    public void queryAttachmentsSuccess(ArrayList<AttachmentItem> items) {

    }

    @Override
    public void queryDetailSuccess(TaskDetailItem item) {

    }

    @Override
    public void removeTaskSuccess() {

    }

    @Override
    public void queryListSuperviseSuccess(ArrayList<SuperviseItem> items) {

    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void stopLoading() {

    }

    /**
     * Set by submitSupervise; doSuperviseSuccess checks it for null because it stays null if the
     * popup was never opened.
     */
    private PopupWindow popWnd;
    /**
     * Reassigned each time the popup opens and re-enabled by showErrorTip after a failed request.
     */
    TextView submit;

    /**
     * Builds a new full-screen popup on each call, centred on the window's decor view, with a
     * remark field, a back button and a submit button.
     */
    public void submitSupervise() {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View mPopUpView = inflater.inflate(R.layout.popup_supervise_alert, null);
        popWnd = new PopupWindow(this);
        popWnd.setContentView(mPopUpView);
        popWnd.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_rect));
        popWnd.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popWnd.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Outside touches do not close the popup. Focusable lets the remark EditText receive
        // keyboard input.
        popWnd.setOutsideTouchable(false);

        popWnd.setFocusable(true);
        View rootview = getWindow().getDecorView();

        // xOffset和yoFF 两个参数来控制弹出框的位置
        popWnd.showAtLocation(rootview, Gravity.CENTER, 0, 0);

        final EditText etContent = (EditText) mPopUpView.findViewById(R.id.remark);
        mPopUpView.findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popWnd.dismiss();
            }
        });

        submit = (TextView) mPopUpView.findViewById(R.id.tv_submit_);

        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Disabled before the check below, so if the activity is not in AppManager's stack
                // the method returns with submit still disabled and no request sent.
                submit.setEnabled(false);
                if (!AppManager.getAppManager().isExistActivity(TaskDetailAndCheckActy.class)) {
                    return;
                }
                dialog.show();
                Log.e("Task", "submit is cilck");
                Map<String, String> params = new HashMap<>();

                // The request carries the task id as a string, an empty "type" and the typed
                // remark as "content".
                params.put("taskId", String.valueOf(mDetailItem.getId()));
                params.put("type", "");
                params.put("content", etContent.getText().toString());

                // The outcome arrives later through doSuperviseSuccess or showErrorTip.
                mPresenter.doSupervise(params);

            }
        });

        // Any dismissal, whether by the back button, by success or otherwise, re-enables the
        // bottom button.
        popWnd.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dealEventTV.setEnabled(true);
            }
        });
    }


}
