/*
 * Chat message passed between the layouts, wrapping the IM TIMMessage.
 */
package com.sydetia.gridproject_android.base.im.modules.message;

import com.tencent.imsdk.TIMMessage;

/**
 * 一条聊天消息（包装IM的TIMMessage）
 */
public class MessageInfo {
    /**
     * This is the only state. Every reader works through this TIMMessage.
     */
    private final TIMMessage timMessage;

    public MessageInfo(TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    public TIMMessage getTIMMessage() {
        return timMessage;
    }
}
