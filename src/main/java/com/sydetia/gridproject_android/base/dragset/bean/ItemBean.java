package com.sydetia.gridproject_android.base.dragset.bean;

import com.google.gson.annotations.SerializedName;

/**
 * "我的应用"中的一个功能项（配置文件 functions / defaultFunctions 中的一项），以 identifier 区分
 */
public class ItemBean {
    @SerializedName("identifier")
    private String itemId;
    private String name;
    private String image_s;
    private String image_l;
    private String source_Android;
    private String source_iOS;
    private int action;
    private int enable;
    private int quanXian;

    public String getItemId() {
        return itemId;
    }
}
