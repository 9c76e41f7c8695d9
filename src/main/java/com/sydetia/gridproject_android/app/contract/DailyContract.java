/*
 * Defines the MVP roles for the daily list: the Model turns a parameter Map into an Observable of
 * raw String responses, and the View receives a String through showList.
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

public interface DailyContract {
    interface Model extends BaseModel {
        Observable<String> getDailyList(Map map);
    }

    interface View extends BaseView {
        void showList(String shopsList);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        /**
         * Unlike the community contracts, there is no decoration flag here, and the ItemAdapter
         * comes first in the argument list.
         */
        public abstract void getDailyList(ItemAdapter itemAdapter, Map map, boolean showLoading, TwinklingRefreshLayout refreshLayout, TextView tv_nodata);
    }
}
