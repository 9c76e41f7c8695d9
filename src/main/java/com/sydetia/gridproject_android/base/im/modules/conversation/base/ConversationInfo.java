/*
 * One row of the conversation list. Its fields are set only in the constructor and cannot be
 * changed afterwards.
 */
package com.sydetia.gridproject_android.base.im.modules.conversation.base;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;

/**
 * 会话列表的一行：类型、会话ID、标题、是否置顶、最后一条消息
 */
public class ConversationInfo {
    private final TIMConversationType type;
    private final String id;
    private final String title;
    private final boolean top;
    /**
     * This may be null. ConversationListLayout then shows an empty summary and an empty time.
     */
    private final TIMMessage lastMessage;

    public ConversationInfo(TIMConversationType type, String id, String title, boolean top, TIMMessage lastMessage) {
        this.type = type;
        this.id = id;
        this.title = title;
        this.top = top;
        this.lastMessage = lastMessage;
    }

    public TIMConversationType getType() {
        return type;
    }

    /**
     * Only the Group type counts as a group; every other type returns false.
     */
    public boolean isGroup() {
        return type == TIMConversationType.Group;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isTop() {
        return top;
    }

    public TIMMessage getLastMessage() {
        return lastMessage;
    }
}
