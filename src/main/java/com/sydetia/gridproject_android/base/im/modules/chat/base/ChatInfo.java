/*
 * Serializable description of the chat to open: conversation type, conversation id and the name
 * shown in the title bar.
 */
package com.sydetia.gridproject_android.base.im.modules.chat.base;

import com.tencent.imsdk.TIMConversationType;

import java.io.Serializable;

/**
 * 打开聊天页所需的会话信息：类型（单聊/群聊）、会话ID、标题
 */
public class ChatInfo implements Serializable {
    /**
     * Defaults to C2C, so a ChatInfo whose type is never set opens a one-to-one chat.
     */
    private TIMConversationType type = TIMConversationType.C2C;
    private String id;
    private String chatName;

    public TIMConversationType getType() {
        return type;
    }

    public void setType(TIMConversationType type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }
}
