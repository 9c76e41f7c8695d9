/*
 * Declares the model, view and presenter types for querying rooms, where the model returns the raw
 * response as an Observable of String and the view takes it as a String through showList.
 */
package com.sydetia.gridproject_android.app.contract;

import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zalritra.common.base.BaseModel;
import com.zalritra.common.base.BasePresenter;
import com.zalritra.common.base.BaseView;

import io.reactivex.Observable;

import java.util.Map;

public interface RoomContract {

    interface Model extends BaseModel {
       Observable<String> queryRooms(Map<String,String> imap);
    }

    interface View extends BaseView {
    void showList(String str);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        /**
         * Receives the adapter and refresh layout as arguments alongside the String parameter map
         * and refresh flag, and returns void.
         */
        public abstract void queryRooms(ItemAdapter itemAdapter, Map<String,String>param,boolean isRefresh,TwinklingRefreshLayout refreshLayout);
    }
}
