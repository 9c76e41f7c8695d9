/*
 * One entry of the "my apps" list, filled by Gson from JSON and mapped by annotations to the
 * my_app table that DbUtils reads and rewrites.
 */
package com.sydetia.gridproject_android.base.dragset.bean;

import com.google.gson.annotations.SerializedName;
import com.sydetia.gridproject_android.base.annotation.sqlite.Id;
import com.sydetia.gridproject_android.base.annotation.sqlite.Property;
import com.sydetia.gridproject_android.base.annotation.sqlite.Table;

/**
 * "我的应用"中的一个功能项（配置文件 functions / defaultFunctions 中的一项），以 identifier 区分；
 * 本地按 _id 的顺序保存在表 my_app 中
 */
@Table(name = "my_app")
public class ItemBean {
    @Id(column = "_id")
    private int _id;
    /**
     * JSON key "identifier" and column "identifier" both map to itemId, so neither uses the field
     * name.
     */
    @SerializedName("identifier")
    @Property(column = "identifier")
    private String itemId;
    /**
     * Unannotated fields take their own names as column names under
     * FieldUtils.getPropertyColumnByField.
     */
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

    public String getName() {
        return name;
    }

    public String getImage_s() {
        return image_s;
    }

    public String getSource_Android() {
        return source_Android;
    }

    public int getQuanXian() {
        return quanXian;
    }
}
