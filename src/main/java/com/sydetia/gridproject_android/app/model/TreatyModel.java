/*
 * Sends a treaty-signing request to the app-host API, with the version, user code and treaty id in
 * the query string. The response body is yielded as a string, read on an IO thread and observed on
 * the Android main thread.
 */
package com.sydetia.gridproject_android.app.model;

import com.sydetia.gridproject_android.app.contract.TreatyContract;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HostType;
import com.sydetia.gridproject_android.base.api.ApiConstants;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.ResponseBody;

public class TreatyModel implements TreatyContract.Model {
    @Override
    public Observable<String> signTreaty(Map map) {
        // The three values are concatenated in their toString form, and each key must exist. For
        // example, version 2, userCode u1 and treatyId 7 give
        // "...signTreaty?version=2&userCode=u1&treatyId=7".
        Observable<ResponseBody> o = Api.getDefault(HostType.TYPE_APP)
                .signTreaty(ApiConstants.getNetConfig() + "treatyRead/signTreaty"
                        + "?version=" + map.get("version").toString()
                        + "&userCode=" + map.get("userCode").toString()
                        + "&treatyId=" + map.get("treatyId").toString());
        // string() reads the whole body. Because apply may throw, an IOException here reaches
        // subscribers as onError.
        return  o.map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        return responseBody.string();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
