package com.sydetia.gridproject_android.app.model.events;

import com.sydetia.gridproject_android.app.contract.RoomContract;
import com.sydetia.gridproject_android.base.api.Api;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 区域内的房间（分页、按房间号搜索），用作事件的关联对象
 */
public class ObjRoomsByAreaModel implements RoomContract.Model {
    @Override
    public Observable<String> queryRooms(Map imap) {
        return Api.getDefault(3).queryRooms((Map<String, Object>) imap)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
