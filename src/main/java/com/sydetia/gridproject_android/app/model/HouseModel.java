/*
 * Four area and building queries on the app host, each a thin wrapper: the map is cast and sent
 * unchanged, and the body is read as a string on the io scheduler with the result delivered on the
 * main thread.
 */
package com.sydetia.gridproject_android.app.model;

import com.sydetia.gridproject_android.app.contract.HouseContract;
import com.sydetia.gridproject_android.base.api.Api;

import com.sydetia.gridproject_android.base.api.HostType;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 人房：区域的楼栋与房屋统计、下级区域、楼栋列表（网格员）与网格楼栋（网格长）
 */
public class HouseModel implements HouseContract.Model {
    @Override
    public Observable<String> getHouseList(Map map) {
        // getHouseList calls queryBuildings and getHouseList2 calls queryGridBuildings; the method
        // names do not follow the endpoints.
        return Api.getDefault(HostType.TYPE_APP).queryBuildings((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> queryBuildingAndResident(Map map) {
        return Api.getDefault(HostType.TYPE_APP).queryBuildingAndResident((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> queryArea(Map map) {
        // Uses queryAreas, the same endpoint as MainModel.queryArea, not the queryArea call
        // MapModel makes.
        return Api.getDefault(HostType.TYPE_APP).queryAreas((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> getHouseList2(Map map) {
        // Same pattern as getHouseList, but sent to queryGridBuildings.
        return Api.getDefault(HostType.TYPE_APP).queryGridBuildings((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
