package com.sydetia.gridproject_android.app.event;

/**
 * EventBus消息：新增、处理、核查等成功后通知列表刷新
 */
public class EventAddSuccess {
    public boolean success;

    public EventAddSuccess(boolean success) {
        this.success = success;
    }
}
