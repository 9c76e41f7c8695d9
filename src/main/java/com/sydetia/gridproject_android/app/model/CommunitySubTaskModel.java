/*
 * Fetches the sub-task list of one task as raw text. The task id from the map is appended to the
 * configured base address and sent through the app-host API. The body is read as a string on an IO
 * thread, and the result is delivered on the Android main thread.
 */
package com.sydetia.gridproject_android.app.model;

import com.sydetia.gridproject_android.app.contract.CommunitySubTaskContract;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HostType;
import com.sydetia.gridproject_android.base.api.ApiConstants;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.ResponseBody;

public class CommunitySubTaskModel implements CommunitySubTaskContract.Model {
    @Override
    public Observable<String> getSubTasks(Map map) {
        // The map must hold an "id" entry, or toString throws before any request is made; id 42
        // gives the base address followed by "task/grid/app/list/42".
        String url=ApiConstants.getNetConfig()+ "task/grid/app/list/"+map.get("id").toString();
        Observable<ResponseBody> o = Api.getDefault(HostType.TYPE_APP).subTaskList(url);
        return  o.map(responseBody -> responseBody.string())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
