/*
 * Chat input area with a text box and a send button. On click, non-blank text is turned into a
 * text MessageInfo and handed to the registered MessageHandler, and then the box is cleared.
 */
package com.sydetia.gridproject_android.base.im.modules.chat.layout.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.im.modules.message.MessageInfo;
import com.sydetia.gridproject_android.base.im.modules.message.MessageInfoUtil;

/**
 * 聊天输入区：输入框与发送按钮，空白内容不发送
 */
public class InputLayout extends LinearLayout {

    /**
     * Receives each message built from the typed text; ChatLayout installs one in initDefault.
     */
    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }

    private final EditText mTextInput;
    private MessageHandler mMessageHandler;

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.chat_input_layout, this);
        mTextInput = findViewById(R.id.chat_message_input);
        findViewById(R.id.send_btn).setOnClickListener(v -> {
            String text = mTextInput.getText().toString();
            // Whitespace-only text is ignored, and so is any click before a handler is set. In
            // both cases the typed text stays in the box.
            if (text.trim().isEmpty() || mMessageHandler == null) {
                return;
            }
            // The untrimmed text is sent, so leading and trailing spaces are kept in the message.
            mMessageHandler.sendMessage(MessageInfoUtil.buildTextMessage(text));
            // The box is cleared only after the message has been handed off.
            mTextInput.setText("");
        });
    }

    public void setMessageHandler(MessageHandler handler) {
        mMessageHandler = handler;
    }
}
