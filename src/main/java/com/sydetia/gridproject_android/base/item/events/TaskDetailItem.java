/*
 * Holds the full detail of one task as a mutable bean that is both an Item and Serializable,
 * filled through its setters and read back through its getters. The fields cover creation,
 * receipt, on-site handling, completion, closing and supervision data for the task, plus ids that
 * relate it to other tasks. All timestamps and deadlines stay Strings, and flags and counts stay
 * plain ints, so no parsing, ordering or range check happens here. getItemLayoutId returns 0
 * rather than a layout resource id.
 */
package com.sydetia.gridproject_android.base.item.events;

import com.sydetia.gridproject_android.base.item.Item;

import java.io.Serializable;

/**
 * Since no serialVersionUID is declared, Java serialization derives one from the class shape, so
 * adding, removing or retyping a field changes it.
 */
public class TaskDetailItem extends Item implements Serializable {


    /**
     * This and the other primitive int fields read 0 when never set, and that cannot be told apart
     * from a real 0.
     */
    private int additionalId;
    /**
     * superviseDatetime, createTime, receivedTime, onsiteDatetime and the two deadlines are
     * unparsed strings, so comparing a time against its deadline needs the caller to parse both in
     * the same format.
     */
    private String superviseDatetime;
    private String advice;
    /**
     * closeFollowup and closeOnCreate are ints used as flags; any int is accepted and no boolean
     * mapping is applied here.
     */
    private int closeFollowup;
    private int closeOnCreate;
    private String closeReason;
    private String closeRemarks;
    private String closeType;
    private String completeDetail;
    private String completeFollowup;
    private String completeResult;
    private String createTime;
    /**
     * createby and createbyUname are kept as separate fields, and so are receiver and
     * receiverUname; setting one never updates the other, so they can disagree.
     */
    private String createby;
    private String createbyUname;

    private String executor;
    /**
     * flagPraise and flagSupplement are plain ints with no enforced range.
     */
    private int flagPraise;
    private int flagSupplement;
    /**
     * id, parentId and rootTaskId are independent ints; nothing here checks that the parent or
     * root refers to an existing task.
     */
    private int id;
    private String jobNumber;
    private String modifyby;
    private String onsiteDetail;
    private String onsiteResult;
    private int parentId;
    private String receivedTime;
    private String receiver;
    private String receiverUname;
    private int rootTaskId;
    private String source;
    /**
     * A stored number only; there is no increment method, so a caller that wants to add one
     * supervision reads the count and writes back count + 1.
     */
    private int superviseCount;

    private String taskAddress;
    /**
     * taskBase and taskLevel are ints, while taskStatus, taskType, taskSubType and urgency are raw
     * strings; none is mapped to a label in this class.
     */
    private int taskBase;
    private String taskDetail;
    private int taskLevel;
    private String taskStatus;
    private String taskSubType;
    private String taskType;
    private String urgency;
    /**
     * eventName, subEventName and threeEventName are stored separately; the class never checks
     * that a sub-name fits its parent name.
     */
    private String eventName;
    private String subEventName;
    private String onsiteDatetime;
    private String completedDeadline;
    private String receivedDeadline;
    private String threeEventName;
    private String onsiteStaff;

    public String getThreeEventName() {
        return threeEventName;
    }

    public void setThreeEventName(String threeEventName) {
        this.threeEventName = threeEventName;
    }

    public String getOnsiteStaff() {
        return onsiteStaff;
    }

    public void setOnsiteStaff(String onsiteStaff) {
        this.onsiteStaff = onsiteStaff;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getSubEventName() {
        return subEventName;
    }

    public void setSubEventName(String subEventName) {
        this.subEventName = subEventName;
    }

    public String getOnsiteDatetime() {
        return onsiteDatetime;
    }

    public void setOnsiteDatetime(String onsiteDatetime) {
        this.onsiteDatetime = onsiteDatetime;
    }

    public String getCompletedDeadline() {
        return completedDeadline;
    }

    public void setCompletedDeadline(String completedDeadline) {
        this.completedDeadline = completedDeadline;
    }

    public String getReceivedDeadline() {
        return receivedDeadline;
    }

    public void setReceivedDeadline(String receivedDeadline) {
        this.receivedDeadline = receivedDeadline;
    }

    public String getSuperviseDatetime() {
        return superviseDatetime;
    }

    public void setSuperviseDatetime(String superviseDatetime) {
        this.superviseDatetime = superviseDatetime;
    }

    public String getTaskDetail() {
        return taskDetail;
    }

    public void setTaskDetail(String taskDetail) {
        this.taskDetail = taskDetail;
    }

    public int getAdditionalId() {
        return additionalId;
    }

    public void setAdditionalId(int additionalId) {
        this.additionalId = additionalId;
    }

    public String getAdvice() {
        return advice;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    public int getCloseFollowup() {
        return closeFollowup;
    }

    public void setCloseFollowup(int closeFollowup) {
        this.closeFollowup = closeFollowup;
    }

    public int getCloseOnCreate() {
        return closeOnCreate;
    }

    public void setCloseOnCreate(int closeOnCreate) {
        this.closeOnCreate = closeOnCreate;
    }

    public String getCloseReason() {
        return closeReason;
    }

    public void setCloseReason(String closeReason) {
        this.closeReason = closeReason;
    }

    public String getCloseRemarks() {
        return closeRemarks;
    }

    public void setCloseRemarks(String closeRemarks) {
        this.closeRemarks = closeRemarks;
    }

    public String getCloseType() {
        return closeType;
    }

    public void setCloseType(String closeType) {
        this.closeType = closeType;
    }

    public String getCompleteDetail() {
        return completeDetail;
    }

    public void setCompleteDetail(String completeDetail) {
        this.completeDetail = completeDetail;
    }

    public String getCompleteFollowup() {
        return completeFollowup;
    }

    public void setCompleteFollowup(String completeFollowup) {
        this.completeFollowup = completeFollowup;
    }

    public String getCompleteResult() {
        return completeResult;
    }

    public void setCompleteResult(String completeResult) {
        this.completeResult = completeResult;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateby() {
        return createby;
    }

    public void setCreateby(String createby) {
        this.createby = createby;
    }

    public String getCreatebyUname() {
        return createbyUname;
    }

    public void setCreatebyUname(String createbyUname) {
        this.createbyUname = createbyUname;
    }



    public String getExecutor() {
        return executor;
    }

    public void setExecutor(String executor) {
        this.executor = executor;
    }

    public int getFlagPraise() {
        return flagPraise;
    }

    public void setFlagPraise(int flagPraise) {
        this.flagPraise = flagPraise;
    }

    public int getFlagSupplement() {
        return flagSupplement;
    }

    public void setFlagSupplement(int flagSupplement) {
        this.flagSupplement = flagSupplement;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getModifyby() {
        return modifyby;
    }

    public void setModifyby(String modifyby) {
        this.modifyby = modifyby;
    }

    public String getOnsiteDetail() {
        return onsiteDetail;
    }

    public void setOnsiteDetail(String onsiteDetail) {
        this.onsiteDetail = onsiteDetail;
    }

    public String getOnsiteResult() {
        return onsiteResult;
    }

    public void setOnsiteResult(String onsiteResult) {
        this.onsiteResult = onsiteResult;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(String receivedTime) {
        this.receivedTime = receivedTime;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getReceiverUname() {
        return receiverUname;
    }

    public void setReceiverUname(String receiverUname) {
        this.receiverUname = receiverUname;
    }

    public int getRootTaskId() {
        return rootTaskId;
    }

    public void setRootTaskId(int rootTaskId) {
        this.rootTaskId = rootTaskId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getSuperviseCount() {
        return superviseCount;
    }

    public void setSuperviseCount(int superviseCount) {
        this.superviseCount = superviseCount;
    }

    public String getTaskAddress() {
        return taskAddress;
    }

    public void setTaskAddress(String taskAddress) {
        this.taskAddress = taskAddress;
    }

    public int getTaskBase() {
        return taskBase;
    }

    public void setTaskBase(int taskBase) {
        this.taskBase = taskBase;
    }


    public int getTaskLevel() {
        return taskLevel;
    }

    public void setTaskLevel(int taskLevel) {
        this.taskLevel = taskLevel;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getTaskSubType() {
        return taskSubType;
    }

    public void setTaskSubType(String taskSubType) {
        this.taskSubType = taskSubType;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getUrgency() {
        return urgency;
    }

    public void setUrgency(String urgency) {
        this.urgency = urgency;
    }

    /**
     * Returns 0 instead of an R.layout id, unlike the other item classes here, so anything that
     * picks a layout from this value gets 0 for task details.
     */
    @Override
    public int getItemLayoutId() {
        return 0;
    }
}
