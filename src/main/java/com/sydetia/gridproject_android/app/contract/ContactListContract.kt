/*
 * Declares the model, view and presenter roles for the contact list, which shows either staff or
 * organisations. Each presenter call takes the adapter to fill, a refresh flag and the
 * pull-to-refresh layout to stop when the request ends.
 */
package com.sydetia.gridproject_android.app.contract

import com.sydetia.gridproject_android.app.acty.ContactListAdapter
import com.sydetia.gridproject_android.base.item.ContactItem
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.zalritra.common.base.BaseModel
import com.zalritra.common.base.BasePresenter
import com.zalritra.common.base.BaseView

import io.reactivex.Flowable

interface ContactListContract {

    interface Model : BaseModel {
        fun queryContactList(map: Map<String, Any>): Flowable<String>
        fun querytOrgList(map: Map<String, Any>): Flowable<String>
    }

    interface View : BaseView {
        fun showContactList(items: List<ContactItem>)
    }

    abstract class Presenter : BasePresenter<View, Model>() {
        /**
         * When isRefresh is true the adapter's rows are replaced; when it is false they are
         * appended, as when loading another page.
         */
        abstract fun queryContactList(
            map: Map<String, Any>,
            adapter: ContactListAdapter,
            isRefresh: Boolean,
            refreshLayout: TwinklingRefreshLayout
        )

        abstract fun querytOrgList(
            map: Map<String, Any>,
            adapter: ContactListAdapter,
            isRefresh: Boolean,
            refreshLayout: TwinklingRefreshLayout
        )
    }
}
