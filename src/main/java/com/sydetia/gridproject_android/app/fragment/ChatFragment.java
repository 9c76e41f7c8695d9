/*
 * Shows one chat conversation inside a ChatLayout. The ChatInfo comes from the host activity's
 * intent extra "chatInfo"; when it is missing no view is built and mChatLayout stays null.
 * initView sets defaults, applies ChatLayoutHelper's changes, and then binds the conversation. It
 * also wires the title bar's back button to finish the activity and adds message click handlers.
 * Pausing stops audio playback, and destroying the fragment exits the chat, but only if the layout
 * was created.
 */
package com.sydetia.gridproject_android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.helper.ChatLayoutHelper;
import com.sydetia.gridproject_android.base.im.base.BaseFragment;
import com.sydetia.gridproject_android.base.im.component.AudioPlayer;
import com.sydetia.gridproject_android.base.im.component.TitleBarLayout;
import com.sydetia.gridproject_android.base.im.modules.chat.ChatLayout;
import com.sydetia.gridproject_android.base.im.modules.chat.base.ChatInfo;
import com.sydetia.gridproject_android.base.im.modules.chat.layout.message.MessageLayout;
import com.sydetia.gridproject_android.base.im.modules.message.MessageInfo;
import com.tencent.imsdk.TIMConversationType;

public class ChatFragment extends BaseFragment {
    private View mBaseView;
    private ChatInfo mChatInfo;
    private ChatLayout mChatLayout;
    private TitleBarLayout mTitleBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mChatInfo = (ChatInfo) getActivity().getIntent().getSerializableExtra("chatInfo");
        if (mChatInfo == null) {
            // Returning null leaves the fragment with no view, which is why onDestroy checks
            // mChatLayout before using it.
            return null;
        }
        mBaseView = inflater.inflate(R.layout.chat_fragment, container, false);
        initView();
        return mBaseView;
    }

    private void initView() {
        mChatLayout = (ChatLayout) mBaseView.findViewById(R.id.chat_layout);

        mChatLayout.initDefault();

        // 会话界面自定义
        ChatLayoutHelper.customizeChatLayout(getActivity(), mChatLayout);
        // setChatInfo runs after initDefault and the helper's customization, so the conversation
        // is bound to the layout already set up.
        mChatLayout.setChatInfo(mChatInfo);

        mTitleBar = mChatLayout.getTitleBar();
        // The left title button closes the whole host activity, not just this fragment.
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        // Only one-to-one (C2C) conversations get a right-button listener.
        if (mChatInfo.getType() == TIMConversationType.C2C) {
            mTitleBar.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

        mChatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                // The popup menu gets the adapter position shifted down by one. For example, a
                // long click reported at position 3 opens the menu for index 2.
                mChatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                if (null == messageInfo) {
                    return;
                }
                if (messageInfo.getTIMMessage() == null) {
                    return;
                }

            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // AudioPlayer is a shared singleton, so this stops any recording that is playing once the
        // screen leaves the foreground.
        AudioPlayer.getInstance().stopPlayRecord();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // 没有会话信息时界面未创建
        if (mChatLayout != null) {
            mChatLayout.exitChat();
        }
    }

}
