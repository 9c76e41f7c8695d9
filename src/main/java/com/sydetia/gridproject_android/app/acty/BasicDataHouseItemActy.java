/*
 * Lists the rooms of one building, ten per page, and lets the user narrow the list by room code.
 * The building comes from the "houseItem" intent extra, and every query goes through the
 * presenter's queryRooms with an options map, this screen's adapter and the refresh layout. Two
 * page counters keep the paging of search results and of the unfiltered list apart. isInSearchMode
 * decides which counter a load-more advances and whether the search key is sent. Tapping a row
 * opens BasicDataRoomDetailActy with the room and the building name.
 */
package com.sydetia.gridproject_android.app.acty;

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
import android.widget.Toast;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.contract.RoomContract;
import com.sydetia.gridproject_android.app.model.RoomModel;
import com.sydetia.gridproject_android.app.presenter.RoomPresenter;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.item.HouseItem;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.zalritra.common.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class BasicDataHouseItemActy extends BaseActivity<RoomPresenter, RoomModel> implements RoomContract.View {

    private ListView    houseLV;
    private ItemAdapter adapter;
    private EditText     searchET;
    private ImageView    clearSearchIV;
    private HouseItem    houseItem;
    private String       title;
    /**
     * Set to true only when a search is submitted from the keyboard, and set back to false when
     * the field becomes empty. Load-more reads it to choose the counter and to decide whether to
     * add the search key.
     */
    private boolean      isInSearchMode      = false;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Page counter for search results. search() resets it to 1, and each load-more in search mode
     * pre-increments it, so the first load-more after a search asks for page 2.
     */
    private int page = 1;
    /**
     * Page counter for the unfiltered list only. Leaving search mode resets it to 1 and reloads the
     * first unfiltered page.
     */
    private int pageOffSearch = 1;

    @Override
    public void initView() {
        TitleBar titleBar = findViewById(R.id.abdhi_tb_title);
        // The extra is required: getBuildingName and later getBuildingId are called on it without
        // a null check.
        houseItem = (HouseItem) getIntent().getSerializableExtra("houseItem");
        title = houseItem.getBuildingName();
        if (!TextUtils.isEmpty(title)) {
            titleBar.titleTV.setText(title);
        }
        titleBar.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The add button passes only the building id, under the key "BuildingId", to the add
        // screen.
        titleBar.addActionBarToRight(R.mipmap.btn_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BasicDataHouseItemActy.this, BasicDataHouseAddActy.class);
                intent.putExtra("BuildingId", houseItem.getBuildingId());
                startActivity(intent);
            }
        });
        houseLV = findViewById(R.id.abdhi_lv);
        houseLV.setAdapter(adapter = new ItemAdapter(mContext));
        clearSearchIV = findViewById(R.id.abdhi_iv_search_cancel);
        searchET = findViewById(R.id.search_key);
        refreshLayout = findViewById(R.id.refresh_layout);
        // First load is the unfiltered list starting at pageOffSearch, which is still 1 here.
        Map<String,Object> options = new HashMap<>();
        options.put("buildingId", houseItem.getBuildingId());
        options.put("startPage", pageOffSearch);
        options.put("pageSize", 10);
        // Passes false as the third argument, as load-more does, while search() and the return to
        // the unfiltered list pass true.
        mPresenter.queryRooms(adapter,options,false,refreshLayout);

        // Pull-down refresh is switched off, and the listener below overrides only onLoadMore, so
        // scrolling to the bottom is the one gesture here that queries again.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setFloatRefresh(true);
        ProgressLayout header = new ProgressLayout(this);
        refreshLayout.setHeaderView(header);
        BallPulseView bottomView = new BallPulseView(mContext);
        bottomView.setAnimatingColor(Color.parseColor("#aaaaaa"));
        refreshLayout.setBottomView(bottomView);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The search key is read again from the field on each load-more, trimmed, so it is
                // added only while in search mode.
                Map<String, Object> options = new HashMap<>();
                options.put("buildingId", houseItem.getBuildingId());
                if (isInSearchMode) {
                    options.put("searchRoomCode", searchET.getText().toString().trim());
                }

                // Pre-increment, so the page asked for is one past the last one loaded. For
                // example, after the initial load pageOffSearch is 1 and the first unfiltered
                // load-more requests startPage 2.
                options.put("startPage", isInSearchMode ? ++page : ++pageOffSearch);
                options.put("pageSize", 10);
                mPresenter.queryRooms(adapter, options, false, refreshLayout);
            }
        });
        // Listeners are attached only after all views have been looked up above, because they use
        // houseLV, searchET and clearSearchIV.
        initListener();
        // Called last, once the header, footer and listener are in place.
        refreshLayout.startRefresh();
    }

    private void initListener() {
        houseLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extra keys "roomItem" and "title" are the ones BasicDataRoomDetailActy reads
                // back in its initView.
                Intent intent = new Intent(mContext, BasicDataRoomDetailActy.class);
                intent.putExtra("roomItem", adapter.getItem(position));
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });

        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the keyboard's search action or on a hardware Enter key event; event is
                // null for plain IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH //搜索键
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) { //回车键
                    search(searchET.getText().toString().trim());
                    closeBoard();
                    // The flag is set after the page-1 request has been sent, so from then on
                    // load-more adds the same key and advances page.
                    isInSearchMode = true;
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
                // Emptying the field, by typing or by the clear icon, leaves search mode. Leaving
                // search mode reloads the unfiltered list from page 1.
                if (TextUtils.isEmpty(s)) {
                    if (isInSearchMode) {
                        Map<String, Object> options = new HashMap<>();
                        options.put("buildingId", houseItem.getBuildingId());
                        options.put("startPage", pageOffSearch = 1);
                        options.put("pageSize", 10);
                        mPresenter.queryRooms(adapter, options, true, refreshLayout);
                    }
                    // When the field empties outside search mode, no request is sent; the clear
                    // icon is only greyed out.
                    isInSearchMode = false;
                    clearSearchIV.setImageResource(R.mipmap.btn_cancelsearch_disabled);
                } else {
                    // Any non-empty text shows the active clear icon.
                    clearSearchIV.setImageResource(R.mipmap.btn_cancelsearch_normal);
                }
            }
        });

        clearSearchIV.setOnClickListener(mOnClickListner);
    }

    private View.OnClickListener mOnClickListner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.abdhi_iv_search_cancel:
                    // Clearing the text triggers afterTextChanged above, which does the reload and
                    // the mode change, so this handler needs nothing more.
                    searchET.setText("");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts a new filtered listing from page 1 and passes true as the third argument, like the
     * return to the unfiltered list.
     */
    private void search(String searchKey) {
        Map<String, Object> options = new HashMap<>();
        options.put("buildingId", houseItem.getBuildingId());
        options.put("searchRoomCode", searchKey);
        options.put("startPage", page = 1);
        options.put("pageSize", 10);
        mPresenter.queryRooms(adapter, options, true, refreshLayout);
    }

    @Override
    public void initPresenter() {
        // Connects this view and the model to the presenter, so that queryRooms results and errors
        // reach this activity.
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void showErrorTip(String msg) {
        // Presenter errors reach the user only as a short toast; the other view callbacks below do
        // nothing.
        Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_basic_data_house_item;
    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showList(String list) {
    }
}
