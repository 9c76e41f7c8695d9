/*
 * Fetches organisations or staff from the app host and emits each response body as one string,
 * with the request on the IO scheduler and results on the main thread.
 */
package com.sydetia.gridproject_android.app.contract

import com.sydetia.gridproject_android.base.api.Api

import com.sydetia.gridproject_android.base.api.HostType
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ContactListModel : ContactListContract.Model {
    /**
     * The organisation call uses queryAllOrgs, and the presenter reads its rows from data.orgs;
     * the staff call's rows sit under data.staffs.
     */
    override fun querytOrgList(map: Map<String, Any>): Flowable<String> {
        return Api.getDefault(HostType.TYPE_APP)
            .queryAllOrgs(map)
            .map { t -> t.string() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun queryContactList(map: Map<String, Any>): Flowable<String> {
        return Api.getDefault(HostType.TYPE_APP)
            .queryOrgStaff(map)
            .map { t -> t.string() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
