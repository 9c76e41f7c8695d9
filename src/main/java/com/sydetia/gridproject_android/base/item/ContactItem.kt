/*
 * Holds one address-book entry as a row in a multi-type list; an entry whose areaId is 0 is shown
 * as a person, and any other value makes it a group.
 */
package com.sydetia.gridproject_android.base.item

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 通讯录 Item
 */
data class ContactItem(
    var areaId:Int = 0,
    var name:String,
    var orgId: Int,
    var staffNum: Int = 0,
    var contactMobile:String,
    var servArea:String,
    var sex:String,
    var staffId:Int
) : MultiItemEntity{


    companion object{
        val CONTACT_GROUP = 0
        var CONTACT_PERSON = 1
            private set
    }
    override fun getItemType(): Int {
        // For example, areaId 5 gives CONTACT_GROUP (0), while the default areaId gives
        // CONTACT_PERSON.
        if (areaId == 0) return CONTACT_PERSON
        return CONTACT_GROUP
    }



}
