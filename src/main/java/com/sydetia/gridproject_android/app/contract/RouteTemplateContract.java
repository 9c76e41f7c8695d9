/*
 * Declares the model, view and presenter types for fetching a route template and a route's info.
 * Both view callbacks take a RouteTemplateInfoItem, so the two queries produce results of the same
 * item type.
 */
package com.sydetia.gridproject_android.app.contract;

import com.sydetia.gridproject_android.base.item.RouteTemplateInfoItem;
import com.zalritra.common.base.BaseModel;
import com.zalritra.common.base.BasePresenter;
import com.zalritra.common.base.BaseView;

import io.reactivex.Observable;

import java.util.Map;

public interface RouteTemplateContract {

    interface Model extends BaseModel {
       Observable<String> queryRouteInfo(Map<String,Object>para);
       /**
        * Takes no parameters, unlike queryRouteInfo, which takes an Object-valued map.
        */
       Observable<String> queryRouteTemplate();
    }

    interface View extends BaseView {
    void queryTmpSuccess(RouteTemplateInfoItem t);
    void queryInfoSuccess(RouteTemplateInfoItem t);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void queryRouteInfo(Map<String,Object>para);
        public abstract void queryRouteTemplate();
    }
}
