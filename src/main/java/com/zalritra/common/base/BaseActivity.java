/*
 * Base Activity with a fixed start-up order: register with AppManager, hide the action bar and
 * apply ImmersionBar, then set the subclass layout. Next it creates the presenter and model from
 * the subclass's type arguments through TUtil, and finally calls initPresenter and initView.
 * Subclasses supply the layout id and the two init hooks, and receive main-thread messages through
 * handleMessaged. onDestroy undoes the setup: it drops pending handler messages, lets the
 * presenter cancel its subscriptions and unregisters the Activity. The remaining methods are
 * helpers for toasts, the soft keyboard, location providers and app info.
 */
package com.zalritra.common.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.zalritra.common.util.ToastUtil;

/**
 * @类名:BaseActivity
 * @描述:Activity基类。T为Presenter，E为Model，由子类的泛型参数反射创建（不带泛型的子类两者为null）
 */
public abstract class BaseActivity<T extends BasePresenter, E extends BaseModel> extends AppCompatActivity {

    public Context mContext;
    protected T mPresenter;
    public E mModel;
    protected String TAG = getClass().getSimpleName();
    protected ImmersionBar mImmersionBar;

    /** 主线程Handler，消息交给handleMessaged处理 */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleMessaged(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before doBeforeSetcontentView because that method calls mImmersionBar.init().
        mImmersionBar = ImmersionBar.with(this);
        doBeforeSetcontentView();
        setContentView(getLayoutId());
        mContext = this;
        // Index 0 is the first type argument (presenter) and 1 the second (model). Both are null
        // for a raw subclass, or when the argument is abstract, an interface or not a plain class.
        mPresenter = TUtil.getT(this, BaseActivity.class, 0);
        mModel = TUtil.getT(this, BaseActivity.class, 1);
        // The context is set before initPresenter, so the subclass can call setVM there on a ready
        // presenter.
        if (mPresenter != null) {
            mPresenter.mContext = this;
        }
        initPresenter();
        initView();
    }

    /**
     * 设置layout前的配置：入栈、隐藏标题栏、状态栏
     */
    protected void doBeforeSetcontentView() {
        AppManager.getAppManager().addActivity(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        mImmersionBar.init();
    }

    public abstract int getLayoutId();

    /** 简单页面无需mvp就不用管此方法即可，完美兼容各种实际场景的变通 */
    public abstract void initPresenter();

    public abstract void initView();

    /**
     * Empty by default; runs on the main thread for each message sent to mHandler.
     */
    public void handleMessaged(Message msg) {
    }

    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showShort(this, msg);
        }
    }

    /** 关闭软键盘 */
    public void closeBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /** 是否为可调试（debug）版本 */
    public boolean checkIsDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** 网络定位是否打开 */
    public boolean isNetWorkProvider() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** GPS定位是否打开 */
    public boolean isGpsProvider() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** GPS未打开时提示去设置中打开 */
    public void checkGpsInfo() {
        if (isGpsProvider()) {
            return;
        }
        // Nothing is shown when GPS is on; 取消 just closes the dialog, and 去设置 opens the system
        // location settings.
        new AlertDialog.Builder(this)
                .setMessage("定位服务未开启，请打开GPS")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", (dialog, which) ->
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .show();
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages and callbacks, so pending ones do not reach handleMessaged after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        AppManager.getAppManager().removeActivity(this);
    }
}
