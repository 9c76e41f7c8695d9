/*
 * Defines the MVP roles for listing the residents of a room: the Model turns a parameter Map into
 * an Observable of raw String responses, and the View receives them through showList.
 */
package com.sydetia.gridproject_android.app.contract;

import android.widget.TextView;

import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.zalritra.common.base.BaseModel;
import com.zalritra.common.base.BasePresenter;
import com.zalritra.common.base.BaseView;

import io.reactivex.Observable;

import java.util.Map;

public interface HouseHoldsContract {
    interface Model extends BaseModel {
        Observable<String> queryResidentsInRoom(Map map);

    }

    interface View extends BaseView {
        void showList(String residentList);

    }

    abstract class Presenter extends BasePresenter<View, Model> {
        /**
         * Takes no refresh layout or loading flag, only the no-data TextView, the adapter and the
         * parameters.
         */
        public abstract void queryResidentsInRoom(TextView tv_nodata, ItemAdapter itemAdapter, Map map);

    }
}
