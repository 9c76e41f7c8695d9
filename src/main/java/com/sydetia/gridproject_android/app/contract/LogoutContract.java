/*
 * Defines the MVP roles for logging out: a parameterless Model call gives an Observable of a raw
 * String.
 */
package com.sydetia.gridproject_android.app.contract;

import com.zalritra.common.base.BaseModel;
import com.zalritra.common.base.BasePresenter;
import com.zalritra.common.base.BaseView;

import io.reactivex.Observable;

public interface LogoutContract {
    interface Model extends BaseModel {
        Observable<String> logout();

    }

    interface View extends BaseView {
        void logoutSuccess(String rs);

    }

    abstract class Presenter extends BasePresenter<View, Model> {
        /**
         * Takes no arguments; the outcome reaches the View as logoutSuccess.
         */
        public abstract void logout();

    }
}
