/*
 * Declares the model, view and presenter types for signing a treaty. The presenter and model take
 * an Object-valued parameter map, and the view's signTreaty callback carries no data.
 */
package com.sydetia.gridproject_android.app.contract;

import com.zalritra.common.base.BaseModel;
import com.zalritra.common.base.BasePresenter;
import com.zalritra.common.base.BaseView;

import io.reactivex.Observable;

import java.util.Map;

public interface TreatyContract {

    interface View extends BaseView {
        void signTreaty();
    }

    interface Model extends BaseModel {
        Observable<String> signTreaty(Map<String, Object> params);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        //契约签订
        public abstract void signTreaty(Map<String, Object> params);
    }



}
