/*
 * Lists the organizations in the user's area, with pull-down refresh, pull-up paging and a search
 * by organization name. It keeps two page counters. pageOffSearch pages the unfiltered list, and
 * page pages the results of the current search term. Submitting a non-empty term through the
 * keyboard search or enter key sends a first search page and turns on search mode. Emptying the
 * field turns search mode off and reloads the unfiltered list. Every request goes through the
 * presenter's queryOrgs together with the adapter and the refresh layout, and both initView and
 * onResume start a refresh.
 */
package com.sydetia.gridproject_android.app.fragment.events;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.contract.NonLegalPersonContract;
import com.sydetia.gridproject_android.app.model.NonLegalPersonModel;
import com.sydetia.gridproject_android.app.presenter.events.ObjOrgnizePresenter;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.GridItem;
import com.sydetia.gridproject_android.base.item.Item;
import com.sydetia.gridproject_android.base.item.UserInfoItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.zalritra.common.base.BaseFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 关联对象/组织
public class ObjOrganizeFragment extends BaseFragment<ObjOrgnizePresenter, NonLegalPersonModel>
        implements NonLegalPersonContract.View {

    /**
     * Page number for search results. search() sets it to 1, and each load-more in search mode
     * increments it before sending.
     */
    private int page = 1;
    /**
     * Page number for the unfiltered list. It is reset to 1 on refresh and advanced by one on each
     * load-more outside search mode.
     */
    private int pageOffSearch = 1;
    /**
     * True from a search with a term until the field is emptied. While it is set, pull-down
     * refresh is ignored and load-more pages through the search term.
     */
    private boolean isInSearchMode = false;
    /**
     * The last submitted term, reused by load-more so that later pages keep the same filter.
     */
    private String searchTerm = "";
    private ItemAdapter adapter;
    private EditText searchET;
    private ImageView imgCancel;
    private ListView houseLV;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Read from the stored user info and sent with every request, searched or not.
     */
    private int areaId;

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void showList(String dataJsonStr) {

    }

    @Override
    public void showErrorTip(String errorTip) {

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_related_obj_orgnize;
    }


    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }


    @Override
    protected void initView() {
        searchET = (EditText) rootView.findViewById(R.id.search_key);
        imgCancel = (ImageView) rootView.findViewById(R.id.fh_iv_search_cancel);
        houseLV = (ListView) rootView.findViewById(R.id.fh_lv);
        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        adapter = new ItemAdapter(getActivity());

        houseLV.setAdapter(adapter);
        refreshLayout.setHeaderView(new ProgressLayout(getActivity()));
        BallPulseView loadMoreView = new BallPulseView(getActivity());
        loadMoreView.setAnimatingColor(Color.parseColor("#aaaaaa"));
        refreshLayout.setBottomView(loadMoreView);
        refreshLayout.setFloatRefresh(true);
        // Listeners are attached before startRefresh, so the refresh listener is already in place
        // when the first refresh is started.
        initListener();
        String jsonString = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", null);
        UserInfoItem infoItem = GsonUtil.getInstance().fromJson(jsonString, UserInfoItem.class);
        areaId = infoItem.getAreaId();
        refreshLayout.startRefresh();
        //-----取消按钮事件
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // setText("") runs afterTextChanged at once, which leaves search mode, reloads and
                // sets the normal icon; the next line then replaces that icon with the disabled
                // one.
                searchET.setText("");
                imgCancel.setImageResource(R.mipmap.btn_cancelsearch_disabled);
            }
        };
        // This is the same view as imgCancel.
        View cancelButton = rootView.findViewById(R.id.fh_iv_search_cancel);
        cancelButton.setOnClickListener(onClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen refreshes the list, but in search mode onRefresh only ends the
        // spinner, so the search results stay as they are.
        refreshLayout.startRefresh();
    }

    private void initListener() {

        houseLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // A pull-down does not re-run the search; it ends the spinner and keeps the
                // current results.
                if (isInSearchMode) {
                    refreshLayout.finishRefreshing();
                    return;
                }
                loadData(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                loadData(false);
            }
        });

        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                //判断是否为搜索键
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String searchStr = searchET.getText().toString().trim();
                    // A term that is empty after trimming, even one of only spaces, leaves search
                    // mode and reloads the unfiltered list instead of searching.
                    if (TextUtils.isEmpty(searchStr)) {
                        isInSearchMode = false;
                        loadData(true);
                    } else {
                        search(searchStr);
                        isInSearchMode = true;
                    }
                    closeBoard();
                    imgCancel.setImageResource(R.mipmap.btn_cancelsearch_normal);
                    return true;
                }
                return false;
            }
        });

        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an emptied field acts here, so typing a term does nothing until it is
                // submitted.
                if (TextUtils.isEmpty(s)) {
                    isInSearchMode = false;
                    loadData(true);
                    imgCancel.setImageResource(R.mipmap.btn_cancelsearch_normal);
                }
            }
        });

    }

    private void search(String searchStr) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("areaId", areaId);
        map.put("searchOrgName", searchStr);
        // The term is stored and page is set to 1, so that load-more in search mode continues from
        // page 2.
        searchTerm = searchStr;
        page = 1;
        map.put("startPage", page);
        map.put("pageSize", 10);
        // Passes true as the third argument, the same value loadData sends only for an unfiltered
        // refresh, and null as the last argument.
        mPresenter.queryOrgs(adapter, map, true, refreshLayout, null);
    }

    private void loadData(boolean isRefresh) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("areaId", areaId);

        // Example: after a search sets page to 1, the first load-more sends startPage 2 and the
        // next sends 3, each with the stored term.
        if (isInSearchMode) {
            map.put("searchOrgName", searchTerm);
            map.put("startPage", ++page);
        } else {
            int startPage = 1;
            // Example: a refresh sends startPage 1; the load-mores after it send 2 and then 3, and
            // pageOffSearch is left at the page just sent.
            if (isRefresh) {
                pageOffSearch = 1;
            } else {
                startPage = pageOffSearch + 1;
                pageOffSearch = startPage;
            }
            map.put("startPage", startPage);
        }
        map.put("pageSize", 10);
        // In search mode loadData is reached only with isRefresh false, because onRefresh returns
        // early and the other callers clear the flag first, so the flag is true only for an
        // unfiltered refresh.
        mPresenter.queryOrgs(adapter, map, (!isInSearchMode && isRefresh), refreshLayout, null);
    }

    @Override
    public void queryOrgSuccess(List<Item> itemList) {

    }

    @Override
    public void addOrgSuccess(String message) {

    }

    @Override
    public void editOrgSuccess(String message) {

    }

    @Override
    public void queryGridsSuccess(List<GridItem> gridItemList) {

    }

    @Override
    public void stopLoading() {

    }

}
