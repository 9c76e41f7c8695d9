/*
 * Defines the MVP roles for listing companies: the Model turns a parameter Map into an Observable
 * of raw String responses, and the View receives the list String through showList.
 */
package com.sydetia.gridproject_android.app.contract;

import android.widget.TextView;

import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zalritra.common.base.BaseModel;
import com.zalritra.common.base.BasePresenter;
import com.zalritra.common.base.BaseView;

import io.reactivex.Observable;

import java.util.Map;

public interface LegalPersonContract {
    interface Model extends BaseModel {
        Observable<String> queryCompanies(Map map);
    }

    interface View extends BaseView {
        void showList(String resultList);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        /**
         * Has the same argument shape as DailyContract's getDailyList: adapter, parameters,
         * loading flag, refresh layout and no-data TextView.
         */
        public abstract void queryCompanies(ItemAdapter itemAdapter, Map map, boolean showLoading, TwinklingRefreshLayout refreshLayout, TextView tvNodata);

    }
}
