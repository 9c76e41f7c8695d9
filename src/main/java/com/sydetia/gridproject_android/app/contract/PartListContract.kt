/*
 * Defines the paged part-list contract. Its View declares nothing beyond BaseView, so the
 * presenter is handed the adapter, refresh layout and empty TextView and updates them directly,
 * with isRefresh marking a refresh rather than a load-more.
 */
package com.sydetia.gridproject_android.app.contract

import android.widget.TextView

import com.sydetia.gridproject_android.app.acty.PartListAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.zalritra.common.base.BaseModel
import com.zalritra.common.base.BasePresenter
import com.zalritra.common.base.BaseView

import io.reactivex.Flowable

interface PartListContract {

    interface View: BaseView{


    }

    interface Model:BaseModel{

        fun queryPartList(map: Map<String,Any>):Flowable<String>

    }

    abstract class Presenter:BasePresenter<View,Model>(){

        abstract fun queryPartList(map: Map<String,Any>,adapter: PartListAdapter,isRefresh:Boolean,refreshLayout: TwinklingRefreshLayout,emptyView:TextView)
    }
}
