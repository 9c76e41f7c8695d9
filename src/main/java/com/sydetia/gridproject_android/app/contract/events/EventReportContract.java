/*
 * Declares the model, view and presenter types for reporting an event. They cover fetching event
 * categories and adding the event, either from a String map or, in the V2 form, from RequestBody
 * fields plus multipart parts. Categories come back through a Flowable, while both add calls use
 * Observables. The view receives the categories as a list of EventsDictItem and an add result as a
 * String.
 */
package com.sydetia.gridproject_android.app.contract.events;

import com.sydetia.gridproject_android.base.item.events.EventsDictItem;
import com.zalritra.common.base.BaseModel;
import com.zalritra.common.base.BasePresenter;
import com.zalritra.common.base.BaseView;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public interface EventReportContract {

    interface Model extends BaseModel {
        Flowable<String> queryEventCatgs(Map<String, String> mapParam);
        Observable<String> addNewEvent(Map<String, String> map);
        Observable<String> addNewEventV2( Map<String, RequestBody> bodyMap, List<MultipartBody.Part> parts);
    }

    interface View extends BaseView {
        void queryEventCatgsSuccess(List<EventsDictItem> list);
        void addSuccess(String str);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void queryEventCatgs(Map<String, String> map);
        public abstract void addNewEvent(Map<String, String> map);
        public abstract void addNewEventV2( Map<String, RequestBody> bodyMap, List<MultipartBody.Part> parts);
    }
}
