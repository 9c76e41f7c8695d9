package com.sydetia.gridproject_android.base.item

/**
 * Json字典对象
 */
data class DictionaryItem(
    var code:String,
    var value:String
)
