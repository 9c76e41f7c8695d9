/*
 * Binds each system message to a row built from one layout. The time is shown relative to now, the
 * content text is coloured by the read flag, and the bottom view is handled differently on the
 * last row. After setRead in the fragment sets the flag to "Y", the row's rebind picks up the new
 * colour.
 */
package com.sydetia.gridproject_android.app.fragment

import android.graphics.Color

import com.sydetia.gridproject_android.R
import com.sydetia.gridproject_android.base.item.SystemMessageItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalritra.common.util.TimeUtils

class MessageSystemListAdapter(var list: List<SystemMessageItem>) :
        BaseQuickAdapter<SystemMessageItem, BaseViewHolder>(list) {

    init {
        // The superclass is given only the data, so the row layout is set here.
        mLayoutResId = R.layout.item_message_system
    }

    override fun convert(helper: BaseViewHolder?, item: SystemMessageItem?) {
        // The time text is set when createTime is present and cleared otherwise.
        if(item!!.createTime!=null) {
            helper!!.setText(R.id.time, TimeUtils.getFriendlyTimeSpanByNow(item.createTime))
        } else {
            helper!!.setText(R.id.time, "")
        }
        helper!!.setText(R.id.content, item.content)
        // A row counts as the last one when its adapter position equals the data size minus one.
        if (helper.adapterPosition == mData.size - 1) {
            helper.setGone(R.id.bottom, true)
        } else {
            helper.setGone(R.id.bottom, false)
        }

        // Only the exact value "Y" counts as read; any other value, null included, gets the unread
        // colour.
        if("Y" == item.isRead){
            helper.setTextColor(R.id.content, Color.parseColor("#aaaaaa"))
        }else{
            helper.setTextColor(R.id.content, Color.parseColor("#433333"))
        }


    }



}
