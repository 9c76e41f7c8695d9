/*
 * Chat screen that combines a title bar, a message list and an input area. Once setChatInfo names
 * a conversation, the message list is rebuilt from LocalIMCloud immediately and again on each
 * listener callback. Text from the input area goes through sendMessage to LocalIMCloud. The
 * expected order is initDefault and setChatInfo before use, then exitChat when leaving.
 */
package com.sydetia.gridproject_android.base.im.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.im.component.AudioPlayer;
import com.sydetia.gridproject_android.base.im.component.TitleBarLayout;
import com.sydetia.gridproject_android.base.im.modules.chat.base.ChatInfo;
import com.sydetia.gridproject_android.base.im.modules.chat.layout.input.InputLayout;
import com.sydetia.gridproject_android.base.im.modules.chat.layout.message.MessageLayout;
import com.sydetia.gridproject_android.base.im.modules.message.MessageInfo;
import com.sydetia.gridproject_android.base.im.utils.ToastUtil;
import com.tencent.imsdk.LocalIMCloud;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页：标题栏、消息列表、输入区。消息列表随会话的消息变化刷新
 */
public class ChatLayout extends LinearLayout {
    private final TitleBarLayout mTitleBar;
    private final MessageLayout mMessageLayout;
    private final InputLayout mInputLayout;
    private ChatInfo mChatInfo;
    /**
     * A single listener object is kept in a field so that exitChat can remove exactly the instance
     * that setChatInfo added.
     */
    private final LocalIMCloud.Listener mRefreshListener = this::loadMessages;

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.chat_layout, this);
        mTitleBar = findViewById(R.id.chat_title_bar);
        mMessageLayout = findViewById(R.id.chat_message_layout);
        mInputLayout = findViewById(R.id.chat_input_layout);
    }

    public void initDefault() {
        // Without this call the input area has no handler, so the send button does nothing.
        mInputLayout.setMessageHandler(msg -> sendMessage(msg, false));
    }

    /**
     * This must run before sendMessage or any refresh, because both read mChatInfo.
     */
    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
        mTitleBar.setTitle(chatInfo.getChatName());
        LocalIMCloud.getInstance().addListener(mRefreshListener);
        // Loads the current messages at once, rather than leaving the list empty until the first
        // callback.
        loadMessages();
    }

    public TitleBarLayout getTitleBar() {
        return mTitleBar;
    }

    public MessageLayout getMessageLayout() {
        return mMessageLayout;
    }

    public InputLayout getInputLayout() {
        return mInputLayout;
    }

    public void sendMessage(MessageInfo msg, boolean retry) {
        // Sends to the conversation given by the current ChatInfo's type and id. On failure, a
        // short toast shows the error description. On success nothing happens here, and the retry
        // flag is not used.
        LocalIMCloud.getInstance().sendMessage(mChatInfo.getType(), mChatInfo.getId(), mChatInfo.getChatName(),
                msg.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                        ToastUtil.toastShortMessage("发送失败：" + desc);
                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                    }
                });
    }

    public void exitChat() {
        // Unregistering stops further callbacks from rebuilding this layout's list after the chat
        // is left.
        LocalIMCloud.getInstance().removeListener(mRefreshListener);
        AudioPlayer.getInstance().stopPlayRecord();
    }

    /**
     * Rebuilds the whole list on every call. Each TIMMessage for the conversation is wrapped in a
     * new MessageInfo, in the order getMessages returns them.
     */
    private void loadMessages() {
        List<MessageInfo> list = new ArrayList<>();
        for (TIMMessage m : LocalIMCloud.getInstance().getMessages(mChatInfo.getType(), mChatInfo.getId())) {
            list.add(new MessageInfo(m));
        }
        mMessageLayout.setData(list);
    }
}
