/*
 * Sends multipart requests to add a room and to list a building's units; the caller packs the
 * parameters as MultipartBody parts. Replies use code "0" for success, but error text is read from
 * "msg" here instead of the "message" field the other presenters use. Adding a room reports only
 * success, while the unit query maps "data" to BuildingRoomItem objects with Gson.
 */
package com.sydetia.gridproject_android.app.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.app.contract.RoomAddContract;
import com.sydetia.gridproject_android.base.item.BuildingRoomItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import io.reactivex.functions.Consumer;

import java.util.List;

import okhttp3.MultipartBody;

public class RoomAddPresenter extends RoomAddContract.Presenter {
    @Override
    public void addRoom(List<MultipartBody.Part> params) {
        mRxManage.add(mModel.addRoom(params).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject object = JSON.parseObject(s);
                if("0".equals(object.getString("code"))) {
                    mView.addRoomSussess();
                } else {
                    // An absent "msg" field passes null to showErrorTip.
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

    @Override
    public void listBuildingUnitByBuildingId(List<MultipartBody.Part> params) {
        mRxManage.add(mModel.listBuildingUnitByBuildingId(params).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject object = JSON.parseObject(s);
                if("0".equals(object.getString("code"))) {
                    List<BuildingRoomItem> rooms = GsonUtil.getInstance().fromJson(object.getString("data"), new TypeToken<List<BuildingRoomItem>>(){}.getType());
                    mView.listBuildingUnitByBuildingId(rooms);
                } else {
                    mView.showErrorTip(object.getString("msg"));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed unit request is reported as "暂无数据" (no data available), not as a
                // failure; addRoom failures show the generic failure text instead.
                mView.showErrorTip("暂无数据");
            }
        }));
    }
}
