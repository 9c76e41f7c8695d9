/*
 * Shows the forgotten-password form: it binds six text views for phone, code, new password,
 * repeated password and confirm, and sets a title bar whose left action closes the screen. Only
 * the title bar gets a click handler in this class.
 */
package com.sydetia.gridproject_android.app.acty;

import android.view.View;
import android.widget.TextView;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.zalritra.common.base.BaseActivity;

public class ForgetPasswordActy extends BaseActivity {

    private TextView phoneTV;
    private TextView sendTV;
    private TextView verificationTV;
    private TextView passwordTV;
    private TextView repasswordTV;
    private TextView confirmTV;

    @Override
    public void initView() {
        phoneTV = (TextView) findViewById(R.id.afp_tv_phone);
        sendTV = (TextView) findViewById(R.id.afp_tv_Verification_send);
        verificationTV = (TextView) findViewById(R.id.afp_tv_Verification_hint);
        passwordTV = (TextView) findViewById(R.id.afp_tv_password_new);
        repasswordTV = (TextView) findViewById(R.id.afp_tv_password_re);
        confirmTV = (TextView) findViewById(R.id.afp_tv_confirm);

        // Kept local because it is only needed while setting the title and back action.
        TitleBar mTitleBar = findViewById(R.id.afp_tb_title);
        mTitleBar.titleTV.setText("忘记密码");
        mTitleBar.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_forget_password;
    }

    @Override
    public void initPresenter() {

    }
}
