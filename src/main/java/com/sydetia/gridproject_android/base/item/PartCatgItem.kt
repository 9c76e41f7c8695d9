package com.sydetia.gridproject_android.base.item

/**
 * 部件种类选项对象
 * Bean
 */
data class PartCatgItem(
    var code:String,
    var icon:String,
    var value:String
)
