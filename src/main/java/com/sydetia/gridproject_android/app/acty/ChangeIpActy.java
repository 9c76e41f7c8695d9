/*
 * Lets the user edit the server host and port, then applies them and reloads the app dictionary.
 * The fields are prefilled from two preference files, or with a default host and port when no host
 * is saved. On save, the trimmed values with all spaces removed go to ApiConstants.setNetConfig,
 * and a dictionary request is started before the screen closes. A reply with code "0" initialises
 * the dictionary from its "data" field. Any other code, or a failed request, falls back to the
 * local dictionary.
 */
package com.sydetia.gridproject_android.app.acty;

import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HostType;
import com.sydetia.gridproject_android.base.api.ApiConstants;
import com.sydetia.gridproject_android.base.config.AppDictionary;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.zalritra.common.base.BaseActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import okhttp3.ResponseBody;

public class ChangeIpActy extends BaseActivity {

    private EditText et_ip;
    private EditText et_dot;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_ip;
    }

    @Override
    public void initView() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        et_ip = findViewById(R.id.et_ip);
        et_dot = findViewById(R.id.et_dot);
        // Host and port are kept in separate preference files, each under a key of the same name;
        // a missing entry reads as an empty string.
        String ipAddress = ConfigSPF.getInstance().getConfigSPF("ip_config").getString("ip_config", "");
        String portAddress = ConfigSPF.getInstance().getConfigSPF("port_config").getString("port_config", "");
        et_ip.setText(ipAddress);
        et_dot.setText(portAddress);
        // No server configured yet: fall back to the default address
        if ("".equals(ipAddress)){
            // Only an empty host triggers this, and then the port is replaced as well, even if a
            // port was saved.
            et_ip.setText("appapi.server.example");
            et_dot.setText("18080");
        }
        titleBar.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.titleTV.setText("服务器设置");
        findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ip = "http://"+et_ip.getText().toString().trim()+":"+et_dot.getText().toString().trim()+"/";
                // Both fields must still have text once every space is removed, so a field holding
                // only spaces is rejected.
                if (!et_ip.getText().toString().trim().replace(" ", "").isEmpty()&&!et_dot.getText().toString().trim().replace(" ", "").isEmpty()){
                    new ApiConstants().setNetConfig(et_ip.getText().toString().trim().replace(" ", ""),et_dot.getText().toString().trim().replace(" ", ""));
                    showToast("IP改变为："+ip.replace(" ",""));
                    // The request is started before finish(), so it keeps running after the screen
                    // closes.
                    getData();
                    finish();
                }else {
                    showToast("请输入正确的地址！");
                }
            }
        });
    }

    @Override
    public void initPresenter() {

    }
    /**
     * Fetches the dictionary from the TYPE_APP host with empty parameters and initialises
     * AppDictionary from the reply.
     */
    private void getData(){
        CompositeDisposable disposable = new CompositeDisposable();
        disposable.add(Api.getDefault(HostType.TYPE_APP).loadData(new HashMap<>())
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        return responseBody.string();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jsonObject = JSON.parseObject(s);
                        String code = jsonObject.getString("code");
                        // The code is compared as a string, so a missing code or any value other
                        // than "0" takes the local fallback.
                        if ("0".equals(code)) {
                            AppDictionary.getInstance().init(jsonObject.getString("data"));
                        } else {
                            AppDictionary.getInstance().initLocal();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        AppDictionary.getInstance().initLocal();
                    }
                }));
    }
}
