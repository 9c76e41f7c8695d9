/*
 * Defines the staff contact list contract: the model returns the raw response body as a Flowable
 * of String, and the presenter fills a ContactListAdapter directly and finishes the
 * TwinklingRefreshLayout, using isRefresh to tell a refresh from a load-more.
 */
package com.sydetia.gridproject_android.app.contract

import com.sydetia.gridproject_android.app.acty.ContactListAdapter
import com.sydetia.gridproject_android.base.item.ContactItem
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.zalritra.common.base.BaseModel
import com.zalritra.common.base.BasePresenter
import com.zalritra.common.base.BaseView

import io.reactivex.Flowable

interface MideTroContract {

    interface View : BaseView {

        fun showMoniterList(list: List<ContactItem>)
    }

    interface Model : BaseModel {

        fun queryMoniterList(map: Map<String, Any>): Flowable<String>
    }

    abstract class Presenter : BasePresenter<View, Model>() {

        abstract fun queryMoniterList(map: Map<String, Any>,adapter: ContactListAdapter,isRefresh:Boolean, refreshLayout: TwinklingRefreshLayout)
    }

}
