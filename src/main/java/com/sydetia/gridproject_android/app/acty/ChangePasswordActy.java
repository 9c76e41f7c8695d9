/*
 * Changes the logged-in user's password. The old and new password must be non-empty, and the new
 * one must match the repeat exactly. Both passwords are then sent to modifyPasswd, but only while
 * a stored userInfo entry exists. The reply is read on an IO thread and handled on the main
 * thread: code "0" shows success and logs out after 700 ms, and any other code shows the server's
 * message. The subscription is kept in a field so that onDestroy can dispose of it.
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
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.utils.ActivityUtils;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.zalritra.common.base.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

public class ChangePasswordActy extends BaseActivity {

    private EditText oldTV;
    private EditText newTV;
    private EditText reTV;
    /**
     * Holds only the latest request; a second submit replaces it, so onDestroy disposes of the
     * newest one.
     */
    private Disposable disposable;

    @Override
    public int getLayoutId() {
        return R.layout.acty_change_password;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        oldTV = findViewById(R.id.acp_tv_password_old);
        newTV = findViewById(R.id.acp_tv_password_new);
        reTV = findViewById(R.id.acp_tv_password_re);
        TitleBar titleBar = findViewById(R.id.acp_tb_title);
        titleBar.titleTV.setText("修改密码");
        titleBar.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.afp_tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is not trimmed, so a password made only of spaces passes the emptiness
                // check.
                String oldPwd = oldTV.getText().toString();
                if (TextUtils.isEmpty(oldPwd)) {
                    showToast("请输入旧密码");
                    return;
                }
                String newPwd = newTV.getText().toString();
                if (TextUtils.isEmpty(newPwd)) {
                    showToast("请输入新密码");
                    return;
                }
                String rePwd = reTV.getText().toString();
                // The repeat has no emptiness check of its own, but since newPwd is non-empty, a
                // match means it is non-empty too.
                if (newPwd.equals(rePwd)) {
                    uploadPassword(oldPwd, newPwd);
                } else {
                    showToast("两次输入的密码不一致！");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy() so a late reply cannot show toasts or schedule a
        // logout for a destroyed screen.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    private void uploadPassword(String oldPassword, String newPassword) {
        // The stored user info serves only as a login check; with none, the method returns
        // silently and shows no toast.
        String userInfo = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", "");
        if (TextUtils.isEmpty(userInfo))
            return;
        Map<String, String> params = new HashMap<>();
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        disposable = Api.getDefault(HostType.TYPE_APP).modifyPasswd(params)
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
                        String code = jsonObject.getString("code");
                        if ("0".equals(code)) {
                            showToast("修改成功");
                            // The 700 ms delay lets the success toast appear before
                            // ActivityUtils.logout() runs.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ActivityUtils.logout();
                                }
                            }, 700);
                        } else {
                            showToast(jsonObject.getString("message"));
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast("出现未知错误");
                    }
                });
    }
}
