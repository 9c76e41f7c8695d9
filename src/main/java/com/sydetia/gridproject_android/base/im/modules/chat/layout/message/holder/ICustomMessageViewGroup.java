/*
 * Content area of one message row that a custom draw listener fills by adding views.
 */
package com.sydetia.gridproject_android.base.im.modules.chat.layout.message.holder;

import android.view.View;

/**
 * 自定义消息的内容区
 */
public interface ICustomMessageViewGroup {
    void addMessageContentView(View view);
}
