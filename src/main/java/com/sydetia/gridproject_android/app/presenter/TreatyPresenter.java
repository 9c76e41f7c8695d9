/*
 * Sends a signing request and tells the view on success, or shows the server's "msg" text on an
 * error code. A request failure shows the fixed tip "操作失败" (operation failed).
 */
package com.sydetia.gridproject_android.app.presenter;

import com.sydetia.gridproject_android.app.contract.TreatyContract;

import io.reactivex.functions.Consumer;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TreatyPresenter extends TreatyContract.Presenter {

    @Override
    public void signTreaty(Map postMap) {
        mRxManage.add(((TreatyContract.Model)mModel).signTreaty(postMap).subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws JSONException {
                // Uses org.json, whose getString throws JSONException for a missing key; RxJava
                // then routes that exception to the error consumer, so a reply without "msg" ends
                // in the fixed tip.
                JSONObject object = new JSONObject(response);
                if ("0".equals(object.getString("code"))){
                    mView.signTreaty();
                }
                else
                {
                    mView.showErrorTip(object.getString("msg"));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.showErrorTip("操作失败");

            }
        }));
    }
}
