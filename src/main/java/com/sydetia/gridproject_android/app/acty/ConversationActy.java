/*
 * Shows the instant-messaging conversation list inside a ConversationLayout. Tapping an item opens
 * ChatActivity with a ChatInfo built from that conversation. A long press opens a popup menu at
 * the item's vertical middle. The menu's actions come from the shared mConversationPopActions
 * list, which initPopMenuAction fills once during initView. Each time the menu opens,
 * showItemPopMenu relabels the pin action to match the conversation's pinned state, and each menu
 * closes itself after 10 seconds if still open.
 */
package com.sydetia.gridproject_android.app.acty;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.im.component.action.PopActionClickListener;
import com.sydetia.gridproject_android.base.im.component.action.PopDialogAdapter;
import com.sydetia.gridproject_android.base.im.component.action.PopMenuAction;
import com.sydetia.gridproject_android.base.im.modules.chat.base.ChatInfo;
import com.sydetia.gridproject_android.base.im.modules.conversation.ConversationLayout;
import com.sydetia.gridproject_android.base.im.modules.conversation.ConversationListLayout;
import com.sydetia.gridproject_android.base.im.modules.conversation.base.ConversationInfo;
import com.sydetia.gridproject_android.base.im.utils.PopWindowUtil;
import com.zalritra.common.base.BaseActivity;
import com.tencent.imsdk.TIMConversationType;

import java.util.ArrayList;
import java.util.List;

public class ConversationActy extends BaseActivity {

    private ConversationLayout mConversationLayout;
    private PopupWindow mConversationPopWindow;
    private PopDialogAdapter mConversationPopAdapter;
    private ListView mConversationPopList;
    /**
     * Shared by initPopMenuAction, which fills it, and by showItemPopMenu, which reads it and
     * renames its entries in place.
     */
    private List<PopMenuAction> mConversationPopActions = new ArrayList<>();
    private LinearLayout layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        mConversationLayout = findViewById(R.id.conversation_layout);
        layout = findViewById(R.id.layout);
        mConversationLayout.initDefault();
        mConversationLayout.getConversationList().setOnItemClickListener(new ConversationListLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ConversationInfo conversationInfo) {
                startChatActivity(conversationInfo);
            }
        });
        mConversationLayout.getConversationList().setOnItemLongClickListener(new ConversationListLayout.OnItemLongClickListener() {
            @Override
            public void OnItemLongClick(View view, int position, ConversationInfo conversationInfo) {
                startPopShow(view, position, conversationInfo);
            }
        });
        // Must run before any long press, otherwise showItemPopMenu sees an empty list and returns
        // without showing anything.
        initPopMenuAction();
    }

    private void startPopShow(View view, int position, final ConversationInfo conversationInfo) {
        // Offsets the popup to the item's vertical middle, e.g. an item at y 300 with height 120
        // gives a popup y of 360.
        int line = view.getHeight() / 2;
        showItemPopMenu(position, conversationInfo, view.getX(), view.getY() + line);
    }

    private void showItemPopMenu(final int position, final ConversationInfo conversationInfo, float x, float y) {
        if (mConversationPopActions == null || mConversationPopActions.size() == 0) {
            return;
        }
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_menu_layout, null);
        mConversationPopList = popView.findViewById(R.id.pop_menu_list);
        mConversationPopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // pos indexes mConversationPopActions directly, which works because the adapter is
                // given this same list as its data source.
                PopMenuAction action = mConversationPopActions.get(pos);
                if (action.getActionClickListener() != null) {
                    // Passes the conversation's list position and object, not the menu row, so the
                    // action knows which conversation to act on.
                    action.getActionClickListener().onActionClick(position, conversationInfo);
                }
                mConversationPopWindow.dismiss();
            }
        });
        // Because names are changed on the shared action objects, a label set here persists into
        // the next menu until this loop flips it back. If the conversation is pinned, an action
        // named like the chat_top resource is renamed to quit_chat_top, and otherwise the reverse
        // happens.
        for (int i = 0; i < mConversationPopActions.size(); i++) {
            PopMenuAction action = mConversationPopActions.get(i);
            if (conversationInfo.isTop()) {
                if (action.getActionName().equals(getResources().getString(R.string.chat_top))) {
                    action.setActionName(getResources().getString(R.string.quit_chat_top));
                }
            } else {
                if (action.getActionName().equals(getResources().getString(R.string.quit_chat_top))) {
                    action.setActionName(getResources().getString(R.string.chat_top));
                }
            }
        }
        mConversationPopAdapter = new PopDialogAdapter();
        mConversationPopList.setAdapter(mConversationPopAdapter);
        mConversationPopAdapter.setDataSource(mConversationPopActions);
        mConversationPopWindow = PopWindowUtil.popupWindow(popView, layout, (int) x, (int) y);
        // Captured in a final local so the delayed dismiss closes this particular window, even if
        // a later long press has replaced mConversationPopWindow.
        final PopupWindow popWindow = mConversationPopWindow;
        // Auto-dismisses the menu after 10000 ms if the user has not picked an action.
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                popWindow.dismiss();
            }
        }, 10000);
    }

    /**
     * Builds the pin action and the delete action. Clearing before addAll replaces the shared
     * list's contents, so calling this again does not duplicate entries.
     */
    private void initPopMenuAction() {
        List<PopMenuAction> actionList = new ArrayList<>();
        PopMenuAction action = new PopMenuAction();
        //置顶会话
        action.setActionName("置顶");
        action.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                // The cast relies on showItemPopMenu always passing the ConversationInfo as data.
                mConversationLayout.setConversationTop(position, (ConversationInfo) data);
            }
        });
        actionList.add(action);
        //删除会话
        action = new PopMenuAction();
        action.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                mConversationLayout.deleteConversation(position, (ConversationInfo) data);
            }
        });
        action.setActionName("删除聊天");
        actionList.add(action);
        mConversationPopActions.clear();
        mConversationPopActions.addAll(actionList);
    }

    /**
     * Group conversations map to TIMConversationType.Group and all others to C2C, and the id and
     * title travel to ChatActivity inside the "chatInfo" extra.
     */
    private void startChatActivity(ConversationInfo conversationInfo) {
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(conversationInfo.isGroup() ? TIMConversationType.Group : TIMConversationType.C2C);
        chatInfo.setId(conversationInfo.getId());
        chatInfo.setChatName(conversationInfo.getTitle());
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        // FLAG_ACTIVITY_NEW_TASK is added to the chat intent before it is started.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_conversation;
    }

    @Override
    public void initPresenter() {

    }

}
