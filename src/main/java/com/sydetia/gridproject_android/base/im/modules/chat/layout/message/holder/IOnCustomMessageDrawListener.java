/*
 * Draws a message whose first element is not text into the given content area.
 */
package com.sydetia.gridproject_android.base.im.modules.chat.layout.message.holder;

import com.sydetia.gridproject_android.base.im.modules.message.MessageInfo;

/**
 * 绘制自定义消息
 */
public interface IOnCustomMessageDrawListener {
    void onDraw(ICustomMessageViewGroup parent, MessageInfo info);
}
