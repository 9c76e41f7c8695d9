/*
 * Mutable version-check result; both fields are strings, so isUpdate must be compared with
 * equals("2"), because == checks identity, not text.
 */
package com.sydetia.gridproject_android.base.item;

/**
 * 版本信息（versionNum 接口的 data）；isUpdate 为 "2" 时可稍后更新，其余为强制更新
 */
public class VersionItem {
    private String versionNum;
    private String isUpdate;

    public String getVersionNum() { return versionNum; }
    public void setVersionNum(String versionNum) { this.versionNum = versionNum; }
    public String getIsUpdate() { return isUpdate; }
    public void setIsUpdate(String isUpdate) { this.isUpdate = isUpdate; }
}
