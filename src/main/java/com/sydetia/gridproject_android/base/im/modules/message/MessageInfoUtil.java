/*
 * Builds outgoing messages. Each builder wraps its content in one element, adds it to a new
 * message from LocalIMCloud and returns it as a MessageInfo.
 */
package com.sydetia.gridproject_android.base.im.modules.message;

import com.tencent.imsdk.LocalIMCloud;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

/**
 * 构造待发送的消息
 */
public class MessageInfoUtil {

    public static MessageInfo buildTextMessage(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        return build(elem);
    }

    public static MessageInfo buildCustomMessage(String json) {
        TIMCustomElem elem = new TIMCustomElem();
        // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
        elem.setData(json.getBytes());
        return build(elem);
    }

    /**
     * Each built message holds exactly one element, which is the element the list and summary code
     * read at index 0.
     */
    private static MessageInfo build(TIMElem elem) {
        TIMMessage message = LocalIMCloud.getInstance().newMessage();
        message.addElement(elem);
        return new MessageInfo(message);
    }
}
