/*
 * Declares the model, view and presenter types for two event actions, checking feedback and
 * dealing with an event, each in two forms. The plain forms send an Object-valued map. The V2
 * forms send a map of RequestBody values together with a list of MultipartBody parts. The view has
 * one success callback per action, not per form, and each receives a String.
 */
package com.sydetia.gridproject_android.app.contract.events;

import com.zalritra.common.base.BaseModel;
import com.zalritra.common.base.BasePresenter;
import com.zalritra.common.base.BaseView;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public interface EventDealCheckContract {
    interface Model extends BaseModel {
        Observable<String> checkFeedback(Map<String, Object> map);
        Observable<String> checkFeedbackV2(Map<String, RequestBody> bodyMap,
                                         List<MultipartBody.Part> parts);
        Observable<String> dealEvents(Map<String, Object> map);
        Observable<String> dealEventsV2(Map<String, RequestBody> bodyMap,
                                   List<MultipartBody.Part> parts);
    }

    interface View extends BaseView {
        void checkFeedbackSuccess(String str);
        void dealEventsSuccess(String str);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void checkFeedback(Map<String, Object> map);
        public abstract void checkFeedbackV2(Map<String, RequestBody> bodyMap,
                                         List<MultipartBody.Part> parts);
        public abstract void dealEvents(Map<String, Object> map);
        public abstract void dealEventsV2(Map<String, RequestBody> bodyMap,
                                       List<MultipartBody.Part> parts);
    }
}
