/*
 * Binds each system message to a row showing its time and content. A bottom view is shown only on
 * the row at the last position of the current data.
 */
package com.sydetia.gridproject_android.app.acty

import com.sydetia.gridproject_android.R
import com.sydetia.gridproject_android.base.item.SystemMessageItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MessageSystemListAdapter(public var list: List<SystemMessageItem>) :
    BaseQuickAdapter<SystemMessageItem, BaseViewHolder>(list) {

    init {
        mLayoutResId = R.layout.item_message_system
    }

    /**
     * Both arguments are forced non-null. The else branch matters because holders are reused: a
     * holder once bound as the last row would otherwise keep its bottom view. With 10 items, only
     * position 9 gets true.
     */
    override fun convert(helper: BaseViewHolder?, item: SystemMessageItem?) {
        helper!!
            .setText(R.id.time, item!!.createTime)
            .setText(R.id.content, item.content)
        // the bottom view is shown only on the last item
        if (helper.adapterPosition == mData.size - 1) {
            helper.setGone(R.id.bottom, true)
        } else {
            helper.setGone(R.id.bottom, false)
        }
    }
}
