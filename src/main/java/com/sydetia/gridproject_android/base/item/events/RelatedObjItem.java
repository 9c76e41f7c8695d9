/*
 * Mutable list row for a resident that can be linked to an event, holding the resident id, name
 * and household address, each with a getter and setter. As an Item subclass, it names its row
 * layout through getItemLayoutId.
 */
package com.sydetia.gridproject_android.base.item.events;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.item.Item;

/**
 * 可关联的居民（事件关联对象）
 */
public class RelatedObjItem extends Item {
    private int residentId;
    private String name;
    private String householdAddr;

    public int getResidentId() {
        return residentId;
    }

    public void setResidentId(int residentId) {
        this.residentId = residentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHouseholdAddr() {
        return householdAddr;
    }

    public void setHouseholdAddr(String householdAddr) {
        this.householdAddr = householdAddr;
    }

    /**
     * This row uses its own layout, so it is drawn differently from ObjRoomItem rows, which use
     * item_house.
     */
    @Override
    public int getItemLayoutId() {
        return R.layout.item_related_obj;
    }
}
