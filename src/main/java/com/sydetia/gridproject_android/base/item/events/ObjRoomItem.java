package com.sydetia.gridproject_android.base.item.events;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.item.Item;

/** 可关联到上报的房屋 */
public class ObjRoomItem extends Item {
    private int roomId;
    private String address;
    private String useTypeName;

    public int getRoomId() {
        return roomId;
    }

    public String getAddress() {
        return address;
    }

    public String getUseTypeName() {
        return useTypeName;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_house;
    }
}
