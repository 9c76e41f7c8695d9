/*
 * Holds one device group under its department name, together with the list of its devices. The
 * nested DvcInfoListBean gives each device's id, name and online flag. Only the device list has a
 * setter, so a caller can replace a group's devices while the name stays as loaded.
 */
package com.sydetia.gridproject_android.base.moniter;

import java.util.List;

/**
 * A device group (department) of the video platform with its cameras, as getDvcGroups lists them.
 */
public class GroupListBean {
    private String deptName;
    private List<DvcInfoListBean> dvcInfoList;

    public String getDeptName() {
        return deptName;
    }

    public List<DvcInfoListBean> getDvcInfoList() {
        return dvcInfoList;
    }

    public void setDvcInfoList(List<DvcInfoListBean> dvcInfoList) {
        this.dvcInfoList = dvcInfoList;
    }

    public static class DvcInfoListBean {
        private String dvcId;
        private String dvcName;
        /**
         * Online state is an int rather than a boolean, so callers compare it against a number.
         */
        private int isOnline;

        public String getDvcId() {
            return dvcId;
        }

        public String getDvcName() {
            return dvcName;
        }

        public int getIsOnline() {
            return isOnline;
        }
    }
}
