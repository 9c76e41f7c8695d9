/*
 * Turns the knowledge-book model's raw JSON responses into item lists and view callbacks. Each
 * method subscribes to one model stream, registers the subscription with mRxManage and checks that
 * the envelope's code is "0". It then either parses data with Gson or shows the server's message.
 * Every stream error ends in the shared failed consumer. The list call also stops the refresh
 * layout first and feeds rows into the caller's adapter rather than the view.
 */
package com.sydetia.gridproject_android.app.presenter.knowledgebook;

import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.sydetia.gridproject_android.app.acty.KnowledgeListAdapter;
import com.sydetia.gridproject_android.app.contract.knowledgebook.KnowledgeBookContract;
import com.sydetia.gridproject_android.base.item.DictDetailsItem;
import com.sydetia.gridproject_android.base.item.DictionaryItem;
import com.sydetia.gridproject_android.base.item.KnowledgeBookItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class KnowledgeBookPresenter extends KnowledgeBookContract.Presenter {

    /**
     * Shared error handler that shows one fixed failure tip, whatever the throwable. RxJava also
     * routes here any exception thrown inside a success consumer, such as a missing code key or
     * malformed JSON.
     */
    private final Consumer<Throwable> failed = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            mView.showErrorTip("操作失败");
        }
    };

    @Override
    public void queryKnowledgeTypes() {
        // Types are requested with an empty parameter map, and the data field is parsed directly
        // as an array.
        mRxManage.add(mModel.queryKnowledgeTypes(new HashMap<String, Object>()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                JSONObject object = new JSONObject(response);
                if ("0".equals(object.getString("code"))) {
                    List<DictionaryItem> list = GsonUtil.getInstance().fromJson(object.getJSONArray("data").toString(),
                            new TypeToken<List<DictionaryItem>>() {}.getType());
                    mView.queryKnowledgeTypesDone(list);
                } else {
                    mView.showErrorTip(object.getString("message"));
                }
            }
        }, failed));
    }

    /** refresh (named isLoadMore in the contract) is true where the screen asks for a first page: the rows are replaced. */
    @Override
    public void getKnowledgeBookList(Map<String, Object> params, final KnowledgeListAdapter adapter, final Boolean refresh, final TwinklingRefreshLayout refreshLayout) {
        mRxManage.add(mModel.getKnowledgeBookList(params).subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                // The layout is stopped before the code check, so the indicator also ends on
                // server errors. Both finish methods run because the same call serves
                // pull-to-refresh and load-more.
                finish(refreshLayout);
                JSONObject object = new JSONObject(response);
                if (!"0".equals(object.getString("code"))) {
                    mView.showErrorTip(object.getString("message"));
                    return;
                }
                // The docs array sits inside the data object, whereas the types call's data is
                // itself the array.
                List<KnowledgeBookItem> list = GsonUtil.getInstance().fromJson(object.getJSONObject("data").getJSONArray("docs").toString(),
                        new TypeToken<List<KnowledgeBookItem>>() {}.getType());
                // Rows go into the adapter's own list, which the screen keeps for its type filter.
                if (refresh) {
                    adapter.getData().clear();
                } else if (list.isEmpty()) {
                    mView.showErrorTip("到底啦");
                }
                // addData runs in every branch. Example: a refresh that returns 10 docs first
                // clears the old rows and then adds those 10. A load-more that returns 0 docs
                // shows the end-of-list tip and adds an empty list. refresh is unboxed by the if,
                // so it must not be null.
                adapter.addData(list);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // finish is called before failed so the refresh indicator stops even when the
                // request itself fails.
                finish(refreshLayout);
                failed.accept(throwable);
            }
        }));
    }

    @Override
    public void queryKbsDocInfo(Map<String, Object> params) {
        mRxManage.add(mModel.queryKbsDocInfo(params).subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                JSONObject object = new JSONObject(response);
                if ("0".equals(object.getString("code"))) {
                    // Here data is a single object, parsed straight into DictDetailsItem.
                    mView.queryKbsDocInfoDone(GsonUtil.getInstance().fromJson(object.getJSONObject("data").toString(), DictDetailsItem.class));
                } else {
                    mView.showErrorTip(object.getString("message"));
                }
            }
        }, failed));
    }

    /**
     * refreshLayout must be non-null, since both calls dereference it.
     */
    private static void finish(TwinklingRefreshLayout refreshLayout) {
        refreshLayout.finishRefreshing();
        refreshLayout.finishLoadmore();
    }
}
