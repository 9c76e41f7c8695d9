/*
 * Read-only supervision entry: who created it, when, and what it says, all kept as strings.
 */
package com.sydetia.gridproject_android.base.item;

/** 督办记录 */
public class SuperviseItem {
    private String creatorName;
    private String superviseDatetime;
    private String content;

    public String getCreatorName() {
        return creatorName;
    }

    public String getSuperviseDatetime() {
        return superviseDatetime;
    }

    public String getContent() {
        return content;
    }
}
