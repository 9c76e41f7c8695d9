/*
 * Handles login and version checks. Each call subscribes to an mModel request, keeps the
 * Disposable in mRxManage, and reads the reply with fastjson. Code "0" passes the raw "data"
 * string to the view, any other code shows the server "message", and failed requests show a tip.
 */
package com.sydetia.gridproject_android.app.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.app.contract.LoginContract;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class LoginPresent extends LoginContract.Presenter {

    @Override
    public void login(Map map) {
        // The loading prompt ("please wait") is shown before subscribing. Nothing in this class
        // hides it again.
        mView.showLoading("请稍后");
        mRxManage.add(mModel.login(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject object = JSON.parseObject(s);
                if("0".equals(object.getString("code"))) {
                    // The data string is passed unparsed, so decoding it falls to the view.
                    mView.loginSuccess(object.getString("data"));
                } else {
                    mView.showErrorTip(object.getString("message"));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.showErrorTip("操作失败");
            }
        }));
    }

    @Override
    public void versionNum(Map map) {
        mRxManage.add(mModel.versionNum(map).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject object = JSON.parseObject(s);
                if("0".equals(object.getString("code"))) {
                    mView.queryVersion(object.getString("data"));
                } else {
                    mView.showErrorTip(object.getString("message"));
                }
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed version check passes null to showErrorTip, where login uses the generic
                // failure text.
                mView.showErrorTip(null);
            }
        }));
    }
}
