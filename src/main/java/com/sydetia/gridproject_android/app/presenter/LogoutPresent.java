/*
 * Logs out through mModel.logout, which takes no parameters. A loading prompt is shown first and
 * the subscription is kept in mRxManage. Code "0" passes the raw "data" string to logoutSuccess,
 * and any other code shows the server message.
 */
package com.sydetia.gridproject_android.app.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.app.contract.LogoutContract;

import io.reactivex.functions.Consumer;

public class LogoutPresent extends LogoutContract.Presenter {

    @Override
    public void logout() {
        mView.showLoading("请稍后");
        mRxManage.add(mModel.logout().subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject object = JSON.parseObject(s);
                if("0".equals(object.getString("code"))) {
                    mView.logoutSuccess(object.getString("data"));
                } else {
                    mView.showErrorTip(object.getString("message"));
                }
            }
        }, new Consumer<Throwable>() {
            // Failed requests show an error tip, as the failure branch above does.
            @Override
            public void accept(Throwable throwable) throws Exception {
                // The throwable's own message is shown, and it can be null for exceptions created
                // without one.
                mView.showErrorTip(throwable.getMessage());
            }
        }));
    }
}
