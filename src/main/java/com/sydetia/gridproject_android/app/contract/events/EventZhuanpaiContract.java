/*
 * Declares the model, view and presenter types for two calls. queryAreaStaffs uses a Flowable and
 * an Object-valued map and yields a list of EventZhuapaiAreaStaffsItem. eventRotate uses an
 * Observable and a String-valued map and hands the view a String.
 */
package com.sydetia.gridproject_android.app.contract.events;

import com.sydetia.gridproject_android.base.item.events.EventZhuapaiAreaStaffsItem;
import com.zalritra.common.base.BaseModel;
import com.zalritra.common.base.BasePresenter;
import com.zalritra.common.base.BaseView;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public interface EventZhuanpaiContract {

    interface Model extends BaseModel {
        Flowable<String> queryAreaStaffs(Map<String, Object> map);
        Observable<String> eventRotate(Map<String, String> map);
    }

    interface View extends BaseView {
        void queryAreaStaffsSuccess(List<EventZhuapaiAreaStaffsItem> list);
        void eventRotateSuccess( String code);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void queryAreaStaffs(Map<String, Object> map);
        public abstract void eventRotate(Map<String, String> map);
    }
}
