/*
 * Requests the monitor list from the app host API and maps the response body to a String. It does
 * the work on the IO scheduler and delivers the result on the Android main thread, so presenters
 * can touch views in their consumers.
 */
package com.sydetia.gridproject_android.app.contract

import com.sydetia.gridproject_android.base.api.Api

import com.sydetia.gridproject_android.base.api.HostType
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MideTroModel : MideTroContract.Model {
    override fun queryMoniterList(map: Map<String, Any>): Flowable<String> {

        return Api.getDefault(HostType.TYPE_APP)
                .getMonitor(map)
                .map { (it.string()) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
