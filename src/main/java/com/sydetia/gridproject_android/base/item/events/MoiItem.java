package com.sydetia.gridproject_android.base.item.events;

import java.io.Serializable;

/**
 * 涉及对象（居民、房屋、组织、部件）
 */
public class MoiItem implements Serializable {
    private String moiName;
    private String typeName;
    private String address;

    public String getMoiName() {
        return moiName;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getAddress() {
        return address;
    }
}
