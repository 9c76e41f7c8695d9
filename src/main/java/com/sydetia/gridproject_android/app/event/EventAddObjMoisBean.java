/*
 * Holds four public values (attrType, moiName, address, attrId), all set by the one constructor;
 * toString prints them in name='value' form.
 */
package com.sydetia.gridproject_android.app.event;

public class EventAddObjMoisBean {
    @Override
    public String toString() {
        return "EventAddObjMoisBean{" +
                "attrType='" + attrType + '\'' +
                ", moiName='" + moiName + '\'' +
                ", address='" + address + '\'' +
                ", attrId='" + attrId + '\'' +
                '}';
    }

    public EventAddObjMoisBean(String attrType, String moiName, String address, int attrId) {
        this.attrType = attrType;
        this.moiName = moiName;
        this.address = address;
        this.attrId = attrId;
    }

    public String attrType;
    public String moiName;
    public String address;

    public int attrId;
}
