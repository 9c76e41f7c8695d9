/*
 * Conversation screen holding a conversation list. The list is rebuilt from LocalIMCloud when
 * initDefault runs and on each listener callback, until the view is detached. Pinning and deleting
 * go to LocalIMCloud by conversation type and id.
 */
package com.sydetia.gridproject_android.base.im.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.im.modules.conversation.base.ConversationInfo;
import com.tencent.imsdk.LocalIMCloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 会话页：标题与会话列表。列表随会话变化刷新，置顶的会话在前，其余由新到旧
 */
public class ConversationLayout extends LinearLayout {
    private final ConversationListLayout mConversationList;
    /**
     * A single listener object is kept so that onDetachedFromWindow removes the same instance that
     * initDefault added.
     */
    private final LocalIMCloud.Listener mRefreshListener = this::loadConversations;

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.conversation_layout, this);
        mConversationList = findViewById(R.id.conversation_list);
    }

    public void initDefault() {
        // The listener is registered before the first load so the list keeps refreshing
        // afterwards.
        LocalIMCloud.getInstance().addListener(mRefreshListener);
        loadConversations();
    }

    public ConversationListLayout getConversationList() {
        return mConversationList;
    }

    /** 置顶或取消置顶 */
    public void setConversationTop(int index, ConversationInfo conversation) {
        // Toggles based on the top flag in this ConversationInfo snapshot. Pinned becomes
        // unpinned, and unpinned becomes pinned.
        LocalIMCloud.getInstance().setConversationTop(conversation.getType(), conversation.getId(), !conversation.isTop());
    }

    public void deleteConversation(int index, ConversationInfo conversation) {
        LocalIMCloud.getInstance().deleteConversation(conversation.getType(), conversation.getId());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Paired with initDefault. Without this, callbacks would keep rebuilding the list of a
        // layout that is no longer shown.
        LocalIMCloud.getInstance().removeListener(mRefreshListener);
    }

    private void loadConversations() {
        List<ConversationInfo> list = new ArrayList<>();
        // Within each group, the sort below keeps the order from getConversationList. For example,
        // [A, B(top), C] becomes [B, A, C].
        for (LocalIMCloud.Conversation c : LocalIMCloud.getInstance().getConversationList()) {
            list.add(new ConversationInfo(c.getType(), c.getPeer(), c.getTitle(), c.isTop(), c.getLastMsg()));
        }
        // 稳定排序：置顶的在前，同组内保持由新到旧
        Collections.sort(list, (a, b) -> Boolean.compare(b.isTop(), a.isTop()));
        // The list view copies this list into its own data.
        mConversationList.setData(list);
    }
}
