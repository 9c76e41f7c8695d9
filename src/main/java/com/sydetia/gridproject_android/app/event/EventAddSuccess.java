package com.sydetia.gridproject_android.app.event;

/**
 * EventBus消息：新增/处理成功，订阅者据此刷新列表；what区分具体来源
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
