/*
 * Holds one system message record; numeric fields default to -1 when not supplied.
 */
package com.sydetia.gridproject_android.base.item

data class SystemMessageItem(
        var content: String, //消息内容
        var id: Int = -1,
        var isRead: String, //是否已读
        var jpushMsgId: String, //极光id
        var msgType: Int = -1,
        var createTime: String, //创建时间
        var staffId: Int = -1
) {
    /**
     * Only the exact string "Y" means read.
     */
    fun getIsReadInBoolean() = isRead == "Y"
}
