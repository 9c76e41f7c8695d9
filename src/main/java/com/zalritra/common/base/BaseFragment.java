/*
 * Base Fragment that inflates the subclass layout in onCreateView and creates the presenter and
 * model from its type arguments through TUtil. It then runs initPresenter and initView before
 * returning the root view. The presenter is recreated each time the view is, and it is destroyed
 * with the Fragment so its subscriptions are cancelled.
 */
package com.zalritra.common.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.zalritra.common.util.ToastUtil;

/**
 * @类名:BaseFragment
 * @描述:Fragment基类。T为Presenter，E为Model，由子类的泛型参数反射创建（不带泛型的子类两者为null）
 */
public abstract class BaseFragment<T extends BasePresenter, E extends BaseModel> extends Fragment {

    protected View rootView;
    protected T mPresenter;
    public E mModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResource(), container, false);
        // onCreateView can run again when the view is recreated, so the previous presenter's
        // subscriptions are cleared before it is replaced.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        mPresenter = TUtil.getT(this, BaseFragment.class, 0);
        mModel = TUtil.getT(this, BaseFragment.class, 1);
        if (mPresenter != null) {
            mPresenter.mContext = getActivity();
        }
        initPresenter();
        initView();
        return rootView;
    }

    /** 获取布局文件 */
    protected abstract int getLayoutResource();

    /** 简单页面无需mvp就不用管此方法即可 */
    public abstract void initPresenter();

    /** 初始化view */
    protected abstract void initView();

    public void showToast(String msg) {
        // Skipped when the Fragment is detached (no Activity) or the text is empty.
        if (!TextUtils.isEmpty(msg) && getActivity() != null) {
            ToastUtil.showShort(getActivity(), msg);
        }
    }

    /** 关闭软键盘 */
    public void closeBoard() {
        if (getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // rootView is null until onCreateView has run, which would leave no window token to use.
        if (imm != null && rootView != null) {
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }
}
