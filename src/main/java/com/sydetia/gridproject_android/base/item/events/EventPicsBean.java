/*
 * Serializable holder of one picture path, exposed through a getter only.
 */
package com.sydetia.gridproject_android.base.item.events;

import java.io.Serializable;

/**
 * 事件图片
 */
public class EventPicsBean implements Serializable {
    private String picPath;

    public String getPicPath() {
        return picPath;
    }
}
