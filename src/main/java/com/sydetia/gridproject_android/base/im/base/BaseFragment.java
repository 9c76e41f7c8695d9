package com.sydetia.gridproject_android.base.im.base;

import android.app.Fragment;

/**
 * 聊天模块的Fragment基类（平台Fragment：宿主用getFragmentManager()放入）
 */
public class BaseFragment extends Fragment {
}
