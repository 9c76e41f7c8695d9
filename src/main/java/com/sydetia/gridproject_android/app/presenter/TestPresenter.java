/*
 * Passes the raw response of a single model request to the view, or shows a fixed error tip when
 * it fails.
 */
package com.sydetia.gridproject_android.app.presenter;

import com.sydetia.gridproject_android.app.contract.TestContract;

import io.reactivex.functions.Consumer;

public class TestPresenter extends TestContract.Presenter {


    @Override
    public void getBaiduData() {
        mRxManage.add(((TestContract.Model)mModel).getBaiduData().subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                // The body is handed over unparsed, with no code check.
                mView.getBaiduData(response);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.showErrorTip("操作失败");
            }
        }));
    }
}
