/*
 * Defines the MVP roles for logging in and checking the version, each driven by a parameter Map.
 */
package com.sydetia.gridproject_android.app.contract;

import com.zalritra.common.base.BaseModel;
import com.zalritra.common.base.BasePresenter;
import com.zalritra.common.base.BaseView;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.Map;

public interface LoginContract {
    interface Model extends BaseModel {
        /**
         * Login is a Flowable, while versionNum is an Observable; both deliver raw Strings that
         * reach the View as loginSuccess and queryVersion.
         */
        Flowable<String> login(Map map);

        Observable<String> versionNum(Map map);
    }

    interface View extends BaseView {
        void loginSuccess(String userinfo);

        void queryVersion(String version);

    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void login(Map map);

        public abstract void versionNum(Map map);

    }
}
