/*
 * Defines the MVP roles for one company record: dictionary and grid lookups plus query, add and
 * edit calls, each taking a parameter Map. The View receives parsed types for the three queries
 * and raw Strings for add and edit. None of the presenter methods takes widgets, so every result
 * returns through the View callbacks.
 */
package com.sydetia.gridproject_android.app.contract;

import com.sydetia.gridproject_android.base.item.DictItem;
import com.sydetia.gridproject_android.base.item.GridItem;
import com.sydetia.gridproject_android.base.item.LegalPeopleItem;
import com.zalritra.common.base.BaseModel;
import com.zalritra.common.base.BasePresenter;
import com.zalritra.common.base.BaseView;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public interface NewLegalPersonContract {
    interface Model extends BaseModel {
        /**
         * The two lookups return Flowable, while the company calls below return Observable; all of
         * them emit raw Strings.
         */
        Flowable<String> queryDict(Map map);

        Flowable<String> queryGrids(Map map);

        Observable<String> queryCompany(Map map);

        Observable<String> addCompany(Map map);

        Observable<String> editCompany(Map map);

    }

    interface View extends BaseView {

        /**
         * Each lookup has its own callback, so the View can fill its choice lists as results
         * arrive from either call.
         */
        void queryDictSuccess(List<DictItem> dictList);

        void queryGridsSuccess(List<GridItem> gridList);

        void queryCompanySuccess(LegalPeopleItem legalPeopleItem);

        /**
         * The add callback takes the raw data String under a CallBack name, while the edit
         * callback uses a Success name.
         */
        void addCompanyCallBack(String data);

        void editCompanySuccess(String data);

    }

    /**
     * The Presenter has one method per Model call, with matching names and Map arguments.
     */
    abstract class Presenter extends BasePresenter<NewLegalPersonContract.View, NewLegalPersonContract.Model> {
        public abstract void queryDict(Map map);

        public abstract void queryGrids(Map map);

        public abstract void queryCompany(Map map);

        public abstract void addCompany(Map map);

        public abstract void editCompany(Map map);

    }
}
