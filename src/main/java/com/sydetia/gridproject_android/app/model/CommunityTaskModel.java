/*
 * Fetches one page of community tasks as raw text by passing the map's "limit" and "offset" values
 * to the app-host mainTaskList call. The body is read into a string on an IO thread, and the
 * result is observed on the Android main thread.
 */
package com.sydetia.gridproject_android.app.model;

import com.sydetia.gridproject_android.app.contract.CommunityTaskContract;
import com.sydetia.gridproject_android.base.api.Api;

import com.sydetia.gridproject_android.base.api.HostType;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.ResponseBody;

public class CommunityTaskModel implements CommunityTaskContract.Model {
    @Override
    public Observable<String> getAllCommunityTasks(Map map) {
        // Both keys must be present, and each value is sent in its toString form, so a number 20
        // goes as "20".
        Observable<ResponseBody> o = Api.getDefault(HostType.TYPE_APP).
                mainTaskList(map.get("limit").toString(), map.get("offset").toString());
        return  o.map(responseBody -> responseBody.string())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
