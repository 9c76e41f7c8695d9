/*
 * Checks that the new password is not empty and matches the repeat field, then posts it with
 * userCode and oldPwd from the intent. On code "0" it closes TreatyDetailActivity and
 * AuthUserInfoActy through AppManager and finishes itself; otherwise it shows the server's
 * message, and a network or parse error only toasts, leaving the screen open.
 */
package com.sydetia.gridproject_android.app.acty;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HostType;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.zalritra.common.base.AppManager;
import com.zalritra.common.base.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Last step of the treaty flow (after AuthUserInfoActy): the user sets a new password in place of
 * the one typed at login (extra oldPwd) for the account userCode, then goes back to the login screen.
 */
public class MotifyPwdActy extends BaseActivity {

    private EditText newTV;
    private EditText reTV;

    @Override
    public int getLayoutId() {
        return R.layout.acty_change_password;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        // The old-password field is hidden because the old password comes from the intent extra
        // oldPwd.
        findViewById(R.id.acp_tv_password_old).setVisibility(View.GONE);
        newTV = findViewById(R.id.acp_tv_password_new);
        reTV = findViewById(R.id.acp_tv_password_re);
        TitleBar titleBar = findViewById(R.id.acp_tb_title);
        titleBar.titleTV.setText("设置新密码");
        titleBar.addActionBarToLeft(v -> finish());
        findViewById(R.id.afp_tv_confirm).setOnClickListener(v -> {
            // Not trimmed, so spaces count as part of the password and must match exactly in both
            // fields.
            String newPwd = newTV.getText().toString();
            if (TextUtils.isEmpty(newPwd)) {
                showToast("请输入新密码");
            } else if (!newPwd.equals(reTV.getText().toString())) {
                showToast("两次输入的密码不一致！");
            } else {
                modifyPasswd(newPwd);
            }
        });
    }

    private void modifyPasswd(String newPassword) {
        Map<String, String> params = new HashMap<>();
        params.put("userCode", getIntent().getStringExtra("userCode"));
        // Null if the caller did not pass the extra; it goes into the map as is.
        params.put("oldPassword", getIntent().getStringExtra("oldPwd"));
        params.put("newPassword", newPassword);
        Api.getDefault(HostType.TYPE_APP).modifyPasswd(params)
                .map(responseBody -> responseBody.string())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject jsonObject = JSON.parseObject(s);
                    if ("0".equals(jsonObject.getString("code"))) {
                        showToast("修改成功，请重新登录");
                        // back to the login screen that started the treaty flow
                        AppManager.getAppManager().finishActivity(TreatyDetailActivity.class);
                        AppManager.getAppManager().finishActivity(AuthUserInfoActy.class);
                        finish();
                    } else {
                        // Here the error text is read from the message field, unlike the msg field
                        // BindMobileNumActy reads.
                        showToast(jsonObject.getString("message"));
                    }
                }, throwable -> showToast("出现未知错误"));
    }
}
