/*
 * Mutable list row for a room that can be linked to an event, holding its id, address and use type
 * name, each with a getter and setter. As an Item subclass, it tells the list which row layout to
 * use through getItemLayoutId.
 */
package com.sydetia.gridproject_android.base.item.events;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.item.Item;

/**
 * 可关联的房屋（事件关联对象）
 */
public class ObjRoomItem extends Item {
    private int roomId;
    private String address;
    private String useTypeName;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUseTypeName() {
        return useTypeName;
    }

    public void setUseTypeName(String useTypeName) {
        this.useTypeName = useTypeName;
    }

    /**
     * The returned id decides which layout this row is bound to, so the view ids that are filled
     * must exist in item_house.
     */
    @Override
    public int getItemLayoutId() {
        return R.layout.item_house;
    }
}
