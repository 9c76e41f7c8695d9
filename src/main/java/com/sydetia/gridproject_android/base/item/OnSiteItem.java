/*
 * Mutable on-site check outcome; result is a String, so callers test it with equals against the
 * letter values given in the class comment.
 */
package com.sydetia.gridproject_android.base.item;

/** 现场核查结果：result为Y(通过)/N，detail为核查说明 */
public class OnSiteItem {
    private String result;
    private String detail;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
