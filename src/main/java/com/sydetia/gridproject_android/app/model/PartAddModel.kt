/*
 * Wraps the app-host API calls used when adding, editing or looking up a part, so that its
 * presenter gets each reply as raw text. Every method gets the API for HostType.TYPE_APP and turns
 * the response body into a string. It runs the request on the IO scheduler and delivers the result
 * on the Android main thread. There the presenter parses the text and updates views directly.
 */
package com.sydetia.gridproject_android.app.model

import com.sydetia.gridproject_android.app.contract.PartAddContract
import com.sydetia.gridproject_android.base.api.Api
import com.sydetia.gridproject_android.base.api.HostType
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PartAddModel : PartAddContract.Model{
    /**
     * Unlike the other methods here, this returns an Observable rather than a Flowable, following
     * the type that addPart yields.
     */
    override fun addPartData(map: Map<String, Any>): Observable<String> {
        return Api.getDefault(HostType.TYPE_APP).addPart(map)
                .map{ it.string() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun editPart(map: Map<String, Any>): Flowable<String> {
        return Api.getDefault(HostType.TYPE_APP).editPart(map)
                .map{it.string()}
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun queryPart(map: Map<String, Any>): Flowable<String> {
        return Api.getDefault(HostType.TYPE_APP).queryPart(map)
                .map{it.string()}
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Parent categories come from the generic queryDict endpoint, the same one PartCatgModel uses
     * for its category list.
     */
    override fun queryParentPartCatg(map: Map<String, Any>): Flowable<String> {
        return Api.getDefault(HostType.TYPE_APP).queryDict(map)
                .map{it.string()}
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun queryGrids(map: Map<String, Any>): Flowable<String> {
        return Api.getDefault(HostType.TYPE_APP).queryGrids(map)
                .map{it.string()}
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

}
