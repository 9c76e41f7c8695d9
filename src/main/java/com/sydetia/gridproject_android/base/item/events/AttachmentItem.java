/*
 * Read-only attachment record of type, server path and name; picType is a String, so compare it by
 * text, for example equals("IMAGE").
 */
package com.sydetia.gridproject_android.base.item.events;

/** 任务/核查的附件：picType为IMAGE或AUDIO，picPath为服务端路径 */
public class AttachmentItem {
    private String picType;
    private String picPath;
    private String picName;

    public String getPicType() {
        return picType;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getPicName() {
        return picName;
    }
}
