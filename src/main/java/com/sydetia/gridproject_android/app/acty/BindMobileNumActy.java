/*
 * Binds a mobile number and this device to a staff account in two requests: the verify button asks
 * the server to send an SMS code to the typed number, and submit posts the number, the code,
 * staffId and a device id. Both run on Schedulers.io, read the JSON reply on the main thread and
 * treat code "0" as success. After a successful bind the static listener, set by the caller
 * beforehand, is told, and the screen closes.
 */
package com.sydetia.gridproject_android.app.acty;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HostType;
import com.sydetia.gridproject_android.base.utils.CountDownTimerUtils;
import com.sydetia.gridproject_android.base.utils.GetDeviceId;
import com.sydetia.gridproject_android.base.utils.RegexUtils;
import com.sydetia.gridproject_android.base.widget.ProgressDialog;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.zalritra.common.base.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号安全验证: binds a mobile number (checked with an SMS code) and this device to the staff
 * account, then tells LoginActy to go on.
 */
public class BindMobileNumActy extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so it outlives any one instance and must be set before the bind succeeds; nothing
     * here clears it, so it keeps whatever listener was set last.
     */
    private static OnBindFinishListener onBindFinishListener;
    private EditText et_phone;
    private EditText et_verify;
    /**
     * Read from the intent extra staffId, and 0 when the extra is missing; that value is sent as
     * is.
     */
    private int staffId;
    private CountDownTimerUtils countDownTimerUtils;
    private ProgressDialog dialog;

    public interface OnBindFinishListener {
        void OnBindFinish();
    }

    public static void setOnFinishActyListener(OnBindFinishListener onBindFinishListener) {
        BindMobileNumActy.onBindFinishListener = onBindFinishListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_bind_mobile_num;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        dialog = new ProgressDialog(mContext);
        staffId = getIntent().getIntExtra("staffId", 0);
        et_phone = findViewById(R.id.et_phone);
        et_verify = findViewById(R.id.et_verify);
        TextView require_verify = findViewById(R.id.require_verify);
        // A 60000 ms countdown in 1000 ms steps, tied to the require_verify view.
        countDownTimerUtils = new CountDownTimerUtils(require_verify, 60000, 1000);
        require_verify.setOnClickListener(this);
        findViewById(R.id.bt_submit).setOnClickListener(this);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.titleTV.setText("手机号验证");
        titleBar.addActionBarToLeft(v -> finish());
    }

    @Override
    public void onClick(View v) {
        // The phone number is checked first for both buttons, so a bad number blocks sending a
        // code as well as submitting; the code field is checked only on submit.
        String phone = et_phone.getText().toString().trim();
        if (!RegexUtils.isMobileExact(phone)) {
            showToast("请输入正确的手机号码");
        } else if (v.getId() == R.id.require_verify) {
            requireVerify(phone);
        } else if (et_verify.getText().toString().trim().isEmpty()) {
            showToast("验证码不能为空");
        } else {
            bindMobileNum(phone);
        }
    }

    private void requireVerify(String mobileNo) {
        // The countdown starts before the request, so it still runs if sending fails or the server
        // refuses.
        countDownTimerUtils.start();
        Map<String, Object> options = new HashMap<>();
        options.put("staffId", staffId);
        options.put("mobileNo", mobileNo);
        Api.getDefault(HostType.TYPE_APP).saveVerificationCode(options)
                .map(responseBody -> responseBody.string())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject object = JSON.parseObject(s);
                    // Any code other than "0" shows the server's msg field instead.
                    showToast("0".equals(object.getString("code")) ? "验证码已发送" : object.getString("msg"));
                }, throwable -> showToast("操作失败，请重试"));
    }

    private void bindMobileNum(String mobileNo) {
        dialog.show();
        Map<String, Object> options = new HashMap<>();
        options.put("staffId", staffId);
        options.put("mobileNo", mobileNo);
        options.put("verificationCode", et_verify.getText().toString().trim());
        options.put("equipmentId", GetDeviceId.getDeviceId(this, null, true));
        Api.getDefault(HostType.TYPE_APP).bindMobileNum(options)
                .map(responseBody -> responseBody.string())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // Cancelled on both success and error, so the dialog never stays up after the
                    // reply.
                    dialog.cancel();
                    JSONObject object = JSON.parseObject(s);
                    if ("0".equals(object.getString("code"))) {
                        showToast("验证成功");
                        // Told only on code "0" and before finish; with no listener set the screen
                        // just closes.
                        if (onBindFinishListener != null) {
                            onBindFinishListener.OnBindFinish();
                        }
                        finish();
                    } else {
                        showToast(object.getString("msg"));
                    }
                }, throwable -> {
                    dialog.cancel();
                    showToast("操作失败，请重试");
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog left open while a bind is pending and stops the countdown so it no
        // longer ticks against a destroyed view.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
        }
    }
}
