/*
 * Base for platform fragments shown in the chat input's extension area. It gives subclasses a
 * ChatLayout reference through getChatLayout.
 */
package com.sydetia.gridproject_android.base.im.modules.chat.base;

import android.app.Fragment;

import com.sydetia.gridproject_android.base.im.modules.chat.ChatLayout;

/**
 * 输入区扩展栏Fragment的基类
 */
public class BaseInputFragment extends Fragment {
    private ChatLayout mChatLayout;

    public ChatLayout getChatLayout() {
        return mChatLayout;
    }
}
