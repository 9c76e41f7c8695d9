/*
 * Lists the companies (legal persons) in the signed-in user's area in a paged ListView, with
 * pull-to-refresh, load-more and a keyword search box. The area comes from the user info JSON kept
 * in preferences. Each request is a parameter map with that area, a start page and a page size of
 * 10, handed to the presenter along with the adapter, the refresh layout and the tip view. The
 * listeners share two page counters and the isInSearchMode flag: submitting a search enters search
 * mode, emptying the box leaves it and reloads page one, and pull-down does nothing while
 * searching.
 */
package com.sydetia.gridproject_android.app.fragment;

import android.content.Intent;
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
import com.sydetia.gridproject_android.app.acty.NewLegalPersonActivity;
import com.sydetia.gridproject_android.app.contract.LegalPersonContract;
import com.sydetia.gridproject_android.app.model.LegalPersonModel;
import com.sydetia.gridproject_android.app.presenter.LegalPersonPresenter;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.LegalPeopleItem;
import com.sydetia.gridproject_android.base.item.UserInfoItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.zalritra.common.base.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public class LegalPrsonFragment extends BaseFragment<LegalPersonPresenter, LegalPersonModel> implements LegalPersonContract.View {
    private TextView tipTV;
    private EditText searchET;
    private ImageView searchCancelIV;
    private ListView houseLV;
    private TwinklingRefreshLayout refreshLayout;
    private ItemAdapter adapter;
    /**
     * Read from the stored user info in initView and sent as "areaId" in every query, both search
     * and normal.
     */
    private int areaId;
    //搜索模式的加载页数
    private int page = 1;
    //非搜索模式的加载页数
    private int pageOffSearch = 1;

    /**
     * True from a submitted search until the search box becomes empty. It decides which page
     * counter loadData advances, and it makes pull-down refresh finish without loading.
     */
    private boolean isInSearchMode = false;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_legal_person;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {

    }

    @Override
    protected void initView() {
        tipTV = (TextView) rootView.findViewById(R.id.flp_tv_tip);
        searchET = (EditText) rootView.findViewById(R.id.search_key);
        searchCancelIV = (ImageView) rootView.findViewById(R.id.flp_iv_search_cancel);
        houseLV = (ListView) rootView.findViewById(R.id.flp_lv);
        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refresh_layout);

        adapter = new ItemAdapter(getActivity());
        houseLV.setAdapter(adapter);

        //刷新头
        ProgressLayout headerView = new ProgressLayout(getActivity());
        refreshLayout.setHeaderView(headerView);
        //刷新尾
        BallPulseView bottomView = new BallPulseView(getActivity());
        bottomView.setAnimatingColor(Color.parseColor("#aaaaaa"));
        refreshLayout.setBottomView(bottomView);
        //悬浮刷新
        refreshLayout.setFloatRefresh(true);

        initListener();
        //获取areaId
        String userInfoStr = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", null);
        UserInfoItem userInfoItem = GsonUtil.getInstance().fromJson(userInfoStr, UserInfoItem.class);
        // An isLeader of 1 hides the add button, and INVISIBLE keeps its space in the layout; any
        // other value shows it.
        if (userInfoItem.getIsLeader() == 1){//1是管理员，没有新增权限
            rootView.findViewById(R.id.flp_iv_add).setVisibility(View.INVISIBLE);
        }else {
            rootView.findViewById(R.id.flp_iv_add).setVisibility(View.VISIBLE);
        }
        areaId = userInfoItem.getAreaId();
        // initListener has already registered the refresh listener and areaId is set, so the load
        // this refresh starts carries the user's area.
        refreshLayout.startRefresh();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, for example on return from the add or detail
        // screen. In search mode the refresh callback ends at once, so the search results stay on
        // screen.
        refreshLayout.startRefresh();
    }


    private void initListener() {
        //点击法人Item
        houseLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the same screen as the add button, but with isEdit false and the tapped
                // row's company id, grid id and business category.
                Intent intent = new Intent(getActivity(), NewLegalPersonActivity.class);
                intent.putExtra("isEdit", false);
                intent.putExtra("companyId", ((LegalPeopleItem) adapter.getItem(position)).getCompanyId());
                intent.putExtra("gridId", ((LegalPeopleItem) adapter.getItem(position)).getGridId());
                intent.putExtra("businessCatg",((LegalPeopleItem) adapter.getItem(position)).getBusinessCatg());
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            /**
             * 下拉刷新
             */
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // While searching, pull-down only stops the refresh animation; search results come
                // back only when the search is submitted again.
                if (isInSearchMode) {
                    refreshLayout.finishRefreshing();
                    return;
                }

                loadData(true);
            }

            /**
             * 上拉加载
             */
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Load-more works in both modes; loadData advances whichever counter belongs to
                // the current mode.
                loadData(false);
            }
        });

        //搜索回车监听
        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the IME search action or an Enter key event, and checks event for
                // null before reading its key code. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //回车
                    search(searchET.getText().toString().trim());
                    closeBoard();
                    // Set after search(), which does not read the flag because it passes its own
                    // refresh value of true.
                    isInSearchMode = true;
                    return true;
                }
                return false;
            }
        });

        //搜索框内容变化
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the active cancel icon only while the box holds text.
                if (searchET.getText().toString().length() > 0) {
                    searchCancelIV.setImageResource(R.mipmap.btn_cancelsearch_normal);
                } else {
                    searchCancelIV.setImageResource(R.mipmap.btn_cancelsearch_disabled);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box, by typing or through the cancel icon, leaves search mode and
                // reloads the unfiltered list from page one.
                if (TextUtils.isEmpty(s)) {
                    isInSearchMode = false;
                    loadData(true);
                }


            }
        });
        //新增
        rootView.findViewById(R.id.flp_iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewLegalPersonActivity.class);
                intent.putExtra("isEdit",true);
                startActivity(intent);
            }
        });
        //清空搜索内容
        searchCancelIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, and that listener does the mode switch
                // and the reload.
                searchET.setText("");
            }
        });
    }

    /**
     * 搜索操作
     */
    private void search(String key) {
        // Fetches page 1 for the keyword and resets page, so the first load-more in search mode
        // asks for page 2. It passes true to the presenter, the same flag a normal pull-down
        // refresh sends.
        Map<String, Object> params = new HashMap<>();
        params.put("areaId", areaId);
        params.put("searchCompanyName", key);
        page = 1;
        params.put("startPage", 1);
        params.put("pageSize", 10);
        mPresenter.queryCompanies(adapter,params,true,refreshLayout,tipTV);
    }


    /**
     * 加载数据
     *
     * @param isRefresh 是否是刷新
     */
    private void loadData(boolean isRefresh) {
        Map<String, Object> params = new HashMap<>();
        //属于哪个网格区域
        params.put("areaId", areaId);
        // Outside search mode, pageOffSearch goes 1 → 2 → 3 on successive load-mores and back to 1
        // on refresh. In search mode page is pre-incremented from the value search() left, so the
        // first load-more after a search requests page 2.
        int startPage;
        if (isInSearchMode) {
            //搜索关键词
            params.put("searchCompanyName", searchET.getText().toString().trim());
            startPage = ++page;
            params.put("startPage", startPage);
        } else {
            if (isRefresh) {//刷新
                startPage = 1;
                pageOffSearch = 1;
            } else {
                startPage = ++ pageOffSearch;
            }
            params.put("startPage", startPage);
        }
        //每页数据量
        params.put("pageSize", 10);
        // Search mode always sends false here, because the first page of a search is fetched only
        // by search(); otherwise the refresh flag passes through unchanged.
        mPresenter.queryCompanies(adapter, params, isInSearchMode?false:isRefresh, refreshLayout, tipTV);
    }

    @Override
    public void showList(String result) {

    }
}
