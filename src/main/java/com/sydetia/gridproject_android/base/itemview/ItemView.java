/*
 * Contract for list row views: findViewsByIds caches child views first, then setObject binds each
 * item with its position and click listener.
 */
package com.sydetia.gridproject_android.base.itemview;

import android.os.Bundle;

import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.item.Item;

public interface ItemView {
    /**
     * 找到ItemView中所有的View
     *findViewById放在这一步
     */
    void findViewsByIds(Bundle bundle);
    /**
     * 将item中对象和显示label的view设定对应关系
     *
     * 设置对象放在这一步
     */
    void setObject(Item item, int position, ItemAdapter.OnViewClickListener onViewClickListener);

}
