/*
 * Defines the MVP roles for loading all community tasks, shaped like CommunitySubTaskContract: a
 * Model giving an Observable of raw String responses, a View taking one String in showList, and a
 * Presenter typed on both.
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

public interface CommunityTaskContract {
    interface Model extends BaseModel {
        Observable<String> getAllCommunityTasks(Map params);
    }

    interface View extends BaseView {
        void showList(String baseResp);
    }

    abstract class Presenter  extends BasePresenter<View, Model> {
        /**
         * Widgets arrive as arguments on each call: the adapter to fill, the refresh layout and
         * the no-data TextView, plus two flags for the loading indicator and list decoration.
         */
        public abstract void getAllCommunityTasks(boolean isShowLoading,CommunityMainTaskAdapter adapter,Map params,boolean isAddDecoration, TwinklingRefreshLayout refreshLayout, TextView noDataTxt);
    }
}
