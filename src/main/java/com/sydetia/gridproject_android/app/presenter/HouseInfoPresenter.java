/*
 * Reads and updates a room's details through the model. Each response is parsed with fastjson, and
 * a "code" of "0" counts as success. Any other code shows the server's message, and network or
 * parsing errors show a generic failure tip. Both subscriptions are tracked in mRxManage.
 */
package com.sydetia.gridproject_android.app.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.app.contract.HouseInfoContract;
import com.sydetia.gridproject_android.base.item.HouseInfoItem;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class HouseInfoPresenter extends HouseInfoContract.Presenter {

    @Override
    public void queryRoom(Map params){
        mRxManage.add(mModel.queryRoom(params).subscribe((Consumer<String>) str -> {
            JSONObject jsonObject = JSON.parseObject(str);
            String code = jsonObject.getString("code");
            if ("0".equals(code)) {

                    // Here the room data is decoded with fastjson directly into HouseInfoItem,
                    // rather than with Gson. A parse failure goes to the error callback.
                    HouseInfoItem roomItem = JSON.parseObject(jsonObject.getString("data"),HouseInfoItem.class);
                    mView.queryRoomSuccess(roomItem);

            } else {
                mView.showErrorTip(jsonObject.getString("message"));
            }

        }, (Consumer<Throwable>) throwable -> mView.showErrorTip("操作失败")));
    }

    @Override
    public void editRoom(Map params){
        mRxManage.add(mModel.editRoom(params).subscribe((Consumer<String>) str -> {
            JSONObject jsonObject = JSON.parseObject(str);
            String code = jsonObject.getString("code");
            // An edit succeeds only when the code is "0", and no data is read back from the
            // response.
            if ("0".equals(code)) {

                mView.editRoomSuccess();

            } else {
                // A failed edit shows the server's message, so the text comes from the response
                // and is not fixed here.
                mView.showErrorTip(jsonObject.getString("message"));
            }

        }, (Consumer<Throwable>) throwable -> mView.showErrorTip("操作失败")));
    }
}
