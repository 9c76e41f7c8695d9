/*
 * Binds the contact list rows in two layouts, one for groups and one for persons, chosen by each
 * ContactItem's itemType. The list is the same ArrayList the activity owns.
 */
package com.sydetia.gridproject_android.app.acty

import com.sydetia.gridproject_android.R
import com.sydetia.gridproject_android.base.item.ContactItem
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 通讯录适配器
 */
class ContactListAdapter(list: MutableList<ContactItem>)
    : BaseMultiItemQuickAdapter<ContactItem,BaseViewHolder>(list) {

    var list = list

    init {
        addItemType(ContactItem.CONTACT_GROUP,R.layout.item_contact_group)
        addItemType(ContactItem.CONTACT_PERSON,R.layout.item_contact_person)

    }


    /**
     * A group row shows its name and staff count (staffNum 12 shows 共12人) and registers parent for
     * clicks. A person row shows name and servArea and registers call. The activity receives these
     * clicks through its child click listener.
     */
    override fun convert(helper: BaseViewHolder?, item: ContactItem?) {
        val itemType = item!!.itemType
        if (itemType == ContactItem.CONTACT_GROUP){
            helper!!.setText(R.id.name,item.name)
                .setText(R.id.count,"共"+item.staffNum+"人")
                .addOnClickListener(R.id.parent)
        }else if (itemType == ContactItem.CONTACT_PERSON){
            helper!!.setText(R.id.name,item.name)
                .setText(R.id.identification,item.servArea)
                .addOnClickListener(R.id.call)
        }
    }

}
