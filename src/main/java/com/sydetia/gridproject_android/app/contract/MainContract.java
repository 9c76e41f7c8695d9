/*
 * Defines the MVP roles for loading area data on the main screen: the Model maps parameters to an
 * Observable of raw Strings.
 */
package com.sydetia.gridproject_android.app.contract;

import com.sydetia.gridproject_android.base.item.MapPathItem;
import com.zalritra.common.base.BaseModel;
import com.zalritra.common.base.BasePresenter;
import com.zalritra.common.base.BaseView;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public interface MainContract {
    interface Model extends BaseModel {
        Observable<String> queryArea(Map params);
    }

    interface View extends BaseView {
        /**
         * The View receives the result parsed into a List of MapPathItem, matching HouseContract's
         * queryAreaDone.
         */
        void queryAreaDone(List<MapPathItem> mapPathItemList);
    }

    abstract class Presenter extends BasePresenter<View, Model> {


        public abstract void queryArea(Map params);
    }
}
