package com.sydetia.gridproject_android.app.model.events;

import com.sydetia.gridproject_android.app.contract.RoomContract;
import com.sydetia.gridproject_android.base.api.Api;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 区域内的房屋（关联对象）
 */
public class ObjRoomsByAreaModel implements RoomContract.Model {

    @Override
    public Observable<String> queryRooms(Map map) {
        return Api.getDefault(3).queryRoomsByArea((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
