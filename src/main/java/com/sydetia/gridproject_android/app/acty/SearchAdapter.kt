/*
 * Binds each CameraPart to an item_area_ row, showing its partName in R.id.name and reporting taps
 * on R.id.parent through the adapter's child-click callback.
 */
package com.sydetia.gridproject_android.app.acty

import com.sydetia.gridproject_android.R
import com.sydetia.gridproject_android.base.item.CameraPart
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SearchAdapter(var list:List<CameraPart>):BaseQuickAdapter<CameraPart,BaseViewHolder>(list){
    init {
        mLayoutResId=R.layout.item_area_

    }
    override fun convert(helper: BaseViewHolder?, item: CameraPart?) {
        helper!!.setText(R.id.name,item!!.partName)
                .addOnClickListener(R.id.parent)
    }

}
