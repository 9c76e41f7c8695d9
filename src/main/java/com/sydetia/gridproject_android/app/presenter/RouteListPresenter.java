/*
 * Fetches inspection route records for a paged list and decides which rows start a new week or
 * month group. The route list response is parsed, and the header view gets the staff number from
 * the stored user info and the statistics from the first record. Each record is then compared
 * against the static weekIndex and monthIndex to set its group flags before it is appended to the
 * adapter. Because those indexes are static, grouping carries across load-more pages and across
 * presenter instances. A separate call fetches the current route state and passes it straight to
 * the view.
 */
package com.sydetia.gridproject_android.app.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.contract.RouteListContract;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.Item;
import com.sydetia.gridproject_android.base.item.RouteTemplateInfoItem;
import com.sydetia.gridproject_android.base.item.UserInfoItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.sydetia.gridproject_android.base.widget.AdjustTextView;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zalritra.common.util.TimeUtils;
import com.zhy.autolayout.AutoRelativeLayout;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class RouteListPresenter extends RouteListContract.Presenter {

    /**
     * Holds the last seen month, 1 to 12, or -1 when none has been read. It is static, so it
     * survives between pages and is shared by every instance; a load-more page continues grouping
     * from the last row of the previous page.
     */
    private static int monthIndex = -1;
    private static int weekIndex = -1;  //根据周数判断是否显示本周统计信息

    @Override
    public void queryRouteList(final RelativeLayout progressDialog, final ListView listView, final Activity context, final AutoRelativeLayout headView, final ItemAdapter adapter, Map postMap, final boolean isRefresh,
                               final TwinklingRefreshLayout refreshLayout, final TextView tv_empty) {
        mRxManage.add(((RouteListContract.Model) mModel).queryRouteList(postMap).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject object = JSON.parseObject(s);
                if ("0".equals(object.getString("code")))
                {
                    String data = object.getString("data");
                    // The data field is itself the route array, unlike the nested objects other
                    // presenters read.
                    ArrayList<RouteTemplateInfoItem> routeList = GsonUtil.getInstance().fromJson(object.getString("data"),new TypeToken<List<RouteTemplateInfoItem>>(){}.getType());
                    tv_empty.setVisibility(View.GONE);
                    // The empty-text view is only switched on for a refresh; an empty load-more
                    // page leaves the existing rows and keeps it hidden.
                    if (isRefresh){
                        adapter.clear();
                        if (routeList.size() <= 0){
                            tv_empty.setVisibility(View.VISIBLE);
                        }else {
                            tv_empty.setVisibility(View.GONE);
                        }
                    }

                    ArrayList<RouteTemplateInfoItem> finalRouteList = new ArrayList<>();

                    AdjustTextView tv_staff_code = (AdjustTextView) headView.findViewById(R.id.tv_staff_code);
                    // User info is stored as a JSON string in the "userInfo" config preferences.
                    // When it has no staff number, the label "网格员编号" (grid worker number) is
                    // hidden rather than shown blank.
                    String userInfo = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo","");
                    UserInfoItem userInfoItem = JSON.parseObject(userInfo,UserInfoItem.class);
                    if (!TextUtils.isEmpty(userInfoItem.getStaffNum())){
                        tv_staff_code.setText("网格员编号：" + userInfoItem.getStaffNum());
                    }else {
                        tv_staff_code.setVisibility(View.GONE);
                    }

                    if (routeList.size()> 0){
                        Calendar c = Calendar.getInstance();
                        // Only an eTime of exactly "" reseeds the group indexes and the header
                        // statistics. A non-empty eTime, the load-more case, keeps the indexes
                        // left by the previous page, and a missing key gives null, which does not
                        // match either.
                        if ("".equals(postMap.get("eTime"))){
                            RouteTemplateInfoItem head = routeList.get(0);
                            // Seeding from the first record means that record matches in the loop
                            // below and gets no week or month flag; the header shows that first
                            // group instead.
                            weekIndex = TimeUtils.getWeekOfYear(head.geteTime());
                            Date headTime = TimeUtils.string2Date(head.geteTime());
                            if (headTime != null) c.setTime(headTime);
                            // Calendar.MONTH is zero-based, so +1 gives 1 to 12. For example, an
                            // end time in March gives 3. An unreadable end time gives -1, as
                            // getWeekOfYear does.
                            monthIndex = headTime == null ? -1 : c.get(Calendar.MONTH) + 1;

                            AdjustTextView tv_mon_statistics = (AdjustTextView) headView.findViewById(R.id.tv_mon_statistics);
                            // Both statistics lines come only from the first record's month and
                            // week counters.
                            tv_mon_statistics.setText("本月累计巡检次数：" + head.getMonNum() + "  异常完结次数：" + head.getAbMonNum());
                            AdjustTextView tv_week_statistics = (AdjustTextView) headView.findViewById(R.id.tv_week_statistics);
                            tv_week_statistics.setText("本周累计巡检次数：" + head.getWeekNum() + "  异常完结次数：" + head.getAbWeekNum());
                            if (headView!=null){
                                headView.setVisibility(View.VISIBLE);
                            }else {
                                headView.setVisibility(View.GONE);
                            }
                        }

                        // Example: records ending in weeks 12, 12 and 11, all in March, after
                        // seeding from the first record. The first two match weekIndex 12 and stay
                        // unflagged. The third differs, so it gets setWeekIsShow(true) and
                        // weekIndex becomes 11. The month stays 3 throughout, so no month flag is
                        // set. An unreadable eTime gives -1 for both values, which starts a new
                        // group whenever the previous value was valid.
                        for (int i = 0; i < routeList.size(); i ++){
                            RouteTemplateInfoItem item = routeList.get(i);
                            int currentWeekIndex = TimeUtils.getWeekOfYear(item.geteTime());
                            if (weekIndex != currentWeekIndex){
                                weekIndex = currentWeekIndex;
                                item.setWeekIsShow(true);
                            }
                            Date time = TimeUtils.string2Date(item.geteTime());
                            // The Calendar is reused across rows; when a time fails to parse, it
                            // is not updated, and the month is taken as -1 instead.
                            if (time != null) c.setTime(time);
                            int currentMonthIndex = time == null ? -1 : c.get(Calendar.MONTH) + 1;
                            if (monthIndex != currentMonthIndex){
                                monthIndex = currentMonthIndex;
                                item.setMonIsShow(true );
                            }
                            finalRouteList.add(item);
                        }
                    }
                    // Appends the flagged records; on a refresh, the adapter was already cleared
                    // above.
                    adapter.addItems(finalRouteList);

                    // The view then receives the unflagged count of records from this page, not
                    // the adapter's total.
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                    ((RouteListContract.View) mView).queryListSuccess(new ArrayList<Item>(routeList));
                }
                else
                {
                    // On an error code, the empty text is shown only when nothing at all has been
                    // loaded, so earlier pages stay visible.
                    if (adapter.getItems().size() == 0){
                        tv_empty.setVisibility(View.VISIBLE);
                    }
                    // A blank message shows no tip, but the indicators and progress panel are
                    // still closed.
                    if (!TextUtils.isEmpty(object.getString("message"))){
                        mView.showErrorTip(object.getString("message"));
                    }

                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                    // The progress panel is hidden on this path; the success branch above does not
                    // touch it.
                    progressDialog.setVisibility(View.GONE);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

                // A request failure shows the empty text only for a refresh, then the fixed "操作失败"
                // (operation failed) tip.
                if (isRefresh){
                    tv_empty.setVisibility(View.VISIBLE);
                }
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                progressDialog.setVisibility(View.GONE);
                mView.showErrorTip("操作失败");
            }
        }));
    }

    /**
     * Fetches the current route state with no parameters. On success, the progress panel is left
     * for the view to handle. On any failure, it is hidden, and a request failure shows no tip at
     * all.
     */
    @Override
    public void queryRouteState(final RelativeLayout progressDialog) {
        mRxManage.add(((RouteListContract.Model) mModel).queryRouteState().subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                JSONObject object = JSON.parseObject(response);
                if ("0".equals(object.getString("code"))){
                    String data = object.getString("data");
                    // The data object is mapped with fastjson into the same item type the list
                    // uses.
                    RouteTemplateInfoItem state = JSON.parseObject(object.getString("data"),RouteTemplateInfoItem.class);
                    mView.queryStateSuccess(state);
                }else {
                    progressDialog.setVisibility(View.GONE);
                    mView.showErrorTip(object.getString("message"));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                progressDialog.setVisibility(View.GONE);
            }
        }));
    }
}
