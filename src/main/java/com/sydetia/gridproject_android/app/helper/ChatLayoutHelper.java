/*
 * Customizes an IM chat screen with a renderer for custom messages and an input panel that sends
 * them. CustomMessageDraw decodes the first element of a custom message as JSON into
 * CustomMessageData and shows its text, or a fallback line holding the raw payload; on tap it
 * opens the link in a browser, but only for http or https. CustomInputFragment's two buttons each
 * serialize a default CustomMessageData and send it through the chat layout, so the renderer reads
 * back the same fields the buttons write.
 */
package com.sydetia.gridproject_android.app.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.MyApplication;
import com.sydetia.gridproject_android.base.im.modules.chat.ChatLayout;
import com.sydetia.gridproject_android.base.im.modules.chat.base.BaseInputFragment;
import com.sydetia.gridproject_android.base.im.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.sydetia.gridproject_android.base.im.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.sydetia.gridproject_android.base.im.modules.message.MessageInfo;
import com.sydetia.gridproject_android.base.im.modules.message.MessageInfoUtil;
import com.sydetia.gridproject_android.base.im.utils.ToastUtil;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMCustomElem;

public class ChatLayoutHelper {
    private static final String TAG = ChatLayoutHelper.class.getSimpleName();

    /**
     * Installs CustomMessageDraw on the message layout so custom messages are rendered by it.
     */
    public static void customizeChatLayout(Context context, ChatLayout layout) {
        //定义消息界面UI
        layout.getMessageLayout().setOnCustomMessageDrawListener(new CustomMessageDraw());
        layout.getInputLayout();
    }

    public static class CustomMessageDraw implements IOnCustomMessageDrawListener {
        @Override
        public void onDraw(ICustomMessageViewGroup viewGroup, MessageInfo msg) {
            // Assumes the first element is a TIMCustomElem; any other element type makes this cast
            // throw.
            TIMCustomElem customElem = (TIMCustomElem) msg.getTIMMessage().getElement(0);
            CustomMessageData data;
            // Malformed JSON is caught and treated like missing data, and fromJson can also return
            // null without throwing, hence the separate null check below.
            try {
                Gson gson = new Gson();
                data = gson.fromJson(new String(customElem.getData()), CustomMessageData.class);
            } catch (Exception e) {
                Log.e(TAG, "invalid json: " + new String(customElem.getData()));
                data = null;
            }
            if (data == null) {
                Log.e(TAG, "No Custom Data: " + new String(customElem.getData()));
            }
            //自定义消息显示界面
            LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
            View view = inflater.inflate(R.layout.test_custom_message_layout1, null, false);
            viewGroup.addMessageContentView(view);
            TextView textView = view.findViewById(R.id.test_custom_message_tv);

            // Fallback line carrying the raw payload; it is shown when decoding fails and is also
            // toasted on tap.
            String text = "不支持的自定义消息：" + new String(customElem.getData());
            if (data == null) {
                textView.setText(text);
            } else {
                textView.setText(data.text);
            }
            view.setClickable(true);
            // Copied into a final local because data is reassigned above, and the anonymous click
            // listener can only capture effectively final variables.
            CustomMessageData finalData1 = data;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //收到自定义消息后的点击事件
                    if (finalData1 == null) {
                        Log.e(TAG, "Do what?");
                        ToastUtil.toastShortMessage(text);
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(finalData1.link);
                    String scheme = uri.getScheme();
                    // A link with no scheme gives a null scheme, which fails both comparisons and
                    // is rejected just like a non-web scheme such as mailto.
                    if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                        Log.e(TAG, "Unsupported link: " + finalData1.link);
                        return;
                    }
                    intent.setData(uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // NEW_TASK is required because the activity is started from the application
                    // context, not from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.getInstance().startActivity(intent);
                }
            });

        }
    }


    /**
     * 自定义输入框
     */
    public static class CustomInputFragment extends BaseInputFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // 加载底部扩展栏自定义布局
            View baseView = inflater.inflate(R.layout.test_chat_input_custom_fragment, container, false);
            //自定义消息一
            Button send1 = baseView.findViewById(R.id.test_send_message_btn1);
            // Both buttons send the same message built from CustomMessageData's defaults, and
            // nothing is sent while the fragment has no chat layout.
            send1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.toastShortMessage("自定义的按钮1");
                    if (getChatLayout() != null) {
                        //调用ChatLayout发送自定义消息
                        CustomMessageData data = new CustomMessageData();
                        MessageInfo info = MessageInfoUtil.buildCustomMessage(new Gson().toJson(data));
                        getChatLayout().sendMessage(info, false);
                    }
                }
            });
            // 自定义消息二
            Button send2 = baseView.findViewById(R.id.test_send_message_btn2);
            send2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.toastShortMessage("自定义的按钮2");
                    if (getChatLayout() != null) {
                        //调用ChatLayout发送自定义消息
                        CustomMessageData data = new CustomMessageData();
                        MessageInfo info = MessageInfoUtil.buildCustomMessage(new Gson().toJson(data));
                        getChatLayout().sendMessage(info, false);
                    }
                }
            });
            return baseView;
        }
    }

    /**
     * Gson uses these field names as the JSON keys; onDraw reads back only text and link.
     */
    public static class CustomMessageData {
        int version = 1;
        String text = "欢迎加入云通信IM大家庭！";
        String link = "https://cloud.tencent.com/document/product/269/3794";
    }
}
