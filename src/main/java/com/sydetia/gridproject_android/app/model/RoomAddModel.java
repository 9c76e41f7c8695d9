/*
 * Sends multipart requests to the app host for adding a room and for listing a building's units,
 * and returns each response body as a String. Both methods take ready-made MultipartBody.Part
 * lists, so the caller builds every form field. Both read the body before switching to the Android
 * main thread, where the results are delivered.
 */
package com.sydetia.gridproject_android.app.model;

import com.sydetia.gridproject_android.app.contract.RoomAddContract;
import com.sydetia.gridproject_android.base.api.Api;

import com.sydetia.gridproject_android.base.api.HostType;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

/**
 * 新增房屋与楼栋的单元列表
 */
public class RoomAddModel implements RoomAddContract.Model {
    @Override
    public Observable<String> addRoom(List<MultipartBody.Part> list) {
        return Api.getDefault(HostType.TYPE_APP).addRoom(list)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> listBuildingUnitByBuildingId(List<MultipartBody.Part> list) {
        return Api.getDefault(HostType.TYPE_APP).listBuildingUnitByBuildingId(list)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
