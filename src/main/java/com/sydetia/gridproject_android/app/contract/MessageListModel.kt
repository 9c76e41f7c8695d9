/*
 * Fetches system messages or public bulletins from the app host and emits each response body as
 * one string, with the request on the IO scheduler and results on the main thread.
 */
package com.sydetia.gridproject_android.app.contract

import com.sydetia.gridproject_android.base.api.Api

import com.sydetia.gridproject_android.base.api.HostType
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MessageListModel : MessageListContract.Model {
    /**
     * Public messages come from queryBulletins, while system messages in querySystemMessgaeList
     * come from queryMessages.
     */
    override fun queryPublicMessgaeList(map: Map<String, Any>): Flowable<String> {
        return Api.getDefault(HostType.TYPE_APP)
            .queryBulletins(map)
            .map { t -> t.string() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun querySystemMessgaeList(map: Map<String, Any>): Flowable<String> {
        return Api.getDefault(HostType.TYPE_APP)
            .queryMessages(map)
            .map { t -> t.string() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
