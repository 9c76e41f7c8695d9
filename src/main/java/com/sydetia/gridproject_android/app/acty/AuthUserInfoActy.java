/*
 * Collects a person's name, ID card number, mobile number and SMS verification code, checks them
 * locally, and posts them to the app host's authUserInfo endpoint. The userCode from the launching
 * intent goes into both the code request and the auth request. On a response whose code field is
 * "0", it is passed on to MotifyPwdActy along with the incoming oldPwd extra. Both calls read the
 * body as a string on an IO thread and parse it as JSON on the main thread, where toasts and the
 * progress dialog are handled. onDestroy dismisses the dialog and cancels the countdown.
 */
package com.sydetia.gridproject_android.app.acty;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HostType;
import com.sydetia.gridproject_android.base.utils.CountDownTimerUtils;
import com.sydetia.gridproject_android.base.utils.RegexUtils;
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

public class AuthUserInfoActy extends BaseActivity {

    /**
     * These are all EditTexts despite the TV suffix; their text is read afresh each time it is
     * validated or sent, never cached.
     */
    private EditText nameTV, cardIdTV, mobTV, codeTV;
    private TextView require_verify;
    private String userCode;
    /**
     * Each flag holds only the result of the most recent validation call and is recomputed every
     * time.
     */
    private boolean mobileExact, cardIdExact15, cardIdExact18;
    private CountDownTimerUtils countDownTimerUtils;
    private ProgressDialog dialog;

    @Override
    public int getLayoutId() {
        return R.layout.acty_auth_userinfo;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        dialog = new ProgressDialog(mContext);
        nameTV = findViewById(R.id.acp_tv_name);
        cardIdTV = findViewById(R.id.acp_tv_cardid);
        mobTV = findViewById(R.id.acp_tv_mobile);
        codeTV = findViewById(R.id.acp_tv_code);
        require_verify = findViewById(R.id.require_verify);
        // The countdown bound to the code button runs 60000 ms in 1000 ms ticks, i.e. 60
        // one-second steps.
        countDownTimerUtils = new CountDownTimerUtils(require_verify, 60000, 1000);
        // Null when the launching intent lacks the extra; it is put into the request maps as is.
        userCode = getIntent().getStringExtra("userCode");
        TitleBar titleBar = findViewById(R.id.acp_tb_title);
        titleBar.titleTV.setText("请填写认证信息");
        titleBar.addActionBarToLeft(v -> finish());
        // Submitting runs checkedLogin first; a non-null message is shown and no request is made.
        findViewById(R.id.tv_next).setOnClickListener(v -> {
            String msg = checkedLogin();
            if (msg != null) {
                showToast(msg);
                return;
            }
            doAuthInfo();
        });
        require_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the mobile number is checked before asking for a code, so the other fields
                // may still be empty here.
                mobileExact = RegexUtils.isMobileExact(mobTV.getText().toString().trim());
                if (!mobileExact) {
                    showToast("请输入正确的手机号码");
                    return;
                }
                requireVerify();
            }
        });
    }

    /**
     * Returns the message of the first failing check, in the fixed order name, empty mobile,
     * mobile format, ID card, code, or null when all pass. For example, an empty name together
     * with a bad mobile yields only the name message.
     */
    private String checkedLogin() {
        cardIdExact15 = RegexUtils.isIDCard15(cardIdTV.getText().toString().trim());
        cardIdExact18 = RegexUtils.isIDCard18(cardIdTV.getText().toString().trim());
        mobileExact = RegexUtils.isMobileExact(mobTV.getText().toString().trim());
        if(nameTV.getText().toString().trim().isEmpty()){
            return "姓名不能为空";
        }else if(mobTV.getText().toString().trim().isEmpty()){
            return "手机号不能为空";
        }else if(!mobileExact){
            return "请输入正确的手机号码";
        }else if(!(cardIdExact18 | cardIdExact15)){
            return "请输入正确的身份证号";
        }else if(codeTV.getText().toString().trim().isEmpty()){
            return "验证码不能为空";
        }else{
            return null;
        }
    }

    private void doAuthInfo(){
        dialog.show();
        Map<String, String> json = new HashMap<>();
        json.put("userCode", userCode);
        // Validation trimmed every field, but only mobileNo is trimmed here; the other values are
        // sent as entered.
        json.put("name", nameTV.getText().toString());
        json.put("mobileNo", mobTV.getText().toString().trim());
        json.put("verificationCode", codeTV.getText().toString());
        json.put("cardId", cardIdTV.getText().toString());
        // Because subscribeOn applies upstream, reading responseBody.string() in map runs on the
        // IO scheduler rather than the main thread.
        Api.getDefault(HostType.TYPE_APP).authUserInfo(json)
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        return responseBody.string();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // With RxJava's lambda subscriber, an exception thrown here, such as a
                        // body that is not a JSON object, is routed to the error consumer below.
                        JSONObject jsonObject = JSON.parseObject(s);
                        if ("0".equals(jsonObject.getString("code"))) {
                            showToast("认证成功");
                            // This screen is not finished after starting MotifyPwdActy, so
                            // pressing back returns here.
                            Intent intent = new Intent(AuthUserInfoActy.this, MotifyPwdActy.class);
                            intent.putExtra("oldPwd", getIntent().getStringExtra("oldPwd"));
                            intent.putExtra("userCode", userCode);
                            startActivity(intent);
                        } else
                            showToast(jsonObject.getString("msg"));
                        // Runs after either branch, so the dialog closes on success and on a
                        // server-reported failure alike.
                        dialog.dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network and parse failures both end here with a generic failure toast.
                        dialog.dismiss();
                        showToast("操作失败");
                    }
                });
    }

    private void requireVerify() {
        // The countdown starts before the request is sent and runs regardless of the outcome.
        countDownTimerUtils.start();
        Map<String, String> json = new HashMap<>();
        json.put("userCode", userCode);
        json.put("mobileNo", mobTV.getText().toString().trim());
        // No progress dialog is shown for this request; the result appears only as a toast.
        Api.getDefault(HostType.TYPE_APP).saveVerificationCode1(json)
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        return responseBody.string();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jsonObject = JSON.parseObject(s);
                        if ("0".equals(jsonObject.getString("code")))
                            showToast("验证码发送成功");
                        else
                            showToast(jsonObject.getString("msg"));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast("操作失败");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The null checks cover destruction before initView has created these objects.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        if (countDownTimerUtils != null)
            countDownTimerUtils.cancel();
        super.onDestroy();
    }
}
