/*
 * Lists tasks that have been supervised at least once and are not closed, ten per request, and
 * opens a detail screen for the tapped task. Requests use offset paging driven by the page field
 * and carry a fixed source filter. The area filter comes from the stored user info or from the
 * host activity's intent, and a leader flag comes from the user info. All of these go to the
 * presenter together with the adapter, the refresh layout and the empty view. A successful
 * EventAddSuccess posted on the EventBus reloads the list from the start, and on a failed load
 * showErrorTip steps the page back so the next load-more repeats the same offset.
 */
package com.sydetia.gridproject_android.app.fragment.events;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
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

public class SuperviseFragment extends BaseFragment<AllTasksPresenter, AllTasksModel> implements AllTasksContract.View {
    private ItemAdapter adapter;
    private FragmentActivity mContext;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Zero-based page of the last loaded block; the offset sent is page times 10.
     */
    private int page = 1; // 当前页数
    private UserInfoItem infoItem;
    private TextView emptyView;    // 空视图
    private int areaId;

    /**
     * No arguments are put in the bundle; the area override comes from the activity's intent
     * instead.
     */
    public static SuperviseFragment newInstance() {
        Bundle args = new Bundle();
        SuperviseFragment fragment = new SuperviseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate and unregistered in onDestroy, so events reach this fragment for
        // its whole life, not just while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }
    /**
     * Delivered on the main thread because loadData hands the adapter and views to the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAddSuccessPost(EventAddSuccess msg) {
        // Only a successful add reloads, and it reloads from offset 0.
        if (msg.success) {
            loadData(true);
        }
    }


    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_events_all;
    }

    @Override
    protected void initView() {
        mContext = getActivity();
        emptyView = rootView.findViewById(R.id.empty_view);

        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setHeaderView(new ProgressLayout(getContext()));
        final BallPulseView ballPulseView = new BallPulseView(getActivity());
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


        String userInfo = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", null);
        infoItem = GsonUtil.getInstance().fromJson(userInfo, UserInfoItem.class);
        areaId = infoItem.getAreaId();

        // The intent extra defaults to -1, so the stored area is replaced only when the host
        // activity supplied one.
        if(getActivity().getIntent().getIntExtra("areaId", -1) != -1 ) {
            areaId = getActivity().getIntent().getIntExtra("areaId", -1);
        }

        ListView lv = (ListView) rootView.findViewById(R.id.fea_lv_all);
        adapter = new ItemAdapter(mContext);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AllTasksItem item = (AllTasksItem) adapter.getItem(position);
                Intent intent;
                // 分情况进入不同界面
                if(item.getCompleteLowerCreator() != null && !item.getCompleteLowerCreator().isEmpty()
                        || item.getCompleteLowerTime() != null && !item.getCompleteLowerTime().isEmpty()) {
                    intent = new Intent(getActivity(), TaskDetailAndCheckActy.class);
                } else {
                    intent = new Intent(getActivity(), TaskDeatilActy.class);
                }
                intent.putExtra("TasksItem", (AllTasksItem) adapter.getItem(position));
                startActivity(intent);
            }
        });

        // Triggers the refresh listener set above, so the first block is loaded with offset 0.
        refreshLayout.startRefresh();
    }

    /**
     * 加载任务列表
     * @param isRefresh - 是否为初次加载或刷新
     *                  - true：初次或刷新，列表清空为原始状态
     *                  - false：更多，列表不清空，添加到最后
     */
    private void loadData(boolean isRefresh) {

        // The leader flag is true only when isLeader is exactly 1.
        boolean ifLeaderOrNot = infoItem.getIsLeader() == 1 ? true : false;
        Map<String, Object> map = new HashMap<>();
        int offset = 0;
        if (isRefresh) { // 刷新或初次加载
            // Example: refresh sets page and offset to 0; a load-more then gives page 1 and offset
            // 10, and the next gives page 2 and offset 20.
            offset = page = 0;
        } else { // 点击更多
            offset = ++page * 10;
        }
        map.put("offset", offset);
        map.put("limit", 10);
        map.put("taskBase", 0);
        map.put("superviseCountGE", 1);
        map.put("taskStatusNE", "CLOSED");
        map.put("source","网格员上报");
        //根据areaID获取数据
        if(areaId != 2 && areaId != -1) {
            map.put("areaId", areaId);
        }
        mPresenter.getAllTasks(ifLeaderOrNot, adapter, map, isRefresh, refreshLayout, emptyView);
    }

    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {
        ToastUtil.showShort(mContext, msg);
        // Undoes the increment of a failed load-more, so a retry asks for the same offset; at page
        // 0, as after a failed refresh, nothing is undone.
        if (page > 0) { // 更多失败时回退页数
            page--;
        }
        refreshLayout.finishRefreshing();
        refreshLayout.finishLoadmore();
    }

    @Override
    public void showList(String msg) {

    }
}
