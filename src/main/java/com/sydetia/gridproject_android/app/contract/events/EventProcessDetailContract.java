/*
 * Declares the model, view and presenter types for one query of an event's process detail. The
 * presenter and model take a String-to-String map, the model answers with an Observable of String,
 * and the view receives an EventProcessDetailItem.
 */
package com.sydetia.gridproject_android.app.contract.events;

import com.sydetia.gridproject_android.base.item.events.EventProcessDetailItem;
import com.zalritra.common.base.BaseModel;
import com.zalritra.common.base.BasePresenter;
import com.zalritra.common.base.BaseView;

import io.reactivex.Observable;

import java.util.Map;

public interface EventProcessDetailContract {

    interface Model extends BaseModel {
    Observable<String> queryEventProcessDetail(Map<String,String> map);
    }

    interface View extends BaseView {
    void queryEventProcessDetailSuccess(EventProcessDetailItem mInfo);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void queryEventProcessDetail(Map<String, String> map);
    }
}
