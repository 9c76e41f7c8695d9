/*
 * Defines the MVP roles for loading community sub-tasks: a Model returning raw String responses as
 * an RxJava Observable, a View receiving one String in showList, and a Presenter typed on both.
 */
package com.sydetia.gridproject_android.app.contract;

import android.widget.TextView;

import com.sydetia.gridproject_android.base.adapter.CommunityMainTaskAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zalritra.common.base.BaseModel;
import com.zalritra.common.base.BasePresenter;
import com.zalritra.common.base.BaseView;

import io.reactivex.Observable;

import java.util.Map;

public interface CommunitySubTaskContract {
    interface Model extends BaseModel {
        Observable<String> getSubTasks(Map params);
    }

    interface View extends BaseView {
        void showList(String baseResp);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        /**
         * The caller passes its own adapter, refresh layout and no-data TextView on each call
         * instead of the presenter holding them; the raw Map carries the request parameters.
         */
        public abstract void getSubTasks(boolean isShowLoading, CommunityMainTaskAdapter adapter, Map params, boolean isAddDecoration, TwinklingRefreshLayout refreshLayout, TextView noDataTxt);
    }
}
