/*
 * Carries one available workflow action: its code, its display name, and an int telling whether a
 * next handler must be chosen. Serializable lets it be passed as a whole object.
 */
package com.sydetia.gridproject_android.base.item.events;

import java.io.Serializable;

/**
 * 工作流实体类  流程事件
 */
public class ProcessEventActionsBean implements Serializable {
    //动作
    private String eventAction;
    //动作名称
    private String eventActionName;
    //是否要下一个执行人
    private int needNextStaff;

    public String getEventAction() {
        return eventAction;
    }

    public void setEventAction(String eventAction) {
        this.eventAction = eventAction;
    }

    public String getEventActionName() {
        return eventActionName;
    }

    public void setEventActionName(String eventActionName) {
        this.eventActionName = eventActionName;
    }

    /**
     * Returned as the raw int; this class fixes no meaning for particular values.
     */
    public int getNeedNextStaff() {
        return needNextStaff;
    }

    public void setNeedNextStaff(int needNextStaff) {
        this.needNextStaff = needNextStaff;
    }
}
