/*
 * Profile screen that shows the stored user's name, area and job label, avatar and version, and
 * routes a menu of rows through one click listener. The user record is loaded from preferences in
 * initView into infoItem, which the logout dialogs and the position report later read. Logout goes
 * through a confirm dialog, and through a second dialog when inspection reporting is on; that
 * second path first uploads the last GPS point. It then calls the presenter, shows a progress
 * dialog and, 1500 ms later, tears down the session on a Timer thread. Cache clearing runs on a
 * worker thread that reports back through mHandler, and avatar changes arrive over EventBus
 * between onCreate and onDestroy.
 */
package com.sydetia.gridproject_android.app.acty;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.MyApplication;
import com.sydetia.gridproject_android.app.contract.LogoutContract;
import com.sydetia.gridproject_android.app.event.BusEvents;
import com.sydetia.gridproject_android.app.model.LogoutModel;
import com.sydetia.gridproject_android.app.presenter.LogoutPresent;
import com.sydetia.gridproject_android.app.services.JPushSetAliasService;
import com.sydetia.gridproject_android.app.services.ProtectService;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HostType;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.UserInfoItem;
import com.sydetia.gridproject_android.base.utils.ActivityUtils;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.sydetia.gridproject_android.base.widget.AlertDialog;
import com.sydetia.gridproject_android.base.widget.ProgressDialog;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.pgyersdk.update.javabean.AppBean;
import com.zalritra.common.base.BaseActivity;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineActivity extends BaseActivity<LogoutPresent, LogoutModel> implements LogoutContract.View {
    /** Handler message for a finished cache clear. */
    public static final int CLEAR_CACHE_DONE = 273;
    /**
     * Built on the first logout tap and reused afterwards; cleared in onDestroy.
     */
    private AlertDialog confirmDialog;
    private AlertDialog confirmDialog2;
    /**
     * Created in initView, shown while logout runs and cancelled by delayedExit's task.
     */
    private ProgressDialog progressDialog;
    /**
     * Set by each delayedExit call; onDestroy cancels it so a task that has not yet fired will not
     * run.
     */
    private Timer timer;

    /**
     * Reports only when both coordinates are nonzero and neither equals Double.MIN_VALUE. For
     * example, a latitude of 0 skips the request and only logs. The request is asynchronous, so
     * callers continue without waiting for it.
     */
    private void upload() {

        if (ProtectService.getLongitude() != 0 &&
                ProtectService.getLatitude() != 0 &&
                ProtectService.getLatitude() != Double.MIN_VALUE &&
                ProtectService.getLongitude() != Double.MIN_VALUE) {
            //开始上报数据
            Log.e(TAG, "主动上报位置end，经度为" + ProtectService.getInstantGisInfo());
            // The request body comes from generatePostMap, and the response body is read as a raw
            // string.
            Api.getDefault(HostType.TYPE_APP)
                    .reportGridMemberGisInfo(generatePostMap())
                    .map(new Function<ResponseBody, String>() {
                        @Override
                        public String apply(ResponseBody resp) throws Exception {
                            return resp.string();//获取原始的json
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            //上报成功，清除缓存中的点
                            if (ConfigSPF.getInstance().getConfigSPF("upload_gis_is_start").getBoolean("upload_gis_is_start", false)) {
                                ConfigSPF.getInstance().getConfigSPF("upload_gis_data").edit().putString("upload_gis_data", null).apply();
                                ConfigSPF.getInstance().getConfigSPF("upload_gis_is_start").edit().putBoolean("upload_gis_is_start", false).apply();
                            }

                            JSON.parseObject(s);
                        }
                    }, new Consumer<Throwable>() {
                        // Failures are swallowed, so the cached points and the flag stay as they
                        // were.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
        } else {
            //请打开GPS或3G”,获取经纬度错误
            Log.e(TAG, "主动上报位置end，经纬度位置获取错误");
        }

    }

    /**
     * Reused between reports and cleared on each build, so no keys remain from an earlier call.
     */
    private Map postMap;

    /**
     * Reads staffId from infoItem, which getStaffId must have filled first; a null infoItem would
     * fail here. isInspection is fixed at 2 and content at a fixed logout message, with an empty
     * label.
     */
    private Map generatePostMap() {
        if (postMap == null) {
            postMap = new HashMap();
        }
        postMap.clear();
        postMap.put("staffId", infoItem.getStaffId());
        postMap.put("gisInfo", ProtectService.getInstantGisInfo());
        postMap.put("isInspection", 2);
        postMap.put("content", "用户退出，巡检任务结束!");
        postMap.put("label", "");
        return postMap;
    }

    /**
     * Besides returning the id, or 0 when no user is stored, this overwrites infoItem. That side
     * effect is why initView calls it.
     */
    private int getStaffId() {
        String userInfo = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", null);
        infoItem = GsonUtil.getInstance().fromJson(userInfo, UserInfoItem.class);
        return infoItem != null ? infoItem.getStaffId() : 0;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);

    }

    @Override
    public void initView() {
        progressDialog = new ProgressDialog(mContext);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.titleTV.setVisibility(View.GONE);
        titleBar.addActionBarToLeft(R.mipmap.i_btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is finished first and the soft keyboard is then closed through the
                // base class helper.
                finish();
                closeBoard();
            }
        });

        titleBar.addActionBarToRight(R.mipmap.login_btn_configuration_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SettingActy.class));
            }
        });

        ImageView imageView = findViewById(R.id.avatar);
        TextView nameView = findViewById(R.id.name);
        TextView tvIdentification = findViewById(R.id.identification);
        View mineParent = findViewById(R.id.mine_parent);

        initUserInfo(mineParent, imageView, nameView, tvIdentification);

        initListener();

        View scrollView = findViewById(R.id.scroll_view);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Shows the installed versionName; if the package lookup fails, the error is only printed
        // and the text keeps its layout value.
        try {
            ((TextView) findViewById(R.id.tv_version)).setText("当前版本号:" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Must run before any logout tap, because the dialogs and generatePostMap read infoItem.
        getStaffId();

        // The trajectory row appears only for package names containing that id and for users with
        // isLeader == 1. In that branch, an empty stored user leaves the row's visibility as the
        // layout sets it.
        if (getApplicationInfo().packageName.contains("com.sydetia.gridproject_android_xa")) {
            String userInfo = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", "");
            if (!TextUtils.isEmpty(userInfo)) {
                UserInfoItem user = JSON.parseObject(userInfo, UserInfoItem.class);
                if (user.getIsLeader() == 1) {
                    findViewById(R.id.wanggeyuanguiji).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.wanggeyuanguiji).setVisibility(View.GONE);
                }
            }
        } else {
            findViewById(R.id.wanggeyuanguiji).setVisibility(View.GONE);
        }

    }

    private void initListener() {
        findViewById(R.id.gerenxinxi).setOnClickListener(onClickListener);
        findViewById(R.id.tongxunliebiao).setOnClickListener(onClickListener);
        findViewById(R.id.xiugaimima).setOnClickListener(onClickListener);
        findViewById(R.id.qinglihuancun).setOnClickListener(onClickListener);
        findViewById(R.id.banbengengxin).setOnClickListener(onClickListener);
        findViewById(R.id.guanyuwomen).setOnClickListener(onClickListener);
        findViewById(R.id.tuichudenglu).setOnClickListener(onClickListener);
        findViewById(R.id.wanggeyuanguiji).setOnClickListener(onClickListener);
    }

    private UserInfoItem infoItem;

    /**
     * One shared listener for all menu rows, dispatched by view id; ids without a matching case
     * are ignored.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.gerenxinxi://个人信息
                    startActivity(new Intent(mContext, PersonInfoActivity.class));
                    break;
                case R.id.tongxunliebiao://通讯列表
                    startActivity(new Intent(mContext, ContactListActivity.class));
                    break;
                case R.id.xiugaimima://修改密码
                    startActivity(new Intent(mContext, ChangePasswordActy.class));
                    break;
                case R.id.qinglihuancun://清理缓存
                    clearCache();
                    break;
                case R.id.banbengengxin://版本更新
                    initPgyUpdate();
                    break;
                case R.id.guanyuwomen://关于我们
                    startActivity(new Intent(mContext, AboutUsActy.class));
                    break;
                case R.id.tuichudenglu://退出登录
                    showConfirmSignOutDialog();
                    break;
                case R.id.wanggeyuanguiji://网格员轨迹
                    startActivity(new Intent(mContext, GridTravelListActy.class));
                    break;

            }
        }
    };

    /**
     * Built once and reused on later taps. Leaders, and a screen with no stored user, log out
     * straight away. Other users first get the second warning if inspection reporting is on, so
     * an active inspection is not ended without confirmation.
     */
    private void showConfirmSignOutDialog() {

        // The dialog is built and shown only on the first tap; later taps just call show() on the
        // existing instance.
        if (confirmDialog == null) {
            confirmDialog = new AlertDialog(this);
            confirmDialog
                    .builder()
                    .setMsg("您即将退出登录")
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (infoItem == null || infoItem.getIsLeader() == 1) {
                                mPresenter.logout();
                                progressDialog.show();
                                delayedExit();
                            } else {
                                //判断是否开启了巡检上报
                                boolean isStart = ConfigSPF.getInstance().getConfigSPF("upload_gis_is_start").getBoolean("upload_gis_is_start", false);
                                if (isStart) {
                                    showConfirmSignOutDialog2();
                                } else {
                                    mPresenter.logout();
                                    progressDialog.show();
                                    delayedExit();
                                }

                            }
                        }
                    }).setCancelable(false).show();
        }

        confirmDialog.show();
    }

    /**
     * 第二个提示框
     */
    private void showConfirmSignOutDialog2() {
        if (confirmDialog2 == null) {
            confirmDialog2 = new AlertDialog(this);
            confirmDialog2
                    .builder()
                    .setMsg("退出登录巡检任务将强制结束")
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setPositiveButton("退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //向后台服务器发送当前的坐标信息
                            upload();
                            mPresenter.logout();
                            progressDialog.show();
                            delayedExit();
                        }
                    }).setCancelable(false).show();
        }
        confirmDialog2.show();
    }

    /**
     * After 1500 ms on the Timer's own thread, the task cancels the progress dialog and calls
     * ActivityUtils.logout. It then stops the alias and location services and deletes the JPush
     * alias under ConfigSPF.SequenceFlag. Each call replaces the timer field with a new Timer.
     */
    private void delayedExit() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                progressDialog.cancel();
                ActivityUtils.logout();
                stopService(new Intent(mContext, JPushSetAliasService.class));//停止设置别名
                stopService(new Intent(mContext, ProtectService.class));//停止定位上报服务
                JPushInterface.deleteAlias(MineActivity.this, ConfigSPF.SequenceFlag);
            }
        }, 1500);

    }

    @Override
    public void logoutSuccess(String message) {
    }

    /**
     * Checks for a newer build through the update SDK. The listener shows a toast when none exists
     * and logs the other outcomes.
     */
    public void initPgyUpdate() {
        new PgyUpdateManager.Builder()
                .setUpdateManagerListener(new UpdateManagerListener() {
                    @Override
                    public void onNoUpdateAvailable() {
                        Toast.makeText(getApplicationContext(), "当前最新版本", Toast
                                .LENGTH_SHORT).show();
                        Log.d("pgyer", "there is no new version");
                    }

                    @Override
                    public void onUpdateAvailable(final AppBean appBean) {
                        Log.d("pgyer", "there is new version can update" +
                                "new versionCode is " + appBean.getVersionCode());
                        new PgyUpdateManager.Builder().register();
                    }

                    @Override
                    public void checkUpdateFailed(Exception e) {
                        Log.e("pgyer", "check update failed ", e);
                    }
                })
                .register();
    }

    /**
     * Runs on the main thread. Only events with what == BusEvents.CHANGE_AVATAR are handled;
     * event.obj is loaded into the avatar view. Other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarChanged(BusEvents event) {
        switch (event.what) {
            case BusEvents.CHANGE_AVATAR:
                RequestOptions options = new RequestOptions().fitCenter();
                Glide.with(mContext).load(event.obj).apply(options).into((ImageView) findViewById(R.id.avatar));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super so the subscriber method can receive avatar events; paired with
        // the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Cleanup on destroy: stop events and update callbacks, cancel any pending exit task, and
        // dismiss and drop the dialogs so none outlives the window.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        PgyUpdateManager.unRegister();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }

        if (confirmDialog2 != null) {
            confirmDialog2.dismiss();
            confirmDialog2 = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine;
    }

    /**
     * Glide's disk cache must be cleared off the main thread, so the work runs on a new thread.
     * Completion is signalled to mHandler and shown in handleMessaged.
     */
    private void clearCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(MyApplication.getAppContext()).clearDiskCache();
                mHandler.sendEmptyMessage(CLEAR_CACHE_DONE);
            }
        }).start();
    }

    @Override
    public void handleMessaged(Message msg) {
        super.handleMessaged(msg);
        switch (msg.what) {
            case CLEAR_CACHE_DONE:
                showToast("清理完成");
                break;
        }
    }

    /**
     * Label rules: the area name alone, or "area - job" when both are set. With no area name the
     * label is null even if a job exists. Gender "1" selects the male background and default
     * avatar, and any other value selects the female pair. Nothing changes when no user is stored.
     */
    private void initUserInfo(View mineParent, ImageView avatarIV, TextView nameTV, TextView identificationTV) {
        String userInfo = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", null);
        UserInfoItem item = GsonUtil.getInstance().fromJson(userInfo, UserInfoItem.class);
        if (item != null) {
            nameTV.setText(item.getStaffName());
            String index = null;
            if (!TextUtils.isEmpty(item.getAreaName())) {
                index = item.getAreaName();
                if (!TextUtils.isEmpty(item.getJobName())) {
                    index += " - " + item.getJobName();
                }
            }
            identificationTV.setText(index);

            if (item.getGender().equals("1")) {
                RequestOptions options = new RequestOptions().fitCenter().error(R.mipmap.i_img_head_default_m);
                Glide.with(this).asDrawable().apply(options).load(item.getHeadPic()).into(avatarIV);
                mineParent.setBackgroundResource(R.mipmap.i_bg_m);
            } else {
                mineParent.setBackgroundResource(R.mipmap.i_bg_f);
                RequestOptions options = new RequestOptions().fitCenter().error(R.mipmap.i_img_head_default_f);
                Glide.with(this).asDrawable().apply(options).load(item.getHeadPic()).into(avatarIV);
            }
        }
    }


    /**
     * The contract's loading, stop and error callbacks are left empty; logout progress is shown by
     * progressDialog instead.
     */
    @Override
    public void showLoading(String text) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {

    }
}
