package com.sydetia.gridproject_android.base.moniter;

import java.util.List;

/**
 * A device group of the video platform with the cameras that matched a name search, as
 * getDvcSearch lists them.
 */
public class SearchBean {
    private String name;
    private List<ChildsBean> childs;

    public String getName() {
        return name;
    }

    public List<ChildsBean> getChilds() {
        return childs;
    }

    public void setChilds(List<ChildsBean> childs) {
        this.childs = childs;
    }

    public static class ChildsBean {
        private String id;
        private String name;
        private int isOnline;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getIsOnline() {
            return isOnline;
        }
    }
}
