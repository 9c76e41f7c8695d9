/*
 * Adds, looks up and edits a resident through the model and reports each outcome to the view. Each
 * response is parsed with fastjson, and a "code" of "0" counts as success. Any other code shows
 * the server's "message", while transport or parsing errors show a generic failure tip. Every
 * subscription is tracked in mRxManage.
 */
package com.sydetia.gridproject_android.app.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.app.contract.HoudeholdsAddContract;
import com.sydetia.gridproject_android.base.item.HouseHoldsItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class HouseHoldsAddPresenter extends HoudeholdsAddContract.Presenter {

    @Override
    public void addResident(Map params){
        // The Consumer casts select the subscribe overload that takes separate success and error
        // callbacks.
        mRxManage.add(mModel.addResident(params).subscribe((Consumer<String>) str -> {
            JSONObject jsonObject = JSON.parseObject(str);
            String code = jsonObject.getString("code");
            // Calling equals on "0" guards against a null code, so a response without "code" is
            // treated as a failure rather than throwing.
            if ("0".equals(code)){
                mView.addSuccess();
            } else {
                mView.showErrorTip(jsonObject.getString("message"));
            }

        }, (Consumer<Throwable>) throwable -> mView.showErrorTip("操作失败")));
    }

    @Override
    public void queryResident(Map params){
        mRxManage.add(mModel.queryResident(params).subscribe((Consumer<String>) str -> {
            JSONObject jsonObject = JSON.parseObject(str);
            String code = jsonObject.getString("code");
            if ("0".equals(code)){
                // The "data" object is taken back as a JSON string and decoded into a
                // HouseHoldsItem by Gson.
                String data = jsonObject.getString("data");
                HouseHoldsItem item = GsonUtil.getInstance().fromJson(data, HouseHoldsItem.class);
                mView.querySuccess(item);
            } else {
                mView.showErrorTip(jsonObject.getString("message"));
            }

        }, (Consumer<Throwable>) throwable -> mView.showErrorTip("操作失败")));
    }

    @Override
    public void editResident(Map params) {
        mRxManage.add(mModel.editResident(params).subscribe((Consumer<String>) str -> {
            JSONObject jsonObject = JSON.parseObject(str);
            String code = jsonObject.getString("code");
            if ("0".equals(code)){
                // On success the edit passes the server's message to the view, whereas a
                // successful add passes nothing.
                mView.editSuccess(jsonObject.getString("message"));
            } else {
                mView.showErrorTip(jsonObject.getString("message"));
            }

        }, (Consumer<Throwable>) throwable -> mView.showErrorTip("操作失败")));
    }
}
