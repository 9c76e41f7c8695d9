/*
 * Holds one system bulletin entry and turns its text read flag into a Boolean.
 */
package com.sydetia.gridproject_android.base.item

/**
 * 系统公告内容Item项
 */
data class PublicMessageItem(
    var bulletinMsg:String,
    var bulletinRichText:String,
    var bulletinTitle:String,
    var publishStaffName:String,
    var createTime:String,
    var id:Int = -1,
    var isRead:String,
){
    @get:JvmName("getIsReadInBoolean")
    val isReadInBoolean:Boolean
        get() {
            // Only "Y" counts as read; "N", an empty string or any other value gives false.
            return when(isRead){
                "N" -> false
                "Y" -> true
                else -> false
            }
        }

    val formattedCreateTime:String
        get() {
            return ""
        }
}
