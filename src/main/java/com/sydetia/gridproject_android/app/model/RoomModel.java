/*
 * Fetches a page of rooms from the app host and emits the response body as a String on the Android
 * main thread. The raw parameter map is cast unchecked to Map<String, Object>, so the paging and
 * search keys are exactly what the caller put in.
 */
package com.sydetia.gridproject_android.app.model;

import com.sydetia.gridproject_android.app.contract.RoomContract;
import com.sydetia.gridproject_android.base.api.Api;

import com.sydetia.gridproject_android.base.api.HostType;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 楼栋的房间列表（分页、按房间号搜索）
 */
public class RoomModel implements RoomContract.Model {
    @Override
    public Observable<String> queryRooms(Map imap) {
        return Api.getDefault(HostType.TYPE_APP).queryRooms((Map<String, Object>) imap)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
