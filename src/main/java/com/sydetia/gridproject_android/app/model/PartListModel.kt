/*
 * Fetches parts from the app host's queryParts endpoint as text, requested on the IO scheduler and
 * delivered on the main thread so PartListPresenter can fill its adapter directly.
 */
package com.sydetia.gridproject_android.app.model

import com.sydetia.gridproject_android.app.contract.PartListContract
import com.sydetia.gridproject_android.base.api.Api
import com.sydetia.gridproject_android.base.api.HostType
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PartListModel : PartListContract.Model{
    override fun queryPartList(map: Map<String, Any>): Flowable<String> {
        return Api.getDefault(HostType.TYPE_APP).queryParts(map).map{it.string()}
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

}
