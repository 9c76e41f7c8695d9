/*
 * Fetches a page of companies from the app host with the caller's map, reading the body as a
 * string on the io scheduler and delivering it on the main thread.
 */
package com.sydetia.gridproject_android.app.model;

import com.sydetia.gridproject_android.app.contract.LegalPersonContract;
import com.sydetia.gridproject_android.base.api.Api;

import com.sydetia.gridproject_android.base.api.HostType;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 法人列表（区域、单位名称、分页）
 */
public class LegalPersonModel implements LegalPersonContract.Model {
    @Override
    public Observable<String> queryCompanies(Map map) {
        // Unchecked cast of the raw map; key types are not checked at runtime.
        return Api.getDefault(HostType.TYPE_APP).queryCompanies((Map<String, Object>) map)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
