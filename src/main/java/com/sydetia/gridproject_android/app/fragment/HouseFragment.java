/*
 * Shows housing statistics, a building list and a local map page for one selected area, which the
 * user narrows through up to three cascading area spinners. initView reads the stored user, uses
 * that user's area as the starting selection, asks for its child areas and starts a refresh. Each
 * refresh clears the six counters, requests building totals, reloads page 1 of the list and passes
 * the area id to the WebView. queryAreaDone fills the spinner level named by step, and the spinner
 * listeners set step and currentSelectAreaId, so these fields tie the listeners and callbacks
 * together. Leader users get an expandable list with refresh disabled; other users get a paged
 * RecyclerView.
 */
package com.sydetia.gridproject_android.app.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.acty.BasicDataHouseItemActy;
import com.sydetia.gridproject_android.app.contract.HouseContract;
import com.sydetia.gridproject_android.app.model.HouseModel;
import com.sydetia.gridproject_android.app.presenter.HousePresenter;
import com.sydetia.gridproject_android.base.adapter.ExpandableListAdapter;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.BuildingTotalItem;
import com.sydetia.gridproject_android.base.item.HouseItem;
import com.sydetia.gridproject_android.base.item.HouseItem2Leader;
import com.sydetia.gridproject_android.base.item.MapPathItem;
import com.sydetia.gridproject_android.base.item.UserInfoItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.sydetia.gridproject_android.base.widget.AdjustTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.zalritra.common.base.BaseFragment;
import com.zalritra.common.util.ListUtil;
import com.zhy.autolayout.AutoRelativeLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the contract View for HousePresenter and as the label-click listener for the leader-mode
 * ExpandableListAdapter.
 */
public class HouseFragment extends BaseFragment<HousePresenter, HouseModel> implements HouseContract.View, ExpandableListAdapter.OnLabelClickListener{

    /**
     * Binds each HouseItem to one item_house row for non-leader users.
     */
    public class HouseAdapter extends BaseQuickAdapter<HouseItem , BaseViewHolder>{

        public HouseAdapter(List<HouseItem> data) {
            super(data);
            // The one-argument super constructor is given no layout id, so the row layout is
            // assigned here before any row is built.
            this.mLayoutResId = R.layout.item_house;
        }

        @Override
        protected void convert(BaseViewHolder helper, HouseItem item) {
            // The decoration image cycles every three rows: positions 0, 3 and 6 get icon 0, and
            // position 4 gets icon 1. A position of -1 gives -1 % 3 = -1, which matches no case,
            // so the image is left unchanged.
            int position = helper.getAdapterPosition()%3;
            switch (position){
                case 0:
                    helper.setImageResource(R.id.ih_iv_image, R.mipmap.icon_listdecorate_0);
                    break;
                case 1:
                    helper.setImageResource(R.id.ih_iv_image, R.mipmap.icon_listdecorate_1);
                    break;
                case 2:
                    helper.setImageResource(R.id.ih_iv_image, R.mipmap.icon_listdecorate_2);
                    break;
            }
            helper.setText(R.id.ih_tv_dizhi,item.getBuildingName() );
            helper.setText(R.id.ih_tv_wangluo,item.getGridName());
            // Shows total rooms and occupied households, for example "共 12 户-实住 9 户" for 12 rooms
            // and 9 real households.
            helper.setText(R.id.ih_tv_hushu,"共 "+item.getTotalRoomNum()+" 户-实住 "+item.getRealHouseholdNum()+" 户");

        }
    }

    /**
     * The 1-based page number sent as startPage. loadData(true) resets it to 1 and each load-more
     * adds one.
     */
    private int page = 1;
    /**
     * list1 holds the names shown in spinner1 with "全部" inserted at index 0. itemList1 holds the
     * matching areas without that entry, so spinner position p maps to itemList1 index p - 1.
     */
    private List<String> list1 = new ArrayList<>();
    private List<MapPathItem> itemList1 = new ArrayList<>();

    /**
     * Same pairing as list1/itemList1 for the second spinner level.
     */
    private List<String> list2 = new ArrayList<>();
    private List<MapPathItem> itemList2 = new ArrayList<>();

    /**
     * Same pairing for the third and deepest spinner level.
     */
    private List<String> list3 = new ArrayList<>();
    private List<MapPathItem> itemList3 = new ArrayList<>();

    /**
     * Rows backing HouseAdapter. The presenter receives the adapter in loadData.
     */
    private List<HouseItem> items = new ArrayList<>();
    private AutoRelativeLayout leftARL, rightARL, right2ARL;
    private RecyclerView houseLV;
    private Spinner spinner1, spinner2, spinner3;
    private ArrayAdapter<String> spinnerAdapter1, spinnerAdapter2, spinnerAdapter3;
    private HouseAdapter adapter;
    /**
     * The host activity. It is also exposed to the map page's JavaScript in initWebView.
     */
    private FragmentActivity mContext;
    private TwinklingRefreshLayout refreshLayout;
    private WebView contentWebView;
    private View spinnerContainer, divider1, divider2;
    /*记录当前选中区域的areaId*/
    private int currentSelectAreaId;
    /*左边选择“全部”时使用的areaId*/
    private int firstAllAreaId;
    /**
     * secondAllAreaId is the area chosen in spinner1, and thirdAllAreaId is the area chosen in
     * spinner2. Each is restored when the next spinner down picks "全部".
     */
    private int secondAllAreaId;
    private int thirdAllAreaId;
    /*记录当前选中区域所处的层级*/
    private int step = 0;
    /**
     * Parsed once in initView. Its isLeader flag decides which list is built there and which
     * presenter call loadData makes.
     */
    private UserInfoItem infoItem;

    private AdjustTextView sanjiwanggeTV, hushuTV, kongfangshuTV, chuzuwuTV, zongrenkouTV, liudongrenkouTV;

    private ExpandableListAdapter adapter2;

    /**
     * Group data for the leader-mode expandable list.
     */
    private List<HouseItem2Leader> list = new ArrayList<>();

    private ExpandableListView houseLV2;

    /**
     * Inflated only for leaders and handed to the presenter with each leader list request.
     */
    private View headeView;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_house;
    }

    @Override
    public void initPresenter() {
        // Connects the presenter to this view and the model before any presenter call is made.
        mPresenter.setVM(this,mModel);
    }

    @Override
    protected void initView() {
        mContext = getActivity();
        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setHeaderView(new ProgressLayout(getContext()));
        BallPulseView ballPulseView = new BallPulseView(mContext);
        ballPulseView.setAnimatingColor(Color.parseColor("#aaaaaa"));
        refreshLayout.setBottomView(ballPulseView);
        refreshLayout.setFloatRefresh(true);
        NestedScrollView scrollView = rootView.findViewById(R.id.scroll_view);
        scrollView.setNestedScrollingEnabled(true);
        // Pull and load-more gestures are taken from the scroll view that wraps the statistics,
        // map and list.
        refreshLayout.setTargetView(rootView.findViewById(R.id.scroll_view));

        // A refresh clears the counters first, then requests totals and page 1 for
        // currentSelectAreaId, then tells the map page the area id. The area id must therefore
        // already be set when a refresh starts.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                reset();
                queryBuildings();
                loadData(true);
                setNewAreaId(currentSelectAreaId);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Fetches the next page for the same area without touching the counters.
                loadData(false);
            }
        });

        // The user is stored as JSON under key "userInfo". If infoItem is null, both area ids keep
        // their default 0.
        String userInfoStr = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo",null);
        infoItem = GsonUtil.getInstance().fromJson(userInfoStr, UserInfoItem.class);
        if(null != infoItem){
            // The user's own area is both the first selection and the area that spinner1's "全部"
            // falls back to.
            currentSelectAreaId = infoItem.getAreaId();
            firstAllAreaId = infoItem.getAreaId();
        }
        leftARL = (AutoRelativeLayout) rootView.findViewById(R.id.fh_arl_left);
        rightARL = (AutoRelativeLayout) rootView.findViewById(R.id.fh_arl_right);
        right2ARL = (AutoRelativeLayout) rootView.findViewById(R.id.fh_arl_right2);
        spinnerContainer = rootView.findViewById(R.id.spinner_container);
        spinner1 = (Spinner) rootView.findViewById(R.id.fh_sp_left);
        spinnerAdapter1 = new ArrayAdapter<>(getActivity(), R.layout.spinner_text1, list1);
        spinnerAdapter1.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinner1.setAdapter(spinnerAdapter1);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is "全部", so real areas are read at position - 1. Step 1 makes the
                // child-area reply fill spinner2, and the chosen area becomes the fallback for
                // spinner2's "全部".
                if(!list1.get(position).equals("全部")){
                    // Moves the second spinner back to its "全部" entry before its contents are
                    // replaced.
                    spinner2.setSelection(0, true);
                    step = 1;
                    queryArea(itemList1.get(position - 1).getAreaId());
                    currentSelectAreaId = itemList1.get(position - 1).getAreaId();
                    secondAllAreaId = itemList1.get(position - 1).getAreaId();
                }else{
                    // Reverts to the user's own area and hides the second and third spinners.
                    currentSelectAreaId = firstAllAreaId;
                    setViewsByStep(0);
                }
                // 加载数据
                refreshLayout.startRefresh();

                reset();
                setNewAreaId(currentSelectAreaId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner1.clearFocus();
        divider1 = rootView.findViewById(R.id.fragment_house_spinner_divider_first);
        spinner2 = (Spinner) rootView.findViewById(R.id.fh_sp_right);
        spinnerAdapter2 = new ArrayAdapter<>(getActivity(), R.layout.spinner_text1, list2);
        spinnerAdapter2.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinner2.setAdapter(spinnerAdapter2);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Second level: step 2 makes the child-area reply fill spinner3, and the chosen
                // area becomes the fallback for spinner3's "全部".
                if(!list2.get(position).equals("全部")){
                    spinner3.setSelection(0, true);
                    step = 2;
                    queryArea(itemList2.get(position - 1).getAreaId());
                    currentSelectAreaId = itemList2.get(position - 1).getAreaId();
                    thirdAllAreaId = itemList2.get(position - 1).getAreaId();
                }else{
                    // "全部" on the second level falls back to the area chosen in spinner1 and hides
                    // the third spinner.
                    setViewsByStep(1);
                    currentSelectAreaId = secondAllAreaId;
                }
                // 加载数据
                refreshLayout.startRefresh();

                reset();
                setNewAreaId(currentSelectAreaId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner2.clearFocus();
        divider2 = rootView.findViewById(R.id.fragment_house_spinner_divider_second);
        spinner3 = (Spinner) rootView.findViewById(R.id.fh_sp_right2);
        spinnerAdapter3 = new ArrayAdapter<>(getActivity(), R.layout.spinner_text1, list3);
        spinnerAdapter3.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinner3.setAdapter(spinnerAdapter3);
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The third level is the deepest, so no child areas are queried; step 3 is set
                // directly.
                if(!list3.get(position).equals("全部")){
                    step = 3;
                    currentSelectAreaId = itemList3.get(position - 1).getAreaId();
                }else{
                    // "全部" on the third level falls back to the area chosen in spinner2.
                    setViewsByStep(2);
                    currentSelectAreaId = thirdAllAreaId;
                }
                // 加载数据
                refreshLayout.startRefresh();

                reset();
                setNewAreaId(currentSelectAreaId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner3.clearFocus();
        // Leaders see a non-pageable expandable list, so pull-to-refresh, overscroll and load-more
        // are all switched off.
        if(infoItem.getIsLeader() == 1){
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableOverScroll(false);
            refreshLayout.setEnableLoadmore(false);
            houseLV2 = rootView.findViewById(R.id.expandableListView);
            houseLV2.setVisibility(View.VISIBLE);
            adapter2 = new ExpandableListAdapter(getActivity(), list, this);
            houseLV2.setGroupIndicator(null);
            houseLV2.setAdapter(adapter2);
            houseLV2.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // Reads the expanded state before the click changes it and passes it to the
                    // adapter for the indicator. Returning false lets the list perform its default
                    // expand or collapse.
                    boolean groupExpanded = parent.isGroupExpanded(groupPosition);
                    adapter2.setIndicatorState(groupPosition,groupExpanded);
                    return false;
                }
            });
            headeView = getLayoutInflater().inflate(R.layout.layout_wgz_header, null);
        }else{
            houseLV = (RecyclerView) rootView.findViewById(R.id.fh_lv_house);
            houseLV.setVisibility(View.VISIBLE);
            adapter = new HouseAdapter(items);
            houseLV.setAdapter(adapter);
            houseLV.setLayoutManager(new LinearLayoutManager(mContext));
            // With nested scrolling off, the outer NestedScrollView moves this list together with
            // the rest of the page.
            houseLV.setNestedScrollingEnabled(false);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent =new Intent(getActivity(), BasicDataHouseItemActy.class);
                    // The clicked item is sent to the detail screen under the extra key
                    // "houseItem".
                    intent.putExtra("houseItem",(HouseItem) (adapter.getItem(position)));
                    startActivity(intent);

                }
            });
        }
        // Runs while step is still 0, so the reply fills spinner1 with the children of the user's
        // area.
        queryArea(currentSelectAreaId);

        // Applies a bold font from the assets folder to all six counter views.
        Typeface fontFace = Typeface.createFromAsset(getActivity().getAssets(),"fonts/arialbd.ttf");
        sanjiwanggeTV = (AdjustTextView) rootView.findViewById(R.id.fh_tv_sanjiwangge);
        hushuTV = (AdjustTextView) rootView.findViewById(R.id.fh_tv_hushu);
        kongfangshuTV = (AdjustTextView) rootView.findViewById(R.id.fh_tv_kongfangshu);
        chuzuwuTV = (AdjustTextView) rootView.findViewById(R.id.fh_tv_chuzuwu);
        zongrenkouTV = (AdjustTextView) rootView.findViewById(R.id.fh_tv_zongrenkou);
        liudongrenkouTV = (AdjustTextView) rootView.findViewById(R.id.fh_tv_liudongrenkou);

        sanjiwanggeTV.setTypeface(fontFace);
        hushuTV.setTypeface(fontFace);
        kongfangshuTV.setTypeface(fontFace);
        chuzuwuTV.setTypeface(fontFace);
        zongrenkouTV.setTypeface(fontFace);
        liudongrenkouTV.setTypeface(fontFace);

        // The WebView must exist before startRefresh, because onRefresh calls setNewAreaId, which
        // uses contentWebView.
        initWebView(rootView);
        refreshLayout.startRefresh();
    }

    /**
     * Requests building and resident totals for currentSelectAreaId and passes the refresh layout
     * to the presenter.
     */
    private void queryBuildings(){
        Map<String,Integer> map = new HashMap<>();
        map.put("areaId",currentSelectAreaId);
        mPresenter.queryBuildingAndResident(map,refreshLayout);
        refreshLayout.startRefresh();
    }
    /**
     * Where the reply lands depends on the value of step at the time queryAreaDone runs.
     */
    private void queryArea(int areaId){
        Map<String,Integer> areaParam = new HashMap<>();
        areaParam.put("areaId",areaId);
        mPresenter.queryArea(areaParam);
    }

    /**
     * Builds the paged request for currentSelectAreaId with 10 rows per page. For example, a
     * refresh followed by two load-mores sends startPage 1, 2 and then 3.
     */
    private void loadData(boolean isRefresh){
        Map<String, Integer> map = new HashMap<>();
        map.put("areaId", currentSelectAreaId);
        if(isRefresh){
            page = 1;
        }else{
            page += 1;
        }
        map.put("startPage",  page);
        map.put("pageSize",10);
        // The leader path passes the header view and the expandable list. The other path also
        // passes isRefresh and the refresh layout along with the RecyclerView adapter.
        if(infoItem.getIsLeader() == 1){
            mPresenter.getHouseList2(headeView,getActivity(),adapter2,map,houseLV2,contentWebView);
        }else{
            mPresenter.getHouseList(adapter,map,isRefresh,refreshLayout,houseLV,contentWebView,getActivity());
        }
    }

    /**
     * This contract callback and the next three have empty bodies, so they change nothing on
     * screen.
     */
    @Override
    public void showLoading(String msg) {
    }

    @Override
    public void showList(String msg) {

    }

    @Override
    public void stopLoading() {
    }

    @Override
    public void showErrorTip(String msg) {

    }

    /**
     * Fills the six counters. A zero value is shown in #66ffffff, which is white at about 40%
     * opacity (0x66 = 102 of 255), and any other value is shown in opaque white.
     */
    @Override
    public void queryBuildingAndResidentSuccess(BuildingTotalItem item) {
        int sanjiWangGeNum = item.getBuildingNum();
        int hushu = item.getRoomNum();
        int kongfangshu = item.getEmptyRoomNum();
        int chuzuwu = item.getRentRoomNum();
        int zongrenkou = item.getTotalResidentNum();
        int liudongrenkou = item.getFloatingResidentNum();

        if(sanjiWangGeNum == 0){
            sanjiwanggeTV.setTextColor(Color.parseColor("#66ffffff"));
        }else{
            sanjiwanggeTV.setTextColor(Color.parseColor("#ffffff"));
        }

        if(hushu == 0){
            hushuTV.setTextColor(Color.parseColor("#66ffffff"));
        }else{
            hushuTV.setTextColor(Color.parseColor("#ffffff"));
        }

        if(kongfangshu == 0){
            kongfangshuTV.setTextColor(Color.parseColor("#66ffffff"));
        }else{
            kongfangshuTV.setTextColor(Color.parseColor("#ffffff"));
        }

        if(chuzuwu == 0){
            chuzuwuTV.setTextColor(Color.parseColor("#66ffffff"));
        }else{
            chuzuwuTV.setTextColor(Color.parseColor("#ffffff"));
        }

        if(zongrenkou == 0){
            zongrenkouTV.setTextColor(Color.parseColor("#66ffffff"));
        }else{
            zongrenkouTV.setTextColor(Color.parseColor("#ffffff"));
        }

        if(liudongrenkou == 0){
            liudongrenkouTV.setTextColor(Color.parseColor("#66ffffff"));
        }else{
            liudongrenkouTV.setTextColor(Color.parseColor("#ffffff"));
        }

        sanjiwanggeTV.setText(Numberformat(sanjiWangGeNum));
        hushuTV.setText(Numberformat(hushu));
        kongfangshuTV.setText(Numberformat(kongfangshu));
        chuzuwuTV.setText(Numberformat(chuzuwu));
        zongrenkouTV.setText(Numberformat(zongrenkou));
        liudongrenkouTV.setText(Numberformat(liudongrenkou));
    }

    /**
     * Values up to 10000 are shown as they are. Larger values are divided by 10000 and given the
     * suffix 万, with 0 decimals above 100, 1 decimal above 10 and 2 decimals otherwise, rounding
     * half up. For example, 12345 becomes "1.23万", 156789 becomes "15.7万", 2345678 becomes "235万",
     * and 1000000 (num = 100.0, which is not above 100) becomes "100.0万".
     */
    private String Numberformat(int number){
        String text = "";
        if(number > 10000){

            double num = number/10000.0;
            if(num > 100){
                text = new BigDecimal(num).setScale(0, BigDecimal.ROUND_HALF_UP) + "万";
            }else if(num > 10){
                text = new BigDecimal(num).setScale(1, BigDecimal.ROUND_HALF_UP) + "万";
            }else if(num >= 1){
                text = new BigDecimal(num).setScale(2, BigDecimal.ROUND_HALF_UP) + "万";
            }else{
                text = number + "";
            }
        }else{
            text = number + "";
        }
        return text;
    }

    /**
     * Step 0 shows only the first spinner, step 1 shows the first two with one divider, and steps
     * 2 and 3 show all three with both dividers.
     */
    private void setViewsByStep(int step){
        switch (step){
            case 0:
                spinnerContainer.setVisibility(View.VISIBLE);
                leftARL.setVisibility(View.VISIBLE);
                rightARL.setVisibility(View.GONE);
                right2ARL.setVisibility(View.GONE);
                spinner1.setVisibility(View.VISIBLE);
                spinner2.setVisibility(View.GONE);
                spinner3.setVisibility(View.GONE);
                divider1.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
                break;
            case 1:
                spinner1.setVisibility(View.VISIBLE);
                leftARL.setVisibility(View.VISIBLE);
                divider1.setVisibility(View.VISIBLE);
                spinner2.setVisibility(View.VISIBLE);
                rightARL.setVisibility(View.VISIBLE);
                spinner3.setVisibility(View.GONE);
                right2ARL.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
                break;
            case 2:
            case 3:
                spinner1.setVisibility(View.VISIBLE);
                leftARL.setVisibility(View.VISIBLE);
                divider1.setVisibility(View.VISIBLE);
                spinner2.setVisibility(View.VISIBLE);
                rightARL.setVisibility(View.VISIBLE);
                spinner3.setVisibility(View.VISIBLE);
                right2ARL.setVisibility(View.VISIBLE);
                divider2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * step names the level the incoming areas belong to. A non-empty list shows that level,
     * refills its spinner and advances step so the next reply fills the next level down. An empty
     * list hides that level and every level below it and leaves step unchanged.
     */
    @Override
    public void queryAreaDone(List<MapPathItem> areaItems) {
        switch (step){
            case 0:
                if(ListUtil.isEmpty(areaItems)){
                    // If the user's area has no child areas, the whole spinner row is removed.
                    spinnerContainer.setVisibility(View.GONE);
                }else{
                    // Uses step before it is incremented: a step-0 reply shows only spinner1, and
                    // a step-1 reply shows two spinners.
                    setViewsByStep(step);
                    step = 1;
                    itemList1 = areaItems;

                    list1.clear();
                    list1.addAll(mapAreaItemToString(areaItems));
                    // "全部" is added after the names, which shifts every name one place past its
                    // itemList1 index.
                    list1.add(0, "全部");

                    spinnerAdapter1.notifyDataSetChanged();
                }
                break;
            case 1:
                if(ListUtil.isEmpty(areaItems)){
                    divider1.setVisibility(View.GONE);
                    spinner2.setVisibility(View.GONE);
                    spinner3.setVisibility(View.GONE);
                    rightARL.setVisibility(View.GONE);
                    right2ARL.setVisibility(View.GONE);
                    divider2.setVisibility(View.GONE);
                }else{
                    setViewsByStep(step);
                    step = 2;

                    itemList2 = areaItems;

                    list2.clear();
                    list2.addAll(mapAreaItemToString(areaItems));
                    list2.add(0, "全部");

                    spinnerAdapter2.notifyDataSetChanged();
                }
                break;
            case 2:
                if(ListUtil.isEmpty(areaItems)){
                    spinner3.setVisibility(View.GONE);
                    right2ARL.setVisibility(View.GONE);
                    divider2.setVisibility(View.GONE);
                }else{
                    setViewsByStep(step);
                    step = 3;

                    itemList3 = areaItems;

                    list3.clear();
                    list3.addAll(mapAreaItemToString(areaItems));
                    list3.add(0, "全部");

                    spinnerAdapter3.notifyDataSetChanged();
                }
                break;
            // Once step has reached 3, further replies only refill the third spinner and step
            // stays at 3.
            case 3:
                setViewsByStep(step);

                itemList3 = areaItems;

                list3.clear();
                list3.addAll(mapAreaItemToString(areaItems));
                list3.add(0, "全部");

                spinnerAdapter3.notifyDataSetChanged();
                break;
        }
    }

    /**
     * No action is taken when a leader label is clicked.
     */
    @Override
    public void onLabelClick(HouseItem2Leader leader) {

    }

    @Override
    public void queryHousesDone() {

    }

    /**
     * Keeps the input order, so spinner position p stays aligned with area index p - 1 once "全部"
     * is inserted.
     */
    private List<String> mapAreaItemToString(List<MapPathItem> areaItems){
        List<String> l = new ArrayList<>();
        for(MapPathItem item : areaItems){
            l.add(item.getAreaName());
        }
        return l;
    }

    /**
     * Loads the bundled distribution.html with JavaScript enabled and exposes the activity to the
     * page as "android1". URL loading is passed straight to the default WebViewClient handling.
     */
    private void initWebView(View parentView) {
        contentWebView = parentView.findViewById(R.id.fragment_map_web_view_content);
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        WebSettings webSettings = contentWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        contentWebView.loadUrl("file:///android_asset/html/distribution.html");
        contentWebView.addJavascriptInterface(mContext, "android1");
    }

    /**
     * Sets every counter to "0" with the dimmed zero colour, matching how
     * queryBuildingAndResidentSuccess styles zero values.
     */
    private void reset(){
        sanjiwanggeTV.setText("0");
        hushuTV.setText("0");
        kongfangshuTV.setText("0");
        chuzuwuTV.setText("0");
        zongrenkouTV.setText("0");
        liudongrenkouTV.setText("0");

        sanjiwanggeTV.setTextColor(Color.parseColor("#66ffffff"));
        hushuTV.setTextColor(Color.parseColor("#66ffffff"));
        kongfangshuTV.setTextColor(Color.parseColor("#66ffffff"));
        chuzuwuTV.setTextColor(Color.parseColor("#66ffffff"));
        zongrenkouTV.setTextColor(Color.parseColor("#66ffffff"));
        liudongrenkouTV.setTextColor(Color.parseColor("#66ffffff"));
    }

    /**
     * Calls the page's getNewAreaId with the id as a quoted string; for example, id 42 becomes
     * javascript:getNewAreaId('42').
     */
    private void setNewAreaId(int id){
        Log.i("获取数据","获取数据");
        contentWebView.loadUrl("javascript:getNewAreaId('"+id + "')");
    }
}
