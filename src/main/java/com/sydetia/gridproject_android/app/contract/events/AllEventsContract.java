/*
 * Declares the model, view and presenter types for a refreshable list of all events, where the
 * model returns the raw response as an Observable of String and the view receives it as a String
 * through showList.
 */
package com.sydetia.gridproject_android.app.contract.events;

import android.widget.TextView;

import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zalritra.common.base.BaseModel;
import com.zalritra.common.base.BasePresenter;
import com.zalritra.common.base.BaseView;

import io.reactivex.Observable;

import java.util.Map;

public interface AllEventsContract {

    interface Model extends BaseModel {
    Observable<String> getAllEvents(Map<String,String> map);
    }

    interface View extends BaseView {
    void showList(String result);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        /**
         * Besides the adapter and refresh layout, takes an isView flag and a TextView named count,
         * and returns void.
         */
        public abstract void getAllEvents(boolean isRefresh, ItemAdapter itemAdapter, Map<String, String> imap,
                                             boolean isView, TwinklingRefreshLayout refresh,TextView count );
    }
}
