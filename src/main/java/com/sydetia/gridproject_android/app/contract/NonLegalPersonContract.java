/*
 * Defines the MVP roles for organisations: grid lookup, single-org query, add, edit and a paged
 * list, each driven by a parameter Map. queryGrids returns a Flowable, and the rest return
 * Observables of raw Strings. Grid and org queries reach the View parsed into Lists, while add,
 * edit and the list result stay raw Strings.
 */
package com.sydetia.gridproject_android.app.contract;

import android.widget.TextView;

import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.item.GridItem;
import com.sydetia.gridproject_android.base.item.Item;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zalritra.common.base.BaseModel;
import com.zalritra.common.base.BasePresenter;
import com.zalritra.common.base.BaseView;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public interface NonLegalPersonContract {
    interface Model extends BaseModel {
        Flowable<String> queryGrids(Map map);

        Observable<String> queryOrg(Map map);

        Observable<String> addOrg(Map map);

        Observable<String> editOrg(Map map);

        Observable<String> queryOrgs(Map map);

    }

    interface View extends BaseView {
        void queryGridsSuccess(List<GridItem> gridList);

        /**
         * A single-org query returns its result as a List of Item, not as a dedicated record type.
         */
        void queryOrgSuccess(List<Item> itemList);

        void addOrgSuccess(String user);
        void editOrgSuccess(String user);
        /**
         * Receives the raw response from queryOrgs for the caller to place in its list.
         */
        void showList(String list);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void queryGrids(Map map);

        public abstract void queryOrg(Map map);

        public abstract void addOrg(Map map);

        public abstract void editOrg(Map map);

        /**
         * This is the only method in this Presenter that takes widgets, with the same shape as
         * LegalPersonContract's queryCompanies.
         */
        public abstract void queryOrgs(ItemAdapter itemAdapter, Map map, boolean showLoading, TwinklingRefreshLayout refreshLayout, TextView tv_nodata);

    }
}
