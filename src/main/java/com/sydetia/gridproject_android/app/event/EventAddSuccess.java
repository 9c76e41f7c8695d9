/*
 * Bus message carrying a success flag and an optional int what, which stays 0 unless setWhat is
 * called.
 */
package com.sydetia.gridproject_android.app.event;

/**
 * EventBus消息：新增或处理成功后通知列表刷新；what区分来源（90001：住户核查已确认）
 */
public class EventAddSuccess {
    public boolean success;
    private int what;

    public EventAddSuccess(boolean success) {
        this.success = success;
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }
}
