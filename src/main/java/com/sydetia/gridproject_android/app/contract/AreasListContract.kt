/*
 * Declares the model, view and presenter roles for the area list: the model fetches raw response
 * text and the presenter turns it into MapPathItem rows.
 */
package com.sydetia.gridproject_android.app.contract

import com.sydetia.gridproject_android.base.adapter.AreaListAdapter
import com.sydetia.gridproject_android.base.item.MapPathItem
import com.zalritra.common.base.BaseModel
import com.zalritra.common.base.BasePresenter
import com.zalritra.common.base.BaseView

import io.reactivex.Observable

interface AreasListContract {

    interface Model : BaseModel {
        fun queryAreasList(map: Map<String, Any>): Observable<String>
    }


    interface View : BaseView {
        fun showAreasList(items: List<MapPathItem>)
    }

    abstract class Presenter : BasePresenter<View, Model>() {
        /**
         * Takes the adapter itself, so the shown presenter fills it directly rather than going
         * through showAreasList.
         */
        abstract fun queryAreasList(map: Map<String, Any>,adapter: AreaListAdapter)
    }
}
