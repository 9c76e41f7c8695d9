/*
 * Declares the model, view and presenter types for an event detail screen with four calls: loading
 * the detail, rotating the event, supervising it and sending it back. All of them take a
 * String-to-String map, and the model returns Observables of String. The view gets an
 * EventDetailItem for the detail but plain Strings for the other three.
 */
package com.sydetia.gridproject_android.app.contract.events;

import com.sydetia.gridproject_android.base.item.events.EventDetailItem;
import com.zalritra.common.base.BaseModel;
import com.zalritra.common.base.BasePresenter;
import com.zalritra.common.base.BaseView;

import io.reactivex.Observable;

import java.util.Map;

public interface EventDetailContract {

    interface Model extends BaseModel {
        Observable<String> getEventDetail(Map<String, String> map);
        Observable<String> eventRotate(Map<String, String> map);
        Observable<String> supervise(Map<String, String> map);
        Observable<String> eventSendBack(Map<String, String> map);
    }

    interface View extends BaseView {
        /**
         * Receives a single EventDetailItem despite the AllEvents in its name; it is the only
         * typed callback in this view.
         */
        void queryAllEventsSuccess(EventDetailItem mInfo);
        void eventRotateSuccess(String str);
        void superviseSuccess(String str);
        void eventSendBackSuccess(String str);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void getEventDetail(Map<String, String> map);
        public abstract void eventRotate(Map<String, String> map);
        public abstract void supervise(Map<String, String> map);
        public abstract void eventSendBack(Map<String, String> map);
    }
}
