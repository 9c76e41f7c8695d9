/*
 * Keeps MainActivity's behaviour except for one function item: when its Android source names
 * CommunityMainTaskActy, CommunitySubTaskActy opens with flag 2 instead, and every other item goes
 * to the parent.
 */
package com.sydetia.gridproject_android.app.acty;

import android.content.Intent;

import com.sydetia.gridproject_android.base.dragset.bean.ItemBean;

/**
 * 主界面（网格员）：与领导的主界面相同，首页只列出网格员可用的功能项；
 * 社区任务打开本网格的任务（CommunitySubTaskActy，flag 2）
 */
public class MainActy2 extends MainActivity {

    @Override
    protected void openFunction(ItemBean item) {
        if (CommunityMainTaskActy.class.getName().equals(item.getSource_Android())) {
            startActivity(new Intent(mContext, CommunitySubTaskActy.class).putExtra("flag", 2));
        } else {
            super.openFunction(item);
        }
    }
}
