/*
 * Shows area statistics in a WebView that loads a bundled HTML page, with up to three cascading
 * spinners for narrowing the area. initView reads the stored user info, sets up the spinners, asks
 * the presenter for the child areas of the user's own area, and loads the page. queryAreaDone
 * fills whichever spinner the step counter points at and then moves step down one level. Each
 * spinner selection queries the next level and pushes the chosen area id into the page through its
 * getNewAreaId script function. The page reads token, staff id, device number, server config and
 * default area back through the methods exposed under the name "android".
 */
package com.sydetia.gridproject_android.app.acty.events;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.contract.MainContract;
import com.sydetia.gridproject_android.app.model.MainModel;
import com.sydetia.gridproject_android.app.presenter.MainPresenter;
import com.sydetia.gridproject_android.base.api.ApiConstants;
import com.sydetia.gridproject_android.base.api.HeaderConfig;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.MapPathItem;
import com.sydetia.gridproject_android.base.item.UserInfoItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.sydetia.gridproject_android.base.widget.ProgressDialog;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.zalritra.common.base.BaseActivity;
import com.zalritra.common.util.ListUtil;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventStatisticsActivity extends BaseActivity<MainPresenter, MainModel> implements MainContract.View{

    /**
     * Parsed with fastjson from the "userInfo" preference; the JavaScript getters read staff id,
     * area id and user code from it, so it is assigned in initView before initWebView loads the
     * page.
     */
    private UserInfoItem userInfoItem;

    @Override
    public void initPresenter() {
        // Hands this view and mModel to the presenter, so results of mPresenter.queryArea come
        // back through queryAreaDone.
        mPresenter.setVM(this,mModel);
    }

    @Override
    public void initView() {
        // Created first because initWebView and update both show it, and onPageFinished cancels
        // it.
        dialog=new ProgressDialog(mContext);
        TitleBar titleBar = (TitleBar) this.findViewById(R.id.TitleBar);
        titleBar.titleTV.setText(R.string.aem_tb_title_statistics);
        titleBar.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Read with an empty-string default.
        String s = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", "");
        userInfoItem = JSON.parseObject(s, UserInfoItem.class);
        refreshLayout=(TwinklingRefreshLayout)findViewById(R.id.refresh_layout);
        // initSpinner must run before the first queryAreaDone, because that callback writes into
        // the adapters and views it creates.
        initSpinner();//初始化spinner
        // initAreaId sets currentSelectAreaId and firstAllAreaId before the first query; step is
        // still 0 here, so the answer fills the first spinner.
        initAreaId();
        queryArea(currentSelectAreaId);
        initWebView();
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setFloatRefresh(false);
        refreshLayout.setHeaderView(new ProgressLayout(this));
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                update();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // There is no paging, so the load-more gesture is ended at once.
                refreshLayout.finishLoadmore();
            }
        });
        areaId = userInfoItem.getAreaId();
    }

    /**
     * Shows the dialog, resets the first spinner to its first entry, and reloads the page. Its
     * listener then hides the lower levels and sends firstAllAreaId. finishRefreshing closes the
     * refresh header at once, and the dialog stays until onPageFinished.
     */
    public void update(){
        dialog.show();
        spinnerLeft.setSelection(0,true);
        contentWebView.loadUrl("file:///android_asset/html/index_tasks.html");
        refreshLayout.finishRefreshing();
    }

    private TwinklingRefreshLayout refreshLayout;
    private ProgressDialog dialog;
    private WebView contentWebView;
    private void initWebView(){
        contentWebView=(WebView)this.findViewById(R.id.webview_web);
        // With a plain WebViewClient, links open inside this WebView and not in an external
        // browser.
        contentWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Cancels the dialog after every page load, which pairs it with the show calls in
                // initWebView and update.
                EventStatisticsActivity.this.dialog.cancel();
            }
        });


        WebSettings webSetting = contentWebView.getSettings();
        // JavaScript is needed both for the page's script and for the bridge calls into this
        // activity; DOM storage lets the page use localStorage.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setTextZoom(100);

        webSetting.setDomStorageEnabled(true);

        // Exposes the @JavascriptInterface methods of this activity to page script as
        // window.android; methods without the annotation cannot be called from the page.
        contentWebView.addJavascriptInterface(this, "android");//添加js监听 这样html就能调用客户端
        // Returning true consumes long presses, so the WebView's default selection or context menu
        // does not appear.
        contentWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        contentWebView.loadUrl("file:///android_asset/html/index_tasks.html");
        dialog.show();
    }
    /**
     * 设置切换区域
     * @param areaId
     */
    private int areaId;
    /**
     * Stores the id and runs the page's getNewAreaId with it as a quoted string; for example, 42
     * becomes javascript:getNewAreaId('42').
     */
    private void setNewAreaId(int areaId){
        this.areaId = areaId;
        contentWebView.loadUrl("javascript:getNewAreaId('"+areaId+"')");
    }
    @JavascriptInterface
    public String getChannel(){
        // Always answers the constant "1" to the page.
        return "1";
    }
    /**
     *
     * @return 获取token
     */
    @JavascriptInterface
    public String getToken(){
        // Reads the static token at call time, so the page gets whatever value HeaderConfig holds
        // at that moment.
        return HeaderConfig.token;
    }

    /**
     *
     * @return 获取staffId
     */
    @JavascriptInterface
    public String getStaffId(){
        // String concatenation turns the numeric staff id into text for the page.
        return userInfoItem.getStaffId()+"";
    }
    /**
     *
     * @return 获取ip和端口config
     */
    @JavascriptInterface
    public String getIpConfig(){
        // A new ApiConstants is built on each call, and the page receives its getNetConfig string.
        ApiConstants apiConstants = new ApiConstants();
        return apiConstants.getNetConfig();
    }
    /**
     *
     * @return 获取设备指纹
     */
    @JavascriptInterface
    public String getDeviceNo(){
        return HeaderConfig.getDeviceNo();
    }

    /**
     * 获取默认areaId
     * @return
     */
    @JavascriptInterface
    public String getDefaultAreaId(){
        // The concatenation already yields a String, so String.valueOf returns the same text.
        return String.valueOf(userInfoItem.getAreaId()+"");
    }

    /**
     * 获取用户编码
     * @return
     */
    @JavascriptInterface
    public String getDefaultUserCode(){
        return String.valueOf(userInfoItem.getUserCode()+"");
    }

    /**
     * currentSelectAreaId is the area last chosen by the spinners and sent to the page.
     * firstAllAreaId is the user's own area, which is restored when the first spinner is back on
     * its first entry.
     */
    private int currentSelectAreaId;
    private int firstAllAreaId;

    private void initAreaId() {
        // Parses into a local that shadows the userInfoItem field, so the field is left as it is;
        // it uses a null default and Gson here, where initView uses fastjson.
        String s = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", null);
        UserInfoItem userInfoItem = GsonUtil.getInstance().fromJson(s, UserInfoItem.class);
        currentSelectAreaId = userInfoItem.getAreaId();
        firstAllAreaId = userInfoItem.getAreaId();
    }

    private AutoRelativeLayout leftARL;
    private Spinner spinnerLeft;
    /**
     * list1 holds the labels that spinnerAdapter1 shows, and itemList1 holds the matching areas.
     * Because a label sits at index 0, position p maps to itemList1.get(p - 1); the same holds for
     * the second and third levels.
     */
    private List<String> list1 = new ArrayList<>();
    private ArrayAdapter<String> spinnerAdapter1;
    private List<MapPathItem> itemList1 = new ArrayList<>();

    private AutoRelativeLayout rightARL;
    private Spinner spinnerRight;
    private List<String> list2 = new ArrayList<>();
    private ArrayAdapter<String> spinnerAdapter2;
    private List<MapPathItem> itemList2 = new ArrayList<>();
    /**
     * Area chosen in the first spinner, restored when the second spinner returns to its first
     * entry; thirdAllAreaId plays the same role one level down.
     */
    private int secondAllAreaId;

    private AutoRelativeLayout right2ARL;
    private Spinner spinnerRight2;
    private List<String> list3 = new ArrayList<>();
    private List<MapPathItem> itemList3 = new ArrayList<>();
    private ArrayAdapter<String> spinnerAdapter3;
    private int thirdAllAreaId;

    private View divider1;
    private View divider2;

    /**
     * Hidden entirely when the user's own area has no child areas.
     */
    private View spinnerContainer;

    /**
     * 初始化切换地址的spinner
     */
    private void initSpinner() {
        leftARL = (AutoRelativeLayout) findViewById(R.id.fh_arl_left);
        rightARL = (AutoRelativeLayout) findViewById(R.id.fh_arl_right);
        right2ARL = (AutoRelativeLayout) findViewById(R.id.fh_arl_right2);
        spinnerContainer = findViewById(R.id.spinner_container);
        //第一级
        spinnerLeft = (Spinner) findViewById(R.id.fh_sp_left);
        // The adapter wraps list1 itself, so queryAreaDone changes list1 in place and then calls
        // notifyDataSetChanged.
        spinnerAdapter1 = new ArrayAdapter<>(this, R.layout.spinner_text1, list1);
        spinnerAdapter1.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinnerLeft.setAdapter(spinnerAdapter1);
        spinnerLeft.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any entry other than the first one is a real area; for example, position 2 maps
                // to itemList1.get(1). step is set to 1 before queryArea, so the answer fills the
                // second spinner.
                if (!list1.get(position).equals("全部    ")) {
                    spinnerRight.setSelection(0, true);
                    step = 1;
                    queryArea(itemList1.get(position - 1).getAreaId());
                    secondAllAreaId = itemList1.get(position - 1).getAreaId();
                    currentSelectAreaId = itemList1.get(position - 1).getAreaId();
                } else {
                    // The first entry stands for the user's own area: lower levels are hidden and
                    // firstAllAreaId becomes current.
                    setViewsByStep(0);
                    currentSelectAreaId = firstAllAreaId;
                }
                // Both branches send the resulting area to the page.
                setNewAreaId(currentSelectAreaId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinnerLeft.clearFocus();

        //第二级
        divider1 = findViewById(R.id.fragment_house_spinner_divider_first);
        spinnerRight = (Spinner) findViewById(R.id.fh_sp_right);
        spinnerAdapter2 = new ArrayAdapter<>(this, R.layout.spinner_text1, list2);
        spinnerAdapter2.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinnerRight.setAdapter(spinnerAdapter2);
        spinnerRight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.i("spinnerRight", "spinnerRight");
                // Same scheme one level down: step 2 routes the next query result to the third
                // spinner, and the first entry falls back to the area chosen in the first spinner.
                if (!list2.get(position).equals("全部    ")) {
                    spinnerRight2.setSelection(0, true);
                    step = 2;
                    queryArea(itemList2.get(position - 1).getAreaId());
                    thirdAllAreaId = itemList2.get(position - 1).getAreaId();
                    currentSelectAreaId = itemList2.get(position - 1).getAreaId();
                } else {
                    setViewsByStep(1);
                    currentSelectAreaId = secondAllAreaId;
                    Log.i("currentSelectAreaId", currentSelectAreaId + "");
                }
                setNewAreaId(currentSelectAreaId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinnerRight.clearFocus();

        //第三级
        divider2 = findViewById(R.id.fragment_house_spinner_divider_second);
        spinnerRight2 = (Spinner) findViewById(R.id.fh_sp_right2);
        spinnerAdapter3 = new ArrayAdapter<>(this, R.layout.spinner_text1, list3);
        spinnerAdapter3.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinnerRight2.setAdapter(spinnerAdapter3);
        spinnerRight2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.i("spinnerRight2", "spinnerRight2");
                // No query runs here because there is no fourth level; the choice only changes the
                // area sent to the page.
                if (!list3.get(position).equals("全部    ")) {
                    step = 3;
                    currentSelectAreaId = itemList3.get(position - 1).getAreaId();
                } else {
                    setViewsByStep(2);
                    currentSelectAreaId = thirdAllAreaId;
                }
                setNewAreaId(currentSelectAreaId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinnerRight2.clearFocus();
    }

    /**
     * The presenter answers through queryAreaDone, which reads step at that moment and not at call
     * time to decide which spinner receives the list.
     */
    private void queryArea(int areaId) {
        Map<String, Object> map = new HashMap<>();
        map.put("areaId", areaId);
        mPresenter.queryArea(map);
    }

    /**
     * Level that the next queryAreaDone fills: 0 is the first spinner, 1 the second, and 2 or 3
     * the third.
     */
    private int step = 0;

    /**
     * Makes levels 0 through step visible and hides the rest: 0 shows the container and first
     * spinner only, 1 adds the second with divider1, and 2 or 3 show all three. Any other value
     * changes nothing.
     */
    private void setViewsByStep(int step) {
        switch (step) {
            case 0:
                spinnerContainer.setVisibility(View.VISIBLE);
                leftARL.setVisibility(View.VISIBLE);
                rightARL.setVisibility(View.GONE);
                right2ARL.setVisibility(View.GONE);

                spinnerLeft.setVisibility(View.VISIBLE);
                spinnerRight.setVisibility(View.GONE);
                spinnerRight2.setVisibility(View.GONE);
                divider1.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
                break;
            case 1:
                spinnerLeft.setVisibility(View.VISIBLE);
                leftARL.setVisibility(View.VISIBLE);
                divider1.setVisibility(View.VISIBLE);
                spinnerRight.setVisibility(View.VISIBLE);
                rightARL.setVisibility(View.VISIBLE);
                spinnerRight2.setVisibility(View.GONE);
                right2ARL.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
                break;
            case 2:
            case 3:
                spinnerLeft.setVisibility(View.VISIBLE);
                leftARL.setVisibility(View.VISIBLE);
                divider1.setVisibility(View.VISIBLE);
                spinnerRight.setVisibility(View.VISIBLE);
                rightARL.setVisibility(View.VISIBLE);
                spinnerRight2.setVisibility(View.VISIBLE);
                right2ARL.setVisibility(View.VISIBLE);
                divider2.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoading(String s) {

    }

    @Override
    public void showErrorTip(String s) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void queryAreaDone(List<MapPathItem> list) {
        // For example, at step 1 with three areas: the first two levels are shown, step becomes 2,
        // itemList2 is replaced, and list2 is rebuilt as the first entry plus three names. An
        // empty list at steps 1 or 2 hides the lower levels and leaves step unchanged.
        switch (step) {
            case 0:
                if (ListUtil.isEmpty(list)) {
                    spinnerContainer.setVisibility(View.GONE);
                } else {
                    setViewsByStep(step);
                    // step advances only when child areas arrive, so the next response lands one
                    // level lower.
                    step = 1;
                    this.itemList1 = list;
                    this.list1.clear();
                    this.list1.addAll(mapAreaItemToString(list));
                    // The first entry is inserted after the names, so the names end up at
                    // positions 1..n, one above their itemList1 indices.
                    list1.add(0, "全部    ");
                    spinnerAdapter1.notifyDataSetChanged();
                }
                break;
            case 1:
                if (ListUtil.isEmpty(list)) {
                    divider1.setVisibility(View.GONE);
                    spinnerRight.setVisibility(View.GONE);
                    rightARL.setVisibility(View.GONE);
                    spinnerRight2.setVisibility(View.GONE);
                    right2ARL.setVisibility(View.GONE);
                    divider2.setVisibility(View.GONE);
                } else {
                    setViewsByStep(step);
                    step = 2;
                    this.itemList2 = list;
                    this.list2.clear();
                    this.list2.addAll(mapAreaItemToString(list));
                    list2.add(0, "全部    ");
                    spinnerAdapter2.notifyDataSetChanged();
                }
                break;
            case 2:
                if (ListUtil.isEmpty(list)) {
                    spinnerRight2.setVisibility(View.GONE);
                    right2ARL.setVisibility(View.GONE);
                    divider2.setVisibility(View.GONE);
                } else {
                    setViewsByStep(step);
                    step = 3;
                    this.itemList3 = list;
                    this.list3.clear();
                    this.list3.addAll(mapAreaItemToString(list));
                    list3.add(0, "全部    ");
                    spinnerAdapter3.notifyDataSetChanged();
                }
                break;
            // At step 3 the third spinner is refilled and step does not advance; setViewsByStep
            // treats 3 like 2.
            case 3:
                setViewsByStep(step);
                this.itemList3 = list;
                this.list3.clear();
                this.list3.addAll(mapAreaItemToString(list));
                list3.add(0, "全部    ");
                spinnerAdapter3.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the order of the input list, which the position - 1 lookups in the spinner listeners
     * depend on.
     */
    private List<String> mapAreaItemToString(List<MapPathItem> list1) {
        List<String> list = new ArrayList<>();
        for (MapPathItem item : list1) {
            list.add(item.getAreaName());
        }
        return list;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {


            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_event_statistics;
    }
}
