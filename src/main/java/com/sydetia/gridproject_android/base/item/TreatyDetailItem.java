/*
 * Read-only safety agreement detail: a numeric id, the version and creation date as strings, and
 * the agreement body as a rich-text string.
 */
package com.sydetia.gridproject_android.base.item;

/** 安全协议详情 (data of treaty/treatyDetail). */
public class TreatyDetailItem {
    private int id;
    private String version;
    private String createDate;
    private String treatyRichText;

    public int getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getTreatyRichText() {
        return treatyRichText;
    }
}
