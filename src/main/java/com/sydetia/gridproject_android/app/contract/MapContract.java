/*
 * Defines the MVP roles for querying an area for the map: the Model maps parameters to an
 * Observable of raw Strings.
 */
package com.sydetia.gridproject_android.app.contract;

import com.sydetia.gridproject_android.base.item.MapPathItem;
import com.zalritra.common.base.BaseModel;
import com.zalritra.common.base.BasePresenter;
import com.zalritra.common.base.BaseView;

import io.reactivex.Observable;

import java.util.Map;

public interface MapContract {
    interface Model extends BaseModel {
        Observable<String> queryArea(Map params);
    }

    interface View extends BaseView {
        /**
         * Unlike MainContract, which delivers a List, this callback receives a single parsed
         * MapPathItem.
         */
        void queryAreaSuccess(MapPathItem mapPathItemList);
    }

    abstract class Presenter extends BasePresenter<View, Model> {


        public abstract void queryArea(Map params);
    }
}
