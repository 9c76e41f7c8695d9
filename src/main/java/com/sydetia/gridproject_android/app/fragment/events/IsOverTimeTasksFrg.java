/*
 * Shows a paged list of tasks that the server filters with completedOvertime set to 1, and opens a
 * detail screen for the task that is tapped. A pull-down refresh calls loadData(true) and a
 * pull-up calls loadData(false). loadData builds the offset and limit query and passes the
 * adapter, the refresh flag, the refresh layout and the empty view to the presenter, which fills
 * the list. The area filter comes from the stored user info unless the hosting activity's intent
 * carries an "areaId" extra. An EventAddSuccess posted on the EventBus reloads the list, and
 * showErrorTip undoes the page step of a failed load-more.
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

public class IsOverTimeTasksFrg extends BaseFragment<AllTasksPresenter, AllTasksModel>
        implements AllTasksContract.View {

    private FragmentActivity mContext;
    private ItemAdapter adapter;
    private TextView emptyView;
    /**
     * Zero-based page index after any refresh, because loadData(true) sets it to 0 before the
     * first request; the offset sent is page times 10.
     */
    private int page = 1;
    /**
     * Records whether the latest request was a load-more, so that showErrorTip knows whether there
     * is a page increment to undo.
     */
    private boolean loadingMore;
    private TwinklingRefreshLayout refreshLayout;
    private int areaId;
    private UserInfoItem infoItem;

    public static IsOverTimeTasksFrg newInstance() {
        Bundle args = new Bundle();
        IsOverTimeTasksFrg fragment = new IsOverTimeTasksFrg();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_events_all;
    }

    @Override
    protected void initView() {
        mContext = getActivity();
        emptyView = (TextView) rootView.findViewById(R.id.empty_view);

        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setHeaderView(new ProgressLayout(getContext()));
        BallPulseView loadMoreView = new BallPulseView(getActivity());
        loadMoreView.setAnimatingColor(Color.parseColor("#aaaaaa"));
        refreshLayout.setBottomView(loadMoreView);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                loadData(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                loadData(false);
            }
        });
        // The stored user info must be parsed here, before any load, because loadData reads
        // infoItem for the leader check.
        String jsonString = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", null);
        infoItem = GsonUtil.getInstance().fromJson(jsonString, UserInfoItem.class);
        areaId = infoItem.getAreaId();
        Intent intent = getActivity().getIntent();
        // -1 is the default for a missing extra; any other value from the intent replaces the area
        // from the stored user info.
        int areaIdIntent = intent.getIntExtra("areaId", -1);
        if (areaIdIntent != -1) {
            areaId = areaIdIntent;

        }
        ListView lv = (ListView) rootView.findViewById(R.id.fea_lv_all);
        adapter = new ItemAdapter(mContext);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent;
                AllTasksItem item = (AllTasksItem) adapter.getItem(i);
                // A task with a non-empty completion creator or completion time opens the
                // detail-and-check screen; a task with both null or empty opens the plain detail
                // screen.
                if ((item.getCompleteLowerCreator() != null && !item.getCompleteLowerCreator().isEmpty()) ||
                        (item.getCompleteLowerTime() != null && !item.getCompleteLowerTime().isEmpty())
                        ) {
                    //有值
                    intent = new Intent(getActivity(), TaskDetailAndCheckActy.class);
                } else {
                    intent = new Intent(getActivity(), TaskDeatilActy.class);
                }

                intent.putExtra("TasksItem", (AllTasksItem) adapter.getItem(i));
                startActivity(intent);
            }
        });
        // The first load is started only after the adapter, the listeners and areaId are set up,
        // because loadData needs all of them.
        refreshLayout.startRefresh();
    }


    /**
     * MAIN thread mode delivers the event on the UI thread, so loadData and the presenter's view
     * updates run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAddSuccessPost(EventAddSuccess eventPost) {
        if (eventPost.success)
            loadData(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration in onCreate is paired with unregistration in onDestroy, so the bus holds
        // this fragment only while it is alive.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    private void loadData(boolean refresh) {
        boolean userIsLeader = false;
        // Only an isLeader value of exactly 1 counts as a leader; any other value sends false.
        if (infoItem.getIsLeader() == 1) {
            userIsLeader = true;
        }

        Map<String, Object> map = new HashMap<>();
        int maxSize = 10;
        loadingMore = !refresh;
        // Worked example: a refresh gives page 0 and offset 0, the first load-more gives page 1
        // and offset 10, and the next gives page 2 and offset 20.
        if (refresh) {
            page = 0;
            map.put("offset", page * maxSize);
        } else {
            map.put("offset", (++page) * maxSize);
        }
        map.put("limit", maxSize);
        map.put("taskBase", 0);
        map.put("completedOvertime", 1);
        map.put("source", "网格员上报");
        // An areaId of 2 or -1 sends no area filter; any other value is sent as the filter.
        if (areaId != 2 && areaId != -1) {
            map.put("areaId", areaId);
        }
        //调用
        mPresenter.getAllTasks(userIsLeader, adapter, map, refresh, refreshLayout, emptyView);
    }


    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void showList(String dataJsonStr) {

    }

    @Override
    public void showErrorTip(String errorTip) {
        //这里再做显示
        ToastUtil.showShort(mContext, errorTip);
        // If page went from 1 to 2 (offset 20) and that load failed, page goes back to 1, so the
        // next load-more asks for offset 20 again.
        if (loadingMore) {
            page--;
            loadingMore = false;
        }
        // Both indicators are stopped because the error may come from either a refresh or a
        // load-more.
        refreshLayout.finishRefreshing();
        refreshLayout.finishLoadmore();
    }

    @Override
    public void stopLoading() {

    }


}
