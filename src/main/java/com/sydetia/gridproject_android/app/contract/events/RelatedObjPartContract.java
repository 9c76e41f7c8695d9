/*
 * Declares the model, view and presenter types for querying rooms by area, laid out like
 * RelatedObjContract: the model returns an Observable of String and the view receives the result
 * as a String through showList.
 */
package com.sydetia.gridproject_android.app.contract.events;

import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zalritra.common.base.BaseModel;
import com.zalritra.common.base.BasePresenter;
import com.zalritra.common.base.BaseView;

import io.reactivex.Observable;

import java.util.Map;

public interface RelatedObjPartContract {

    interface Model extends BaseModel {
    Observable<String> queryRoomsByArea(Map<String,String> imap);
    }

    interface View extends BaseView {
    void showList(String list);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        /**
         * Parameter order matches queryRelatedObj: adapter, String map, refresh flag, refresh
         * layout.
         */
        public abstract void queryRoomsByArea(ItemAdapter adapter,Map<String,String>param,
                                             boolean isRefresh,
                                             TwinklingRefreshLayout refreshLayout);
    }
}
