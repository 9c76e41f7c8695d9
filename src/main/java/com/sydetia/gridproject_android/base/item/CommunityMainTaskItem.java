/*
 * Read-only record of one community task, shared by the main-task, sub-task and grid-worker task
 * lists; every field is exposed through a getter only.
 */
package com.sydetia.gridproject_android.base.item;

/**
 * 社区任务（主任务、子任务、网格员任务列表共用）
 */
public class CommunityMainTaskItem {
    private int id;
    private int typeId;
    private String typeName;
    private String createUserName;
    private String receiverUser;
    private String createTime;
    private String dueDate;
    private String desc;
    /**
     * Held as an int here, whereas CommunityTaskItem keeps its completion rate as a String, so
     * moving values between the two needs a conversion.
     */
    private int completionRate;
    private int status;//10：未下发，20：已下发，30：已完成
    private int overtimed;

    public int getId() { return id; }
    public int getTypeId() { return typeId; }
    public String getTypeName() { return typeName; }
    public String getCreateUserName() { return createUserName; }
    public String getReceiverUser() { return receiverUser; }
    public String getCreateTime() { return createTime; }
    public String getDueDate() { return dueDate; }
    public String getDesc() { return desc; }
    public int getCompletionRate() { return completionRate; }
    public int getStatus() { return status; }
    public int getOvertimed() { return overtimed; }
}
