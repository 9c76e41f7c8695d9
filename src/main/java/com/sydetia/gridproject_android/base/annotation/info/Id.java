package com.sydetia.gridproject_android.base.annotation.info;

/**
 * 描述: 表的主键字段
 */
public class Id extends TableField {
}
