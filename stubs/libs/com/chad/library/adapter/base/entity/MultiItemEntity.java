/*
 * Stands in for MultiItemEntity of BaseRecyclerViewAdapterHelper 2.x
 * (com.chad.library.adapter.base.entity), which no registry here serves in that version.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
