/*
 * Binds knowledge-book items to list rows, showing each one as a single title built from its type
 * name and document name.
 */
package com.sydetia.gridproject_android.app.acty

import com.sydetia.gridproject_android.R
import com.sydetia.gridproject_android.base.item.KnowledgeBookItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class KnowledgeListAdapter(var list: List<KnowledgeBookItem>)
    : BaseQuickAdapter<KnowledgeBookItem, BaseViewHolder>(list) {

    init {
        // Sets the row layout here rather than passing it through the constructor.
        mLayoutResId = R.layout.item_knowledge_book
    }

    override fun convert(helper: BaseViewHolder?, item: KnowledgeBookItem?) {
        // The type name is wrapped in full-width brackets ahead of the document name, so type A
        // and name B give 【A】 B.
        val title = "【" + item!!.kbsTypeName + "】 " + item.docName
        helper!!.setText(R.id.title, title)
    }


}
