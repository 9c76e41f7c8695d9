/*
 * Holds one task history record as a plain mutable bean. Its fields are ids for the on-site
 * record, task, root task and staff member, two status strings, and several time and text fields.
 * Unlike the other item classes it neither extends Item nor implements Serializable, so it has no
 * layout id and Java serialization of it fails as is.
 */
package com.sydetia.gridproject_android.base.item;

public class TaskHistoryItem {

    /**
     * The int ids (onsiteId, id, rootTaskId, staffId, taskId) default to 0 when never set, so 0
     * cannot be told apart from a missing id.
     */
    private int onsiteId;
    private String content;
    private String createTime;
    private int id;
    private int rootTaskId;
    private int staffId;
    private String staffMobile;
    private String staffName;
    private String staffUserCode;
    private int taskId;
    /**
     * Two separate status strings; nothing in this class checks them against each other or against
     * the status constants in AllTasksItem.
     */
    private String taskStatusIn;
    private String taskStatusOut;
    /**
     * createTime and taskTime are kept as unparsed strings in whatever format they were set with.
     */
    private String taskTime;
    private String title;

    public int getOnsiteId() {
        return onsiteId;
    }

    public void setOnsiteId(int onsiteId) {
        this.onsiteId = onsiteId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRootTaskId() {
        return rootTaskId;
    }

    public void setRootTaskId(int rootTaskId) {
        this.rootTaskId = rootTaskId;
    }

    public int getStaffId() {
        return staffId;
    }

    public void setStaffId(int staffId) {
        this.staffId = staffId;
    }

    public String getStaffMobile() {
        return staffMobile;
    }

    public void setStaffMobile(String staffMobile) {
        this.staffMobile = staffMobile;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getStaffUserCode() {
        return staffUserCode;
    }

    public void setStaffUserCode(String staffUserCode) {
        this.staffUserCode = staffUserCode;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getTaskStatusIn() {
        return taskStatusIn;
    }

    public void setTaskStatusIn(String taskStatusIn) {
        this.taskStatusIn = taskStatusIn;
    }

    public String getTaskStatusOut() {
        return taskStatusOut;
    }

    public void setTaskStatusOut(String taskStatusOut) {
        this.taskStatusOut = taskStatusOut;
    }

    public String getTaskTime() {
        return taskTime;
    }

    public void setTaskTime(String taskTime) {
        this.taskTime = taskTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
