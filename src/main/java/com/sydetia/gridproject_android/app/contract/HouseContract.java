/*
 * Defines the MVP roles for house and building screens with four Model calls, each mapping a
 * parameter Map to an Observable of raw String responses. The View gets a raw list String, a
 * parsed BuildingTotalItem, a parsed list of MapPathItem for areas, and a bare completion signal
 * for houses. Two presenter methods take the widgets they drive as arguments, so callers must pass
 * live views.
 */
package com.sydetia.gridproject_android.app.contract;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydetia.gridproject_android.base.adapter.ExpandableListAdapter;
import com.sydetia.gridproject_android.base.item.BuildingTotalItem;
import com.sydetia.gridproject_android.base.item.MapPathItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zalritra.common.base.BaseModel;
import com.zalritra.common.base.BasePresenter;
import com.zalritra.common.base.BaseView;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public interface HouseContract {
    interface Model extends BaseModel {
        Observable<String> getHouseList(Map map);

        Observable<String> queryBuildingAndResident(Map map);

        Observable<String> queryArea(Map map);

        Observable<String> getHouseList2(Map map);
    }

    interface View extends BaseView {
        void showList(String baseResp);

        void queryBuildingAndResidentSuccess(BuildingTotalItem buildingTotalItem);

        void queryAreaDone(List<MapPathItem> mapPathList);

        void queryHousesDone();
    }

    abstract class Presenter extends BasePresenter<View, Model> {


        /**
         * The caller supplies a BaseQuickAdapter with its RecyclerView, a WebView and a Context,
         * plus a flag for whether a refresh is under way.
         */
        public abstract void getHouseList(BaseQuickAdapter baseQuickAdapter, Map map, boolean refreshing, TwinklingRefreshLayout refreshLayout, RecyclerView recy, WebView webView, Context context);



        /**
         * Only the refresh layout is passed in; the parsed result goes back through
         * queryBuildingAndResidentSuccess.
         */
        public abstract void queryBuildingAndResident(Map map, TwinklingRefreshLayout twinklingRefreshLayout);

        public abstract void queryArea(Map map);

        /**
         * The first parameter is written as android.view.View because the nested View interface
         * shadows that name in this scope; this variant feeds an ExpandableListAdapter and
         * ExpandableListView instead of a RecyclerView.
         */
        public abstract void getHouseList2(android.view.View noDataView, Activity activity, ExpandableListAdapter adapter, Map map, ExpandableListView expandableListView, WebView webView);
    }

}
