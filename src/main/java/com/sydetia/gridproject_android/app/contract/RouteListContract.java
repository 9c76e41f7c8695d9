/*
 * Declares the model, view and presenter types for a route list screen with two queries: route
 * state and a pageable route list. The model returns each response as an Observable of String,
 * while the view callbacks take typed results, a RouteTemplateInfoItem for the state and an
 * ArrayList of Item for the list. Presenter methods return void and receive the widgets they work
 * with as arguments.
 */
package com.sydetia.gridproject_android.app.contract;

import android.app.Activity;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.item.Item;
import com.sydetia.gridproject_android.base.item.RouteTemplateInfoItem;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zalritra.common.base.BaseModel;
import com.zalritra.common.base.BasePresenter;
import com.zalritra.common.base.BaseView;
import com.zhy.autolayout.AutoRelativeLayout;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

public interface RouteListContract {

    interface Model extends BaseModel {
       /**
        * Takes no parameters, unlike queryRouteList, which takes an Object-valued map.
        */
       Observable<String> queryRouteState();
       Observable<String> queryRouteList(Map<String,Object>params);
    }

    interface View extends BaseView {
    void queryStateSuccess(RouteTemplateInfoItem mRouteTemplates);
    void queryListSuccess(ArrayList<Item>list);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void queryRouteState(RelativeLayout mRouteState);
        /**
         * Takes the Activity and eight other arguments, including the same RelativeLayout type
         * passed to queryRouteState, alongside the Object-valued parameter map and the isPulldown
         * flag.
         */
        public abstract void queryRouteList(RelativeLayout mRouteState,
                                            ListView mListView,
                                            Activity mActivity,
                                            AutoRelativeLayout noList,
                                            ItemAdapter mItemAdapter,
                                            Map<String,Object> params, boolean isPulldown,
                                            TwinklingRefreshLayout mRefreshLayout,
                                            TextView textView);
    }
}
