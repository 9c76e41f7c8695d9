/*
 * Declares the model-view-presenter roles for a knowledge book screen. The Model returns each
 * query result as a String stream (Flowable). The Presenter is typed to one View and one Model
 * through BasePresenter and starts the three queries. The View gets callbacks for knowledge types
 * and document info, but none for the book list.
 */
package com.sydetia.gridproject_android.app.contract.knowledgebook;

import com.sydetia.gridproject_android.app.acty.KnowledgeListAdapter;
import com.sydetia.gridproject_android.base.item.DictDetailsItem;
import com.sydetia.gridproject_android.base.item.DictionaryItem;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zalritra.common.base.BaseModel;
import com.zalritra.common.base.BasePresenter;
import com.zalritra.common.base.BaseView;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

public interface KnowledgeBookContract {

    interface View extends BaseView {
        void queryKnowledgeTypesDone(List<DictionaryItem> dictionaryItems);
        void queryKbsDocInfoDone(DictDetailsItem dictDetailsItem);
    }

    interface Model extends BaseModel {
        Flowable<String> queryKnowledgeTypes(Map<String, Object> params);
        Flowable<String> getKnowledgeBookList(Map<String, Object> params);
        Flowable<String> queryKbsDocInfo(Map<String, Object> params);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void queryKnowledgeTypes();
        /**
         * The list query has no View callback, so the caller hands over the adapter and refresh
         * layout for the presenter to apply results and end loading on; isLoadMore separates a
         * next page from a first load.
         */
        public abstract void getKnowledgeBookList(Map<String, Object> params, KnowledgeListAdapter adapter, Boolean isLoadMore, TwinklingRefreshLayout refreshLayout);
        public abstract void queryKbsDocInfo(Map<String, Object> params);
    }
}
