package com.sydetia.gridproject_android.base.item.events;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.item.Item;

/** 可关联到上报的居民 */
public class RelatedObjItem extends Item {
    private int residentId;
    private String name;
    private String householdAddr;

    public int getResidentId() {
        return residentId;
    }

    public String getName() {
        return name;
    }

    public String getHouseholdAddr() {
        return householdAddr;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_related_obj;
    }
}
