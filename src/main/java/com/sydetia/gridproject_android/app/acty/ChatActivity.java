/*
 * Reads a ChatInfo from the "chatInfo" extra and, when one is present, puts a new ChatFragment
 * into the empty_view container; without it, the screen stays empty.
 */
package com.sydetia.gridproject_android.app.acty;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.fragment.ChatFragment;
import com.sydetia.gridproject_android.base.im.modules.chat.base.ChatInfo;
import com.zalritra.common.base.BaseActivity;

public class ChatActivity extends BaseActivity {
    private ChatInfo mChatInfo;
    private ChatFragment mChatFragment;

    @Override
    public int getLayoutId() {
        return R.layout.chat_activity;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        mChatInfo = (ChatInfo) intent.getSerializableExtra("chatInfo");
        if (mChatInfo == null) {
            return;
        }
        mChatFragment = new ChatFragment();
        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // commitAllowingStateLoss lets the commit go through even after state has been saved, at
        // the cost of losing this transaction if the state is later restored.
        transaction.replace(R.id.empty_view, mChatFragment).commitAllowingStateLoss();
    }
}
