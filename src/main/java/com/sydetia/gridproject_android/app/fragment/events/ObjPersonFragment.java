/*
 * Shows a paged list of residents for the signed-in user's area and lets the user filter it by
 * resident name. Every query is a map of areaId, startPage and a pageSize of 10. It goes to the
 * presenter with the adapter and the refresh layout, and a boolean tells the presenter whether to
 * replace the list or append to it. Pull-to-refresh and load-more go through loadData, while a
 * submitted search goes through search. isInSearchMode decides which page counter advances and
 * blocks pull-to-refresh while results are filtered. Clearing the box, by typing or with the
 * cancel icon, leaves search mode and reloads page one.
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
import com.sydetia.gridproject_android.app.contract.events.RelatedObjContract;
import com.sydetia.gridproject_android.app.model.events.RelatedObjModel;
import com.sydetia.gridproject_android.app.presenter.events.RelatedObjPresenter;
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

public class ObjPersonFragment  extends BaseFragment<RelatedObjPresenter, RelatedObjModel> implements RelatedObjContract.View {
    private EditText searchET;
    private ImageView imgCancel;
    private ListView houseLV;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Page number of the search results; search sets it to 1 and each load-more in search mode
     * pre-increments it, so the first load-more asks for page 2.
     */
    private int page = 1;
    /**
     * Page number of the unfiltered list, reset to 1 on refresh and pre-incremented on load-more,
     * so refresh, more, more requests pages 1, 2, 3.
     */
    private int pageOffSearch = 1;
    private ItemAdapter adapter;
    private boolean isInSearchMode = false;//是否是搜索模式，搜索模式下禁止下拉刷新
    /**
     * Last submitted query, kept so load-more in search mode can repeat the same filter.
     */
    private String searchText = "";
    /**
     * Area of the signed-in user, sent with every query.
     */
    private int areaId;

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_related_obj_person;
    }

    @Override
    protected void initView() {
        searchET = rootView.findViewById(R.id.search_key);
        imgCancel = rootView.findViewById(R.id.fro_iv_search_cancel);
        houseLV = (ListView) rootView.findViewById(R.id.fro_lv);
        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        adapter = new ItemAdapter(getActivity());
        houseLV.setAdapter(adapter);
        refreshLayout.setHeaderView(new ProgressLayout(getActivity()));
        final BallPulseView ballPulseView = new BallPulseView(getActivity());
        ballPulseView.setAnimatingColor(Color.parseColor("#aaaaaa"));
        refreshLayout.setBottomView(ballPulseView);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.startRefresh();//下拉刷新默认为启动状态

        initListener();

        //获取UserInfo
        String userInfo = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", null);
        UserInfoItem userInfoItem = GsonUtil.getInstance().fromJson(userInfo,  UserInfoItem.class);
        areaId = userInfoItem.getAreaId();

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
                // While results are filtered, a pull ends at once without a request, so the search
                // results stay on screen.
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
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the keyboard's search action or a hardware Enter key submits the box.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String text = searchET.getText().toString().trim();
                    // A blank query after trimming acts as a refresh of the unfiltered list rather
                    // than a search for an empty name.
                    if (TextUtils.isEmpty(text)) {
                        isInSearchMode = false;
                        loadData(true);
                    } else {
                        search(text);
                        isInSearchMode = true;
                    }
                    closeBoard();
                    imgCancel.setImageResource(R.mipmap.btn_cancelsearch_normal);
                    // Returning true consumes the action so the editor does not handle it further.
                    return true;
                }
                return false;
            }
        });

        // 内容改变监听
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an empty box reacts here; typed text sends no query until it is submitted.
                if (TextUtils.isEmpty(s)) {
                    //执行刷新数据列表操作
                    isInSearchMode = false;
                    loadData(true);
                    imgCancel.setImageResource(R.mipmap.btn_cancelsearch_normal);
                }
            }
        });

        rootView.findViewById(R.id.fro_iv_search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text runs afterTextChanged synchronously, which reloads the list
                // and sets the normal icon; the disabled icon set on the next line therefore wins.
                searchET.setText("");
                imgCancel.setImageResource(R.mipmap.btn_cancelsearch_disabled);
            }
        });
    }

    private void search(String text) {
        Map<String, Object> map = new HashMap<>();
        map.put("areaId", areaId);
        map.put("searchResidentName", text);
        searchText = text;
        // Resetting page here means a later load-more continues from page 2 of the new query
        // rather than the old one.
        page = 1; //重置为初始页
        map.put("startPage", 1);
        map.put("pageSize", 10);
        // true makes the presenter replace the list with the first page of results.
        mPresenter.queryRelatedObj(adapter, map, true, refreshLayout);
    }

    private void loadData(boolean isRefresh) {
        Map<String, Object> map = new HashMap<>();
        int start = 1;

        map.put("areaId", areaId);

        // Example: after a search, load-more sends the saved searchText with startPage 2, and
        // pageOffSearch is left as it was.
        if(isInSearchMode) {
            map.put("searchResidentName", searchText);
            map.put("startPage", ++page);
        } else {
            if(isRefresh) {
                pageOffSearch = 1;
                start = 1;
            } else {
                start = ++pageOffSearch;
            }
            map.put("startPage", start);
        }

        map.put("pageSize", 10);
        // In search mode this is reached only through load-more, so false makes the presenter
        // append; otherwise the caller's flag chooses between replace and append.
        mPresenter.queryRelatedObj(adapter,  map, isInSearchMode ? false : isRefresh, refreshLayout);
    }

    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {
        // The failed request may have come from either a pull or a load-more, so both animations
        // are stopped.
        showToast(msg);
        refreshLayout.finishRefreshing();
        refreshLayout.finishLoadmore();
    }

    @Override
    public void showList(String msg) {

    }
}
