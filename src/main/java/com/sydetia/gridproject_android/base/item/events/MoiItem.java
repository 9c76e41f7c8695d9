/*
 * Read-only record of one linked object: its attribute type, numeric id, type name, own name and
 * address. There are no setters, so an unset field reads as null, or as 0 for attrId.
 */
package com.sydetia.gridproject_android.base.item.events;

/** 任务的关联对象（居民、房屋、组织、部件） */
public class MoiItem {
    private String attrType;
    private int attrId;
    private String typeName;
    private String moiName;
    private String address;

    public String getAttrType() {
        return attrType;
    }

    public int getAttrId() {
        return attrId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getMoiName() {
        return moiName;
    }

    public String getAddress() {
        return address;
    }
}
