/*
 * Holds one task of the task list as a Serializable Item with a wide set of fields. These cover
 * ids tying it to parent, root and additional records; creator, receiver and executor data;
 * completion, on-site and closing details; time strings; counters; and int flags. Public string
 * constants, each equal to its own name, give the task status values to compare against the
 * taskStatus string. All fields are set and read through plain accessors with no validation, and
 * getItemLayoutId reports item_tasks as the row layout.
 */
package com.sydetia.gridproject_android.base.item.events;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.item.Item;

import java.io.Serializable;

public class AllTasksItem extends Item implements Serializable {

    /**
     * Each constant's value is identical to its identifier, so a status string matches only by
     * exact, case-sensitive text. Compare with equals, since taskStatus is a plain String and may
     * hold a value outside this set.
     */
    public static final String WAITING_ASSIGNMENT = "WAITING_ASSIGNMENT";
    public static final String WAITING_RECEIVE = "WAITING_RECEIVE";
    public static final String PROCESSING = "PROCESSING";
    /**
     * RETURN and RETURN_HANDLING are distinct values, and a prefix or contains check for RETURN
     * would also match RETURN_HANDLING.
     */
    public static final String RETURN = "RETURN";
    public static final String RETURN_HANDLING = "RETURN_HANDLING";
    public static final String WAITING_COMPLETED_CHECK = "WAITING_COMPLETED_CHECK";
    /**
     * The WAITING_*_CHECK constants and WAITING_ONSITE_UNAUDIT differ only in their middle words,
     * so each must be matched whole.
     */
    public static final String WAITING_ONSITE_CHECK = "WAITING_ONSITE_CHECK";
    public static final String WAITING_HIGHERUP_CHECK ="WAITING_HIGHERUP_CHECK";
    public static final String WAITING_ONSITE_UNAUDIT = "WAITING_ONSITE_UNAUDIT";
    public static final String CLOSED = "CLOSED";//结案状态
    /**
     * Declaring HIGHERUP_COMPLETED_REJECT after CLOSED carries no ordering meaning; these are
     * plain strings, not an enum.
     */
    public static final String HIGHERUP_COMPLETED_REJECT = "HIGHERUP_COMPLETED_REJECT";

    /**
     * onsiteStaff, completeLowerCreator and completeLowerTime are kept as strings with no link to
     * the other staff or time fields.
     */
    private String onsiteStaff;
    private String completeLowerCreator;
    private String completeLowerTime;
    private String subEventName;
    private String eventName;
    private String executorName;
    private String taskGis;
    private String taskAddress;
    /**
     * imgUrl is a single string; this class holds no list of images, unlike the picture list in
     * AllEventsItem.
     */
    private String imgUrl;
    private String taskDetail;
    /**
     * completedDeadline and completedTime are unparsed strings, so nothing here checks that
     * completion falls before the deadline.
     */
    private String completedDeadline;
    private String completedTime;
    private String taskTitle;
    /**
     * Like every int field here, additionalId reads 0 until set, so 0 also stands for no id.
     */
    private int additionalId;
    private String advice;
    /**
     * closeFollowup and closeOnCreate are ints, not booleans; any int is accepted, and an unset
     * one reads 0.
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
     * createby and createbyUname are stored independently, as are receiver/receiverUname and
     * executor/executorName; setting one of a pair leaves the other unchanged.
     */
    private String createby;
    private String createbyUname;
    private String executor;
    /**
     * flagPraise and flagSupplement are int flags that default to 0; no setter limits them to 0 or
     * 1.
     */
    private int flagPraise;
    private int flagSupplement;

    /**
     * id is the only field that the second constructor sets.
     */
    private int id;
    private String jobNumber;
    private String modifyby;
    private String onsiteDetail;
    private String onsiteResult;
    /**
     * parentId and rootTaskId are separate ints; nothing here checks that they agree, and an unset
     * one reads 0.
     */
    private int parentId;
    private String receivedTime;
    private String receiver;
    private String receiverUname;
    private int rootTaskId;
    private String source;
    /**
     * superviseCount, taskBase and taskLevel accept any int, including negative ones, and default
     * to 0.
     */
    private int superviseCount;
    private int taskBase;
    private int taskLevel;
    /**
     * Holds the status as free text; the constants above are the named values to compare it
     * against with equals.
     */
    private String taskStatus;
    private String taskSubType;
    private String taskType;
    private String urgency;
    /**
     * The explicit no-arg constructor keeps new AllTasksItem() available, because declaring the id
     * constructor removes the implicit default one; it leaves each String null and each int 0.
     */
    public AllTasksItem() {
    }

    /**
     * Builds an item carrying only its id, with all other fields null or 0. Because equals is not
     * overridden, such an item is not equal to a full item with the same id.
     */
    public AllTasksItem(int id) {
        this.id = id;
    }

    public String getOnsiteStaff() {
        return onsiteStaff;
    }

    public void setOnsiteStaff(String onsiteStaff) {
        this.onsiteStaff = onsiteStaff;
    }

    public String getCompleteLowerCreator() {
        return completeLowerCreator;
    }

    public void setCompleteLowerCreator(String completeLowerCreator) {
        this.completeLowerCreator = completeLowerCreator;
    }

    public String getCompleteLowerTime() {
        return completeLowerTime;
    }

    public void setCompleteLowerTime(String completeLowerTime) {
        this.completeLowerTime = completeLowerTime;
    }

    public String getSubEventName() {
        return subEventName;
    }

    public void setSubEventName(String subEventName) {
        this.subEventName = subEventName;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getExecutorName() {
        return executorName;
    }

    public void setExecutorName(String executorName) {
        this.executorName = executorName;
    }

    public String getTaskGis() {
        return taskGis;
    }

    public void setTaskGis(String taskGis) {
        this.taskGis = taskGis;
    }

    public String getTaskAddress() {
        return taskAddress;
    }

    public void setTaskAddress(String taskAddress) {
        this.taskAddress = taskAddress;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTaskDetail() {
        return taskDetail;
    }

    public void setTaskDetail(String taskDetail) {
        this.taskDetail = taskDetail;
    }

    public String getCompletedDeadline() {
        return completedDeadline;
    }

    public void setCompletedDeadline(String completedDeadline) {
        this.completedDeadline = completedDeadline;
    }

    public String getCompletedTime() {
        return completedTime;
    }

    public void setCompletedTime(String completedTime) {
        this.completedTime = completedTime;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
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

    /**
     * setId overwrites the id given to the constructor; nothing keeps the id fixed after creation.
     */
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

    /**
     * Accepts any string without checking, including null or values outside the status constants.
     */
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
     * Reports item_tasks as this item's row layout; the value does not vary with taskStatus or any
     * other field.
     */
    @Override
    public int getItemLayoutId() {
        return R.layout.item_tasks;
    }


}
