package com.sydetia.gridproject_android.app.model;

import com.sydetia.gridproject_android.app.contract.MainContract;
import com.sydetia.gridproject_android.base.api.Api;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 区域的下级区域
 */
public class MainModel implements MainContract.Model {

    @Override
    public Observable<String> queryArea(Map map) {
        return Api.getDefault(3).queryAreas((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
