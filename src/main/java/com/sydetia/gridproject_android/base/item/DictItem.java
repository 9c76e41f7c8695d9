/*
 * Mutable code-to-meaning pair, the basic unit of a dictionary list; both parts are strings and
 * either may be replaced.
 */
package com.sydetia.gridproject_android.base.item;

/**
 * 字典项：编码与含义
 */
public class DictItem {
    private String code;
    private String value;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
