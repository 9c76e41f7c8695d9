/*
 * Declares the model and presenter roles for the system and public message lists; the view adds
 * nothing beyond BaseView. Each presenter call receives the adapter, a refresh flag, the refresh
 * layout and a TextView for the empty state, so an implementation can work on those widgets
 * directly.
 */
package com.sydetia.gridproject_android.app.contract

import android.widget.TextView

import com.sydetia.gridproject_android.app.fragment.MessagePublicListAdapter
import com.sydetia.gridproject_android.app.fragment.MessageSystemListAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.zalritra.common.base.BaseModel
import com.zalritra.common.base.BasePresenter
import com.zalritra.common.base.BaseView

import io.reactivex.Flowable

interface MessageListContract {

    interface Model : BaseModel {
        /**
         * Both queries return the raw response text, and parsing is left to the presenter.
         */
        fun querySystemMessgaeList(map: Map<String, Any>): Flowable<String>
        fun queryPublicMessgaeList(map: Map<String, Any>): Flowable<String>
    }

    interface View : BaseView {
    }

    abstract class Presenter : BasePresenter<View, Model>() {
        abstract fun querySystemMessgaeList(map: Map<String, Any>, adapter: MessageSystemListAdapter, isRefresh: Boolean, refreshLayout: TwinklingRefreshLayout, emptyView: TextView)
        abstract fun queryPublicMessgaeList(map: Map<String, Any>, adapter: MessagePublicListAdapter, isRefresh: Boolean, refreshLayout: TwinklingRefreshLayout, emptyView: TextView)
    }
}
