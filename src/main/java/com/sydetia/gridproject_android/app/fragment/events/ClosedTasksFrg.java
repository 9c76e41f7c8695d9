/*
 * Lists tasks whose status is CLOSED in a pull-to-refresh view, ten at a time, and opens a detail
 * screen for a tapped task. initView sets up the refresh layout, loads the stored user info and an
 * optional areaId extra, binds the ItemAdapter and starts a refresh. The refresh goes through
 * loadData to the presenter's getAllTasks with the adapter, layout and empty view. The query
 * matches the other task lists except for the added taskStatus CLOSED filter. Clicks never pass a
 * showBottom flag, and a successful EventAddSuccess reloads the first page.
 */
package com.sydetia.gridproject_android.app.fragment.events;

import android.content.Intent;
import android.content.SharedPreferences;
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
 * Subscribed to the default EventBus between onCreate and onDestroy.
 */
public class ClosedTasksFrg extends BaseFragment<AllTasksPresenter, AllTasksModel> implements AllTasksContract.View
{
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Index of the last requested page, reset to 0 by every refresh and advanced by each
     * load-more.
     */
    private int                    page = 1;
    private ItemAdapter adapter;
    private FragmentActivity mContext;
    private TextView         emptyView;
    /**
     * Stays null when no userInfo JSON is stored, yet loadData and the click handler read it.
     */
    private UserInfoItem infoItem;
    /**
     * Defaults to the user's area and is replaced by the host intent's areaId extra when that
     * extra is not -1.
     */
    private int             areaId;

    public static ClosedTasksFrg newInstance()
    {
        Bundle            args     = new Bundle();
        ClosedTasksFrg fragment = new ClosedTasksFrg();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Registration must be undone in onDestroy, which it is below, or the bus keeps this
        // fragment reachable.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Delivered on the main thread; only a true success flag triggers a reload from offset 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAddSuccessPost(EventAddSuccess eventAddSuccess) {
        if (eventAddSuccess.success)loadData(true);
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.fragment_events_all;
    }

    @Override
    public void initPresenter()
    {
        // Gives the presenter this view and the model, so its callbacks land on this fragment.
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void initView()
    {
        mContext = getActivity();
        emptyView=(TextView)rootView.findViewById(R.id.empty_data);

        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setHeaderView(new ProgressLayout(getContext()));
        BallPulseView bottomView = new BallPulseView(getActivity());
        bottomView.setAnimatingColor(Color.parseColor("#aaaaaa"));
        refreshLayout.setBottomView(bottomView);
        refreshLayout.setFloatRefresh(true);
        // A pull-down calls loadData(true) and a pull-up calls loadData(false).
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter()
        {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout)
            {
                loadData(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout)
            {
                loadData(false);
            }
        });
        // Reads the user info JSON saved under userInfo; its area becomes the default filter.
        SharedPreferences spf = ConfigSPF.getInstance().getConfigSPF("userInfo");
        String            str = spf.getString("userInfo", null);
        if (str != null)
        {
            infoItem = GsonUtil.getInstance().fromJson(str, UserInfoItem.class);
            areaId = infoItem.getAreaId();

        }
        // getIntExtra returns -1 when the extra is missing, so only a supplied area overrides the
        // stored one.
        if (getActivity().getIntent().getIntExtra("areaId",-1)!=-1)
        {
            areaId = getActivity().getIntent().getIntExtra("areaId",-1);
        }
        adapter = new ItemAdapter(mContext);
        ListView lvAll = (ListView) rootView.findViewById(R.id.fea_lv_all);
        lvAll.setAdapter(adapter);
        lvAll.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Completed-looking tasks (a non-empty completion creator or time) open
                // TaskDetailAndCheckActy and all others open TaskDeatilActy; unlike the other task
                // lists, no showBottom extra is added.
                AllTasksItem item = (AllTasksItem) adapter.getItem(position);
                Intent intent = null ;
                if ((item.getCompleteLowerCreator()!=null && !item.getCompleteLowerCreator().isEmpty()) || (item.getCompleteLowerTime()!=null && !item.getCompleteLowerTime().isEmpty()))
                {
                    intent = new Intent(getActivity(), TaskDetailAndCheckActy.class);
                }
                else
                {
                    intent = new Intent(getActivity(), TaskDeatilActy.class);
                }
                intent.putExtra("TasksItem",item);
                startActivity(intent);
            }
        });
        // Calls onRefresh right away, so the first page loads when the view is built.
        refreshLayout.startRefresh();
    }

    /**
     * A refresh resets page to 0 with offset 0, and a load-more increments page and uses page *
     * 10. For example, the first load-more after a refresh sends offset 10.
     */
    private void loadData(boolean down)
    {
        boolean isLeader = (infoItem.getIsLeader() == 1);
        Map<String, Object> map = new HashMap<>();
        int limit = 10;
        int offset;
        if (down)
        {
            page = 0;
            offset = 0;
        }
        else
            {
            page++;
            offset = page * limit;
        }
        map.put("offset", offset);
        map.put("limit", limit);
        map.put("taskBase", 0);
        // Narrows results to CLOSED tasks; the rest of the map matches the other task lists.
        map.put("taskStatus", "CLOSED");
        map.put("source", "网格员上报");
        // An areaId of 2 or -1 adds no area key, so the query covers every area.
        if (areaId != 2 && areaId != -1)map.put("areaId", areaId);
        // The adapter, refresh layout and empty view are handed over, and down tells the presenter
        // which kind of load this is.
        mPresenter.getAllTasks(isLeader, adapter, map, down, refreshLayout,emptyView);
    }

    /**
     * Undoes the page step of a failed load-more, so a retry asks for the same offset; a page of 0
     * is never taken below zero. Both animations are stopped because this method does not know
     * which one is running.
     */
    @Override
    public void showErrorTip(String msg)
    {
        ToastUtil.showShort(mContext, msg);
        if (page > 0) page--;
        refreshLayout.finishRefreshing();
        refreshLayout.finishLoadmore();
    }

    /**
     * Contract method with no behaviour here; stopLoading and showList below are the same.
     */
    @Override
    public void showLoading(String msg)
    {

    }

    @Override
    public void stopLoading()
    {

    }

    @Override
    public void showList(String msg)
    {

    }


}
