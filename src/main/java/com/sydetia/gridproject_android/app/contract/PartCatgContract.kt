/*
 * Defines the contract for loading part catalog entries. The model takes a map with String values
 * and returns the raw response as a Flowable of String. The presenter also receives a TextView for
 * the empty state, and the view gets the results as a mutable list.
 */
package com.sydetia.gridproject_android.app.contract

import android.widget.TextView

import com.sydetia.gridproject_android.base.item.PartCatgItem
import com.zalritra.common.base.BaseModel
import com.zalritra.common.base.BasePresenter
import com.zalritra.common.base.BaseView

import io.reactivex.Flowable

/** 部件目录联系契约类
 */
interface PartCatgContract {

    interface View : BaseView {
        //操作成功
        fun querySuccess(resultList: MutableList<PartCatgItem>)


    }

    interface Model : BaseModel {
        fun queryPartCatgs(map: Map<String, String>): Flowable<String>
    }

    abstract class Presenter : BasePresenter<PartCatgContract.View, PartCatgContract.Model>() {

        /**
         * The emptyView is passed per call rather than held by the View, so the presenter can
         * toggle it directly.
         */
        abstract fun queryPartCatgs(map: Map<String, String>, emptyView: TextView)
    }

}
