/*
 * Defines the contract for adding and editing a part. The model fetches grids, one part, and the
 * parent part catalog, and it adds or edits a part, each returning the raw response as a String
 * stream. Adding uses an Observable, while the other calls use a Flowable. The presenter methods
 * take only the request map and return nothing, so results reach the screen through the View
 * callbacks.
 */
package com.sydetia.gridproject_android.app.contract

import com.sydetia.gridproject_android.base.item.GridItem
import com.sydetia.gridproject_android.base.item.PartCatgItem
import com.sydetia.gridproject_android.base.item.PartItem
import com.zalritra.common.base.BaseModel
import com.zalritra.common.base.BasePresenter
import com.zalritra.common.base.BaseView

import io.reactivex.Flowable
import io.reactivex.Observable

interface PartAddContract {

    interface View : BaseView {
        //网络操作成功
        fun addSuccess()

        //查询网格成功

        fun queryGridDone(resultList: List<GridItem>)

        // 查询单个部件操作成功
        fun querySuccess(item: PartItem)

        /**
         * This takes no data, unlike querySuccess, which receives the loaded PartItem.
         */
        fun editSuccess()

        /**
         * This receives the parsed parent catalog entries as a list of PartCatgItem.
         */
        fun queryParentPartCatg(resultList: List<PartCatgItem>)
    }

    interface Model : BaseModel {

        //查询所有的网格
        fun queryGrids(map: Map<String, Any>):Flowable<String>

        //查询部件编辑数据
        fun queryPart(map: Map<String, Any>): Flowable<String>

        //新增部件
        fun addPartData(map: Map<String, Any>): Observable<String>

        //编辑部件
        fun editPart(map: Map<String, Any>): Flowable<String>

        //查询父级部件目录
        fun queryParentPartCatg(map: Map<String, Any>): Flowable<String>


    }

    abstract class Presenter : BasePresenter<View, Model>() {

        /**
         * The presenter methods match the model methods one to one by name and by map parameter.
         */
        abstract fun queryGrids(map: Map<String, Any>)

        //新增部件
        abstract fun addPartData(map: Map<String, Any>)

        //编辑部件
        abstract fun editPart(map: Map<String, Any>)

        //查询父级部件目录
        abstract fun queryParentPartCatg(map: Map<String, Any>)

        //查询编辑数据
        abstract fun queryPart(map: Map<String, Any>)


    }
}
