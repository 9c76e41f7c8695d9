/*
 * Declares a minimal model, view and presenter trio with one call, getBaiduData, whose String
 * response type matches the argument of the view method of the same name.
 */
package com.sydetia.gridproject_android.app.contract;

import com.zalritra.common.base.BaseModel;
import com.zalritra.common.base.BasePresenter;
import com.zalritra.common.base.BaseView;

import io.reactivex.Observable;

public interface TestContract {

    interface Model extends BaseModel {
    Observable<String> getBaiduData();
    }

    interface View extends BaseView {
    void getBaiduData(String s);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void getBaiduData();
    }



}
