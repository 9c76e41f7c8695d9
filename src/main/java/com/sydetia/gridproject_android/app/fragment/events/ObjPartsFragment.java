/*
 * Lists the parts in the user's area, with pull-down refresh, pull-up paging and a search by part
 * name. It uses the same two-counter scheme: pageOffSearch pages the unfiltered list, and page
 * pages the results of the stored search name. A submitted non-empty name sends a first search
 * page and turns on search mode, and an emptied field reloads the unfiltered list. Requests go
 * through the presenter's queryRoomsByArea together with the adapter and the refresh layout. On
 * error a toast is shown and both refresh indicators are stopped.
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
import com.sydetia.gridproject_android.app.contract.events.RelatedObjPartContract;
import com.sydetia.gridproject_android.app.model.events.RelatedObjPartByAreaModel;
import com.sydetia.gridproject_android.app.presenter.events.ObjPartPresenter;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.UserInfoItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.zalritra.common.base.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public class ObjPartsFragment extends BaseFragment<ObjPartPresenter, RelatedObjPartByAreaModel>
        implements RelatedObjPartContract.View {

    /**
     * Search-result page number. search() sets it to 1, and load-more in search mode increments it
     * before sending.
     */
    private int page = 1;
    /**
     * Page number for the unfiltered list, reset to 1 on refresh and advanced on each load-more
     * outside search mode.
     */
    private int pageOffSearch = 1;
    /**
     * Set by the search key with a name and cleared when the field is empty. While it is set,
     * pull-down refresh sends no request.
     */
    private boolean isInSearchMode = false;
    /**
     * The last searched name, which load-more sends again so that later pages stay filtered.
     */
    private String searchName = "";
    private ItemAdapter adapter;
    private EditText searchET;
    private ImageView imgCancel;

    private ListView houseLV;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Taken from the stored user info and included in every request.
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
        // Both indicators are stopped because the failed request may have been a refresh or a
        // load-more.
        showToast(errorTip);
        refreshLayout.finishRefreshing();
        refreshLayout.finishLoadmore();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_related_obj_part;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void initView() {

        // The area is read first, because the refresh started at the end of initView builds
        // requests that need it.
        String jsonString = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", null);
        UserInfoItem infoItem = GsonUtil.getInstance().fromJson(jsonString, UserInfoItem.class);
        areaId = infoItem.getAreaId();

        searchET = (EditText) rootView.findViewById(R.id.search_key);
        imgCancel = (ImageView) rootView.findViewById(R.id.abdhi_iv_search_cancel);
        houseLV = (ListView) rootView.findViewById(R.id.abdhi_lv);
        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        adapter = new ItemAdapter(getActivity());

        houseLV.setAdapter(adapter);

        refreshLayout.setHeaderView(new ProgressLayout(getActivity()));
        BallPulseView loadMoreView = new BallPulseView(getActivity());
        loadMoreView.setAnimatingColor(Color.parseColor("#aaaaaa"));
        refreshLayout.setBottomView(loadMoreView);
        refreshLayout.setFloatRefresh(true);

        initListener();
        // The refresh starts after initListener, so the listener that runs loadData is already
        // attached.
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
                // In search mode a pull-down sends nothing and only ends the spinner, so the
                // search results stay on screen.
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
                    String name = searchET.getText().toString().trim();
                    // A name that is blank after trimming leaves search mode and reloads the
                    // unfiltered list.
                    if (TextUtils.isEmpty(name)) {
                        isInSearchMode = false;
                        loadData(true);
                    } else {
                        search(name);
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
                // Only an emptied field acts here, and this is also the path that the cancel
                // button's setText("") takes.
                if (TextUtils.isEmpty(s)) {
                    isInSearchMode = false;
                    loadData(true);
                    imgCancel.setImageResource(R.mipmap.btn_cancelsearch_normal);
                }
            }
        });
        //用于返回重置
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clearing the text runs afterTextChanged first, which reloads and sets the normal
                // icon; the disabled icon set next replaces it.
                searchET.setText("");
                imgCancel.setImageResource(R.mipmap.btn_cancelsearch_disabled);
            }
        };
        View cancelButton = rootView.findViewById(R.id.abdhi_iv_search_cancel);
        cancelButton.setOnClickListener(onClickListener);
    }


    private void search(String name) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("areaId", areaId);
        // The editor action calls search only with a non-empty name, so from that path the name
        // filter is always sent.
        if (!TextUtils.isEmpty(name)) {
            map.put("searchPartName", name);
        }
        searchName = name;
        // Resetting to 1 makes the next load-more in search mode ask for page 2.
        page = 1;
        map.put("startPage", page);
        map.put("pageSize", 10);
        mPresenter.queryRoomsByArea(adapter, map, true, refreshLayout);
    }

    private void loadData(boolean isRefresh) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("areaId", areaId);
        if (isInSearchMode) {
            map.put("searchPartName", searchName);
            // Example: after a search, the load-mores send startPage 2, then 3, each with
            // searchName.
            map.put("startPage", ++page);
        } else {
            int startPage = 1;
            // Example: a refresh sends startPage 1, then load-mores send 2 and 3, and
            // pageOffSearch keeps the last page sent.
            if (isRefresh) {
                pageOffSearch = 1;
            } else {
                startPage = pageOffSearch + 1;
                pageOffSearch = startPage;
            }
            map.put("startPage", startPage);
        }
        map.put("pageSize", 10);
        // The flag is true only for an unfiltered refresh; search mode reaches loadData only with
        // isRefresh false.
        mPresenter.queryRoomsByArea(adapter, map, (!isInSearchMode && isRefresh), refreshLayout);
    }

    @Override
    public void stopLoading() {

    }

}
