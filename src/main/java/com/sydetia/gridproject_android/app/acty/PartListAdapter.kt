/*
 * Binds PartItem records to rows of the item_house layout for a BaseQuickAdapter list. For each
 * row, convert sets a decoration image picked by position, a combined category label, the part
 * name and address, and a status tag whose visibility, text and colour follow realStatus.
 */
package com.sydetia.gridproject_android.app.acty

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.sydetia.gridproject_android.R
import com.sydetia.gridproject_android.base.item.PartItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PartListAdapter(list: List<PartItem>) :
    BaseQuickAdapter<PartItem, BaseViewHolder>(list) {
    /**
     * Holds the same list that is passed to the base adapter.
     */
    var list: List<PartItem>
    init {
        this.list = list
        // Sets the row layout through the base field, so every row inflates item_house.
        mLayoutResId = R.layout.item_house
    }
    override fun convert(helper: BaseViewHolder?, item: PartItem?) {
        // Decoration icon cycles through three images by row position
        when (helper!!.layoutPosition % 3) {
            0 -> helper.setImageResource(R.id.ih_iv_image, R.mipmap.icon_listdecorate_0)
            1 -> helper.setImageResource(R.id.ih_iv_image, R.mipmap.icon_listdecorate_1)
            2 -> helper.setImageResource(R.id.ih_iv_image, R.mipmap.icon_listdecorate_2)
        }
        // Both category names must be non-empty; otherwise the label is cleared so a reused row
        // shows no earlier text.
        if (!TextUtils.isEmpty(item!!.parentCatgName)
            && !TextUtils.isEmpty(item!!.partCatgName)) {
            helper.setText(R.id.ih_tv_hushu, item!!.parentCatgName + " - " + item!!.partCatgName)
        } else {
            helper.setText(R.id.ih_tv_hushu, "")
        }
        helper.setText(R.id.ih_tv_dizhi, item!!.partName)
            .setText(R.id.ih_tv_wangluo, item!!.addressDesc)
        var v = helper.getView<TextView>(R.id.state)
        // Only codes 10, 20, 30 and 40 change the tag; for any other code its visibility, text and
        // colour stay as they were.
        when (item!!.realStatus) {
            10 -> {
                // INVISIBLE hides the tag but keeps its space in the row layout.
                v.visibility = View.INVISIBLE
            }
            20 -> {
                v.visibility = View.VISIBLE
                v.text = "破损"
                v.setTextColor( mContext.getResources().getColor(R.color.orange_font))
            }
            30 -> {
                v.visibility = View.VISIBLE
                v.text = "丢失"
                v.setTextColor(Color.RED)
            }
            40 -> {
                v.visibility = View.VISIBLE
                v.text = "占用"
                v.setTextColor( mContext.getResources().getColor(R.color.blue_font))
            }
        }
    }
}
