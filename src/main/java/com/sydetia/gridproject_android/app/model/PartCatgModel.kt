/*
 * Loads part categories from the app host's queryDict endpoint as text, with the request on the IO
 * scheduler and delivery on the main thread, for PartCatgPresenter to parse.
 */
package com.sydetia.gridproject_android.app.model

import com.sydetia.gridproject_android.app.contract.PartCatgContract
import com.sydetia.gridproject_android.base.api.Api
import com.sydetia.gridproject_android.base.api.HostType
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PartCatgModel : PartCatgContract.Model{
    override fun queryPartCatgs(map: Map<String, String>): Flowable<String> {
        return Api.getDefault(HostType.TYPE_APP).queryDict(map)
                .map { it.string() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

}
