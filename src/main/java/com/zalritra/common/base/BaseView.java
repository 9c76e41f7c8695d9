/*
 * Callbacks a view implements to show an error message and loading state.
 */
package com.zalritra.common.base;

/**
 * @类名:BaseView
 */

public interface BaseView {

    void showErrorTip(String msg);

    void showLoading(String title);

    void stopLoading();
}
