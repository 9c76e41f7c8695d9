/*
 * Binds each public message to one row, showing the title, the publishing staff member's name and
 * a relative time, with the unread marker shown only for messages not yet read.
 */
package com.sydetia.gridproject_android.app.fragment

import com.sydetia.gridproject_android.R
import com.sydetia.gridproject_android.base.item.PublicMessageItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalritra.common.util.TimeUtils

class MessagePublicListAdapter(list: List<PublicMessageItem>) : BaseQuickAdapter<PublicMessageItem, BaseViewHolder>(list) {
    var list: List<PublicMessageItem> = list

    init {
        mLayoutResId = R.layout.item_message_public
    }
    override fun convert(helper: BaseViewHolder, item: PublicMessageItem) {
        helper.setText(R.id.title, item.bulletinTitle)
                .setText(R.id.content, item.publishStaffName)
                .setText(R.id.time, TimeUtils.getFriendlyTimeSpanByNow(item.createTime))
                .setVisible(R.id.is_read, !item.isReadInBoolean)
    }
}
