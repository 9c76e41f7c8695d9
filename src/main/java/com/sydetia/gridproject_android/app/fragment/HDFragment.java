/*
 * Lists non-legal-person organisations for the signed-in user's area, with pull-to-refresh,
 * load-more and search by name. The area id and leader flag are read from user info stored in
 * shared preferences; leaders do not see the add button. Every request goes through
 * NonLegalPersonPresenter.queryOrgs, which gets the adapter, refresh layout and tip view, and list
 * results come back through queryOrgSuccess. The fragment keeps two page counters, page for search
 * results and pageOffSearch for the normal list, and isInSearchMode decides which one loadData
 * advances.
 */
package com.sydetia.gridproject_android.app.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.sydetia.gridproject_android.app.acty.NonLegalPersonActy;
import com.sydetia.gridproject_android.app.contract.NonLegalPersonContract;
import com.sydetia.gridproject_android.app.model.NonLegalPersonModel;
import com.sydetia.gridproject_android.app.presenter.NonLegalPersonPresenter;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.GridItem;
import com.sydetia.gridproject_android.base.item.Item;
import com.sydetia.gridproject_android.base.item.NonLegalPeopleItem;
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

public class HDFragment extends BaseFragment<NonLegalPersonPresenter, NonLegalPersonModel> implements NonLegalPersonContract.View {
    private ImageView searchCancelIV;
    private EditText searchET;
    private ListView houseLV;
    private TextView tipTV;
    /**
     * Page index for search results: search resets it to 1 and loadData pre-increments it, so the
     * first load-more during a search asks for page 2.
     */
    private int page = 1;
    private ItemAdapter adapter;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Read once in initView and sent with every query as "areaId".
     */
    private int areaId; //页面对应的areaId

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_hd;
    }

    @Override
    public void initPresenter() {
        // Hands this view and mModel to the presenter, whose queryOrgs results come back through
        // the View methods below.
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void initView() {
        tipTV = (TextView) rootView.findViewById(R.id.fh_tv_tip);
        searchET = rootView.findViewById(R.id.search_key);
        searchCancelIV = rootView.findViewById(R.id.fh_iv_search_cancel);
        houseLV = (ListView) rootView.findViewById(R.id.fh_lv);
        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refresh_layout);

        adapter = new ItemAdapter(getActivity());
        houseLV.setAdapter(adapter);
        refreshLayout.setHeaderView(new ProgressLayout(getActivity()));
        BallPulseView ballPulseView = new BallPulseView(getActivity());
        ballPulseView.setAnimatingColor(Color.parseColor("#aaaaaa"));
        refreshLayout.setBottomView(ballPulseView);
        refreshLayout.setFloatRefresh(true);

        // Listeners are attached before startRefresh below, so the first refresh reaches onRefresh
        // and loads page 1 of the normal list.
        initListener();

        // 获取areaId
        SharedPreferences spf = ConfigSPF.getInstance().getConfigSPF("userInfo");
        String user_info = spf.getString("userInfo", null);
        // The stored user info string is parsed into UserInfoItem; areaId must be set before
        // startRefresh sends the first query.
        UserInfoItem userInfoItem = GsonUtil.getInstance().fromJson(user_info, UserInfoItem.class);
        areaId = userInfoItem.getAreaId();
        refreshLayout.startRefresh();

        // An isLeader value of 1 hides the add button but keeps its space (INVISIBLE rather than
        // GONE); any other value shows it.
        if (userInfoItem.getIsLeader() == 1) {
            rootView.findViewById(R.id.fh_iv_add).setVisibility(View.INVISIBLE);
        } else {
            rootView.findViewById(R.id.fh_iv_add).setVisibility(View.VISIBLE);
        }

        searchCancelIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged with an empty box, which leaves search
                // mode and reloads the normal list.
                searchET.setText("");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from NonLegalPersonActy; in search mode
        // the refresh handler only stops the animation.
        refreshLayout.startRefresh();
    }

    /**
     * When true, pull-to-refresh does nothing and load-more pages through search results. It is
     * set by the search key with text and cleared when the text box becomes empty.
     */
    private boolean isInSearchMode = false;
    /**
     * Last submitted search text, reused by loadData for later search pages.
     */
    private String searchText = "";
    /**
     * Page index for the normal list: it is set to 1 on refresh and goes up by one on each
     * load-more.
     */
    private int pageOffSearch = 1;

    private void initListener() {
        /**
         * 列表项点击事件
         */
        houseLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), NonLegalPersonActy.class);
                intent.putExtra("isEdit", false);
                // The clicked item is cast to NonLegalPeopleItem, so the adapter must hold that
                // type; isEdit false opens that organisation for viewing.
                intent.putExtra("orgId", ((NonLegalPeopleItem) adapter.getItem(position)).getOrgId());
                startActivity(intent);
            }
        });

        /**
         * 刷新处理
         */
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // In search mode a pull-down only ends the animation, so the search results stay;
                // a new search is the way to refresh them.
                if (isInSearchMode) {
                    HDFragment.this.refreshLayout.finishRefreshing();
                } else {
                    loadData(true);
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Load-more always calls loadData(false); in search mode this fetches the next
                // search page.
                loadData(false);
            }
        });

        /**
         * 输入法键盘的搜索click事件
         */
        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the keyboard's search action or to an Enter key event; event is null
                // for plain IME actions, so it is checked before reading its key code.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String text = searchET.getText().toString().trim();
                    // An empty or whitespace-only query returns to the normal list from page 1.
                    if (TextUtils.isEmpty(text)) {
                        isInSearchMode = false;
                        loadData(true);
                    } else {
                        // search sends its own text and page 1, so setting isInSearchMode
                        // afterwards does not change this request.
                        search(text);
                        isInSearchMode = true;
                    }

                    //关闭键盘
                    closeBoard();

                    // Returning true consumes the action; other actions fall through to default
                    // handling.
                    return true;
                }
                return false;
            }
        });

        /**
         * 监听输入框输入的内容，如果为空，则停止搜索
         */
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The cancel icon shows its enabled image only while the box holds text.
                if (searchET.getText().toString().length() > 0) {
                    searchCancelIV.setImageResource(R.mipmap.btn_cancelsearch_normal);
                } else {
                    searchCancelIV.setImageResource(R.mipmap.btn_cancelsearch_disabled);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable)) {
                    isInSearchMode = false;
                    loadData(true);
                }
            }
        });

        /**
         * 添加非法人组织和场所
         */
        rootView.findViewById(R.id.fh_iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), NonLegalPersonActy.class);
                // isEdit true with no orgId opens the form for a new organisation.
                intent.putExtra("isEdit", true);
                startActivity(intent);
            }
        });
    }

    /**
     * 搜索
     *
     * @param text
     */
    private void search(String text) {
        // Starts a new search: page is reset to 1 and the request asks for page 1 with 10 rows,
        // passing true where loadData passes isRefresh.
        Map<String, Object> parma = new HashMap<>();
        parma.put("areaId", areaId);
        parma.put("searchOrgName", text);
        searchText = text;
        page = 1;
        parma.put("startPage", 1);
        parma.put("pageSize", 10);
        mPresenter.queryOrgs(adapter, parma, true, refreshLayout, tipTV);
    }

    /**
     * 页面数据加载，主要在刷新或者加载更多时使用
     *
     * @param isRefresh true:刷新，false：加载更多
     */
    private void loadData(boolean isRefresh) {
        // Example: after a search, page is 1, so the next load-mores send startPage 2 and then 3.
        // Outside search, a refresh sends 1 and two load-mores then send 2 and 3.
        Map<String, Object> parma = new HashMap<>();
        parma.put("areaId", areaId);
        // In search mode isRefresh is ignored: page always advances, and queryOrgs always gets
        // false as its flag.
        if (isInSearchMode) {
            parma.put("searchOrgName", searchText);
            parma.put("startPage", ++page);
        } else {
            if (isRefresh) {
                pageOffSearch = 1;
            } else {
                pageOffSearch++;
            }
            parma.put("startPage", pageOffSearch);
        }
        parma.put("pageSize", 10);
        mPresenter.queryOrgs(adapter, parma, isInSearchMode ? false : isRefresh, refreshLayout, tipTV);
    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void showList(String msg) {

    }

    @Override
    public void showErrorTip(String msg) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void queryOrgSuccess(List<Item> items) {
        // The presenter's list becomes the adapter's full contents and the ListView is redrawn.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void addOrgSuccess(String msg) {

    }

    @Override
    public void editOrgSuccess(String msg) {

    }

    @Override
    public void queryGridsSuccess(List<GridItem> gridItems) {
    }
}
