package com.sydetia.gridproject_android.app.event;

/**
 * EventBus事件：新增/修改/删除成功后通知列表刷新；what区分来源（如90001：任务反馈、核查完成）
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
