/*
 * Read-only detail of one community task: summary fields plus two nested lists, attached files and
 * per-resident check entries, where each entry wraps the resident's name and address. Getters
 * return the stored lists directly, so a caller that modifies one changes it for every other
 * holder of this object.
 */
package com.sydetia.gridproject_android.base.item;

import java.util.List;

/**
 * 社区任务详情
 */
public class CommunityTaskDetailtem {
    private String typeName;
    private String createUserName;
    private String areaName;
    private String gridName;
    private String createTime;
    private String dueDate;
    private String desc;
    private int completionRate;
    /**
     * status is an int, while each resident entry's checkStatus is a String, so the two are read
     * and compared in different ways.
     */
    private int status;
    private int overtimed;
    private int typeId;//0：任务反馈，1：居民核查
    private String completeDesc;
    private List<FileListBean> fileList;
    private List<GridResidentDOListBean> gridResidentDOList;

    public String getTypeName() { return typeName; }
    public String getCreateUserName() { return createUserName; }
    public String getAreaName() { return areaName; }
    public String getGridName() { return gridName; }
    public String getCreateTime() { return createTime; }
    public String getDueDate() { return dueDate; }
    public String getDesc() { return desc; }
    public int getCompletionRate() { return completionRate; }
    public int getStatus() { return status; }
    public int getOvertimed() { return overtimed; }
    public int getTypeId() { return typeId; }
    public String getCompleteDesc() { return completeDesc; }
    public List<FileListBean> getFileList() { return fileList; }
    public List<GridResidentDOListBean> getGridResidentDOList() { return gridResidentDOList; }

    /**
     * One attached file: a display name and a URI to download it from.
     */
    public static class FileListBean {
        private String fileName;
        private String fileDownloadUri;

        public String getFileName() { return fileName; }
        public String getFileDownloadUri() { return fileDownloadUri; }
    }

    /**
     * Links a resident to a task through the two ids, and records that resident's check status and
     * exception type name for the task.
     */
    public static class GridResidentDOListBean {
        private int residentId;
        private int taskId;
        private String checkStatus;
        private String exceptionTypeName;
        private ResidentDOBean residentDO;

        public int getResidentId() { return residentId; }
        public int getTaskId() { return taskId; }
        public String getCheckStatus() { return checkStatus; }
        public String getExceptionTypeName() { return exceptionTypeName; }
        public ResidentDOBean getResidentDO() { return residentDO; }

        /**
         * Carries only the resident's name and place of residence.
         */
        public static class ResidentDOBean {
            private String name;
            private String liveLocation;

            public String getName() { return name; }
            public String getLiveLocation() { return liveLocation; }
        }
    }
}
