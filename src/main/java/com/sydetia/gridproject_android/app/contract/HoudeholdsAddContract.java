/*
 * Defines the MVP roles for querying, adding and editing one resident, each driven by a parameter
 * Map that the Model turns into an Observable of raw Strings.
 */
package com.sydetia.gridproject_android.app.contract;

import com.sydetia.gridproject_android.base.item.HouseHoldsItem;
import com.zalritra.common.base.BaseModel;
import com.zalritra.common.base.BasePresenter;
import com.zalritra.common.base.BaseView;

import io.reactivex.Observable;

import java.util.Map;

public interface HoudeholdsAddContract {
    interface Model extends BaseModel {
        Observable<String> queryResident(Map map);

        Observable<String> addResident(Map map);

        Observable<String> editResident(Map map);
    }

    interface View extends BaseView {
        /**
         * Query results reach the View already parsed into a HouseHoldsItem, add success carries
         * no data, and edit success gets the raw String.
         */
        void querySuccess(HouseHoldsItem houseHoldsItem);

        void addSuccess();

        void editSuccess(String shopsList);
    }

    abstract class Presenter extends BasePresenter<HoudeholdsAddContract.View, HoudeholdsAddContract.Model> {
        /**
         * None of these presenter methods takes widgets, so results return only through the View
         * callbacks.
         */
        public abstract void queryResident(Map map);

        public abstract void addResident(Map map);

        public abstract void editResident(Map map);
    }
}
