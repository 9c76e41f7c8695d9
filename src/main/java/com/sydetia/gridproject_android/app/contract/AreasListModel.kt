/*
 * Fetches the area list from the app host and emits each response body as one string.
 */
package com.sydetia.gridproject_android.app.contract

import com.sydetia.gridproject_android.base.api.Api

import com.sydetia.gridproject_android.base.api.HostType
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AreasListModel : AreasListContract.Model {
    override fun queryAreasList(map: Map<String, Any>): Observable<String> {
        // The request and the body read run on the IO scheduler, and results arrive on the main
        // thread, where views may be updated.
        return Api.getDefault(HostType.TYPE_APP)
                .queryAreas(map)
                .map { t -> t.string() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
