/*
 * Requests that a staff account be re-bound to the current device, after SMS verification. The
 * staff id, name, old equipment id and phone number arrive as intent extras, and the phone field
 * is filled from them and locked. The user first requests a code, which starts a 60-second
 * countdown on the request button, then enters the code and a reason and submits. Submitting sends
 * the old equipment id and this device's id to the server. On code "0" the screen moves to
 * BindDeviceFinishActy after a short delay; otherwise it shows the server's message.
 */
package com.sydetia.gridproject_android.app.acty;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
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
import com.sydetia.gridproject_android.base.utils.SystemUtil;
import com.sydetia.gridproject_android.base.widget.ProgressDialog;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.zalritra.common.base.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

public class BindDeviceChangeActy extends BaseActivity implements View.OnClickListener {
    private TextView et_phone;
    private TextView et_verify;
    private ProgressDialog dialog;
    private int           staffId;
    private String        staffName;
    private String        oldEquipmentId;
    private String        mobileNo;
    private CountDownTimerUtils countDownTimerUtils;
    /**
     * Recomputed from the phone field before each use, by checkedLogin and by the verify branch of
     * onClick.
     */
    private boolean             mobileExact;
    private EditText            reasonEdt;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_device_id;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        dialog = new ProgressDialog(mContext);
        // Defaults to 0 when the extra is missing, and 0 is then sent to the server as the staff
        // id.
        staffId = getIntent().getIntExtra("staffId", 0);
        staffName = getIntent().getStringExtra("staffName");
        oldEquipmentId = getIntent().getStringExtra("oldEquipmentId");
        mobileNo = getIntent().getStringExtra("mobileNo");
        TitleBar titleBar = findViewById(R.id.title_bar);
        Button submit_btn = findViewById(R.id.bt_submit);
        TextView tv_tip = findViewById(R.id.tv_divice_label);
        TextView require_verify = findViewById(R.id.require_verify);
        et_phone = findViewById(R.id.et_phone);
        et_verify = findViewById(R.id.et_verify);
        reasonEdt = findViewById(R.id.edt_reason);


        // The tip names this device as brand and model joined by "_", formatted into the string
        // resource.
        String content = getResources().getString(R.string.tip2_device_bind,SystemUtil.getDeviceBrand()+"_"+SystemUtil.getSystemModel());
        tv_tip.setText(content);
        // 60 000 ms in total with a tick every 1 000 ms, which gives 60 ticks shown on the
        // request-code view.
        countDownTimerUtils = new CountDownTimerUtils(require_verify, 60000, 1000);

        submit_btn.setOnClickListener(this);
        require_verify.setOnClickListener(this);

        titleBar.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置手机号码
        et_phone.setText(mobileNo);
        // The number cannot be edited, so requests always use the number passed in the intent.
        et_phone.setEnabled(false);
        titleBar.titleTV.setText("安全验证");

    }

    /**
     * Returns the first failing check in this order: phone empty, code empty, reason empty, then
     * phone not matching the mobile-number pattern. Returns null when every check passes. For
     * example, an empty code with an empty reason reports only the code.
     */
    private String checkedLogin() {
        String errorMessage = null;
        mobileExact = RegexUtils.isMobileExact(et_phone.getText().toString().trim());
        if (et_phone.getText().toString().trim().isEmpty()) {
            errorMessage = "手机号不能为空";
        } else if (et_verify.getText().toString().trim().isEmpty()) {
            errorMessage = "验证码不能为空";
        } else if (reasonEdt.getText().toString().trim().isEmpty()) {
            errorMessage = "申请理由不能为空";
        } else if (!mobileExact) {
            errorMessage = "请输入正确的手机号码";
        }
        return errorMessage;
    }

    @Override
    public void onClick(View v) {
        String errorMsg;
        switch (v.getId()) {
            // Only the phone number is checked before a code is requested; the code and reason
            // fields are not needed yet.
            case R.id.require_verify:
                mobileExact = RegexUtils.isMobileExact(et_phone.getText().toString().trim());
                if (mobileExact) {
                    requireVerify(staffId, et_phone.getText().toString().trim());
                } else {
                    showToast("请输入正确的手机号码");
                }
                break;
            case R.id.bt_submit:
                errorMsg = checkedLogin();
                if (errorMsg != null) {
                    showToast(errorMsg);
                } else {
                    // The progress dialog stays up until either result callback cancels it.
                    dialog.show();
                    applyChangeEquipmentId(staffId, staffName);
                }
                break;

        }
    }

    private void requireVerify(int staffId, String mobileNo) {
        // The countdown starts before the request is sent and is reset if the server rejects it.
        countDownTimerUtils.start();
        Map<String, Object> options = new HashMap<>();
        options.put("staffId", staffId);
        options.put("mobileNo", mobileNo);
        // The body is read into a string on the io scheduler, then parsed and acted on on the main
        // thread, where the toasts and the timer are used.
        Api.getDefault(HostType.TYPE_APP).saveVerificationCode(options)
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        return responseBody.string();
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String backMsg) throws Exception {
                        JSONObject object = JSON.parseObject(backMsg);
                        // Code "0" confirms the send. Any other code shows the server's "msg" and resets the countdown.
                        if ("0".equals(object.getString("code"))) {
                            showToast("验证码已发送");
                        } else {
                            countDownTimerUtils.cancel();
                            countDownTimerUtils.onFinish();
                            showToast(object.getString("msg"));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A transport error shows a generic retry toast and leaves the countdown
                        // running.
                        showToast("操作失败，请重试");
                    }
                });
    }

    private void applyChangeEquipmentId(int staffId, String staffName) {
        //获取设备ID
        String uid = GetDeviceId.getDeviceId(this, null, true);


        Map<String, Object> options = new HashMap<>();
        options.put("staffId", staffId);
        options.put("staffName", staffName);
        // The code and reason are read from the fields at submit time, after checkedLogin has
        // confirmed they are not empty.
        options.put("verificationCode", et_verify.getText().toString().trim());
        options.put("oldEquipmentId", oldEquipmentId);
        options.put("equipmentId", uid);
        options.put("reasons", reasonEdt.getText().toString().trim());
        Api.getDefault(HostType.TYPE_APP).applyChangeEquipmentId(options)
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        return responseBody.string();
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String backMsg) throws Exception {
                        JSONObject object = JSON.parseObject(backMsg);
                        // The dialog is closed before the result is handled, so it is gone on both
                        // success and failure.
                        dialog.cancel();
                        if ("0".equals(object.getString("code"))) {
                            // Waits 500 ms before opening the finish screen and closing this one.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(BindDeviceChangeActy.this, BindDeviceFinishActy.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }, 500);
                        } else {
                            showToast(object.getString("msg"));
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dialog.cancel();
                        showToast("操作失败，请重试");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing a dialog that is still showing keeps it from outliving the activity's window.
        // Cancelling the timer stops ticks on a destroyed view.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
        }
    }
}
