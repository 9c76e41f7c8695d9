/*
 * Shows a paged list of tasks awaiting on-site check, fetched through the presenter ten rows at a
 * time and refreshed by pull-down, load-more or a posted EventAddSuccess. initView builds the
 * refresh layout, picks the area filter from saved user info or the launching intent, wires item
 * taps, then starts a refresh. loadData turns the shared page counter into an offset and hands the
 * query to the presenter, while showErrorTip rolls the counter back after a failure. Tapping a
 * task opens one of two detail screens, depending on whether lower-level completion data is
 * present.
 */
package com.sydetia.gridproject_android.app.fragment.events;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.acty.events.TaskDeatilActy;
import com.sydetia.gridproject_android.app.acty.events.TaskDetailAndCheckActy;
import com.sydetia.gridproject_android.app.contract.events.AllTasksContract;
import com.sydetia.gridproject_android.app.event.EventAddSuccess;
import com.sydetia.gridproject_android.app.model.events.AllTasksModel;
import com.sydetia.gridproject_android.app.presenter.events.AllTasksPresenter;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.UserInfoItem;
import com.sydetia.gridproject_android.base.item.events.AllTasksItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.zalritra.common.base.BaseFragment;
import com.zalritra.common.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 待处理
 */
public class WaitDealTasksFrg extends BaseFragment<AllTasksPresenter, AllTasksModel> implements AllTasksContract.View {
    private FragmentActivity mContext;
    private TwinklingRefreshLayout refreshLayout;
    private ItemAdapter adapter;
    private TextView emptyView;
    /**
     * Zero-based page index used by loadData: a refresh resets it to 0, a load-more advances it,
     * and showErrorTip steps it back on failure, so the initial 1 is replaced once the first
     * refresh calls loadData(true).
     */
    private int page = 1;
    /**
     * Area filter for the query; the values 2 and -1 stop loadData from sending an areaId at all.
     */
    private int areaId;
    private UserInfoItem infoItem;

    public static WaitDealTasksFrg newInstance() {
        Bundle args = new Bundle();
        WaitDealTasksFrg fragment = new WaitDealTasksFrg();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscription lasts the fragment's
        // whole life and the bus lets go of the instance once it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the reload and the view objects it hands on are used on the
     * UI thread; only a successful add reloads from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAddSuccessPost(EventAddSuccess msg) {
        if (msg.success) {
            //刷新
            loadData(true);
        }
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void initView() {
        mContext = getActivity();
        emptyView = rootView.findViewById(R.id.empty_view);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setHeaderView(new ProgressLayout(getContext()));
        BallPulseView ballPulseView = new BallPulseView(getActivity());
        ballPulseView.setAnimatingColor(Color.parseColor("#aaaaaa"));
        refreshLayout.setBottomView(ballPulseView);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                loadData(true);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                loadData(false);
            }
        });
        // Requires the user info JSON to be saved already under the userInfo key; its areaId
        // becomes the default filter.
        String userInfo = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", null);
        infoItem = GsonUtil.getInstance().fromJson(userInfo, UserInfoItem.class);
        areaId = infoItem.getAreaId();

        // An areaId extra on the host activity's intent overrides the user's own area; -1 means
        // not given, so an extra of -1 cannot override.
        if (getActivity().getIntent().getIntExtra("areaId", -1) != -1) {
            areaId = getActivity().getIntent().getIntExtra("areaId", -1);
        }

        ListView lv = rootView.findViewById(R.id.fea_lv_all);
        adapter = new ItemAdapter(mContext);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                AllTasksItem tasksItem = (AllTasksItem) adapter.getItem(position);

                // If either lower-level completion field is non-null and non-empty, the check
                // screen opens; if both are missing or empty, the plain detail screen opens.
                if ((tasksItem.getCompleteLowerCreator() != null &&
                        !tasksItem.getCompleteLowerCreator().isEmpty()) ||
                        (tasksItem.getCompleteLowerTime() != null && !tasksItem.getCompleteLowerTime().isEmpty())) {
                    intent = new Intent(getActivity(), TaskDetailAndCheckActy.class);

                } else {
                    intent = new Intent(getActivity(), TaskDeatilActy.class);
                }
                intent.putExtra("TasksItem", (AllTasksItem) adapter.getItem(position));
                //非领导才显示底部操作栏
                if (infoItem.getIsLeader() != 1 && "WAITING_ONSITE_CHECK".equals(((AllTasksItem) adapter.getItem(position)).getTaskStatus()))
                    intent.putExtra("showBottom", true);

                startActivity(intent);
            }
        });

        // Runs after the adapter, listener and areaId are set up, so the refresh listener's first
        // load has everything it needs.
        refreshLayout.startRefresh();
    }

    private void loadData(boolean clear) {
        //领导
        boolean isLeader = infoItem.getIsLeader() == 1;
        Map<String, Object> map = new HashMap<>();

        // Example: a refresh sets page 0, which gives offset 0; two load-mores then give page 1,
        // offset 10, and page 2, offset 20, each asking for 10 rows.
        if (clear) {
            page = 0;
        } else {
            page++;
        }
        int offset = page * 10;
        map.put("offset", offset);
        map.put("limit", 10);
        map.put("taskBase", 0);
        map.put("taskStatus", "WAITING_ONSITE_CHECK");
        map.put("source", "网格员上报");

        // For area 2 or -1 the map simply has no areaId key.
        if (areaId != 2 && areaId != -1)
            map.put("areaId", areaId);

        // The adapter, refresh layout and empty view travel with the query map, so list updates
        // are handled there and not in showList, which is empty.
        mPresenter.getAllTasks(isLeader, adapter, map, clear, refreshLayout, emptyView);
    }

    /**
     * 显示任务
     */
    @Override
    public void showList(String msg) {


    }

    @Override
    public void showErrorTip(String msg) {
        ToastUtil.showShort(mContext, msg);
        // Undoes the increment from a failed load-more so the next try asks for the same offset,
        // e.g. page 3 goes back to 2; after a failed refresh, page stays at 0.
        if (page > 0) {
            page--;
        }
        // Both indicators are stopped because the failed call may have come from either gesture.
        refreshLayout.finishRefreshing();
        refreshLayout.finishLoadmore();
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_events_all;
    }

    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {

    }
}
