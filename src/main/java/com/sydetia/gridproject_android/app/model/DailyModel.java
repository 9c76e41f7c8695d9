/*
 * Builds the daily-record list query from nine map entries and asks the app-host API for it. Each
 * value is URL-encoded as UTF-8 by the private enc helper. The response body comes back as a
 * string, fetched on an IO thread and observed on the main thread.
 */
package com.sydetia.gridproject_android.app.model;

import com.sydetia.gridproject_android.app.contract.DailyContract;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HostType;
import com.sydetia.gridproject_android.base.api.ApiConstants;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.ResponseBody;

public class DailyModel implements DailyContract.Model {
    @Override
    public Observable<String> getDailyList(Map map) {
        // All nine keys must be in the map, since toString is called on each value. An empty value
        // still sends its key, so an empty search yields "&search=" with nothing after it.
        Observable<ResponseBody> o = Api.getDefault(HostType.TYPE_APP)
                .dailyRecordList(ApiConstants.getNetConfig() + "dailyRecord/list"
                + "?offset=" + enc(map.get("offset").toString())
                + "&limit=" + enc(map.get("limit").toString())
                + "&search=" + enc(map.get("search").toString())
                + "&sTime=" + enc(map.get("sTime").toString())
                + "&eTime=" + enc(map.get("eTime").toString())
                + "&streetId=" + enc(map.get("streetId").toString())
                + "&communityId=" + enc(map.get("communityId").toString())
                + "&source=" + enc(map.get("source").toString())
                + "&gridId=" + enc(map.get("gridId").toString()));
        return  o.map(responseBody -> responseBody.string())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Percent-encodes one query value, so a search of "a b&c" is sent as "a+b%26c". The checked
     * exception can only arise if UTF-8 were unsupported, which the Java platform rules out, so it
     * is rethrown unchecked.
     */
    private static String enc(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
