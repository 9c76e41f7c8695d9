/*
 * Binds each public notice to a row showing its title, publisher name and time, plus an is_read
 * marker. The marker's visibility flag is the negation of the item's read state.
 */
package com.sydetia.gridproject_android.app.acty

import com.sydetia.gridproject_android.R
import com.sydetia.gridproject_android.base.item.PublicMessageItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MessagePublicListAdapter(public var list: List<PublicMessageItem>) :
    BaseQuickAdapter<PublicMessageItem, BaseViewHolder>(list) {

    init {
        mLayoutResId = R.layout.item_message_public

    }

    /**
     * Both arguments are forced non-null, so a null holder or item throws.
     */
    override fun convert(helper: BaseViewHolder?, item: PublicMessageItem?) {
        helper!!
            .setText(R.id.title, item!!.bulletinTitle)
            .setText(R.id.name, item.publishStaffName)
            .setText(R.id.time, item.createTime)
            .setGone(R.id.is_read, !item.getIsReadInBoolean())
    }
}
