/*
 * Shows a paged, pull-to-refresh list of tasks and opens a detail screen when one is tapped.
 * initView sets up the refresh layout, reads the stored user info and an optional areaId extra,
 * attaches the ItemAdapter and then starts a refresh, which calls loadData(true). loadData builds
 * the query map (offset, limit 10, taskBase 0, a fixed source string, and areaId unless it is 2 or
 * -1). It hands that map, the adapter, the refresh layout and the empty view to the presenter's
 * getAllTasks. A successful EventAddSuccess reloads from the first page, and showErrorTip steps
 * the page counter back and stops both refresh animations.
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
 * Registered on the default EventBus from onCreate until onDestroy, so it only receives
 * EventAddSuccess while it exists.
 */
public class AllTasksFragment extends BaseFragment<AllTasksPresenter, AllTasksModel> implements AllTasksContract.View
{
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Zero-based index of the last requested page; the initial 1 is replaced by 0 on the first
     * loadData(true).
     */
    private int                    page = 1;
    private ItemAdapter adapter;
    private FragmentActivity mContext;
    private TextView         emptyView;
    /**
     * Parsed from the stored userInfo JSON in initView and read by loadData and the click handler;
     * it stays null if nothing is stored.
     */
    private UserInfoItem    infoItem;
    /**
     * Area filter, first taken from the user info and then replaced by the host intent's areaId
     * extra when that extra is present.
     */
    private int             areaId;

    public static AllTasksFragment newInstance()
    {
        Bundle            args     = new Bundle();
        AllTasksFragment fragment = new AllTasksFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy so the default bus drops its reference to this
        // fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Runs on the main thread, so the reload may touch views; an event whose success flag is false
     * is ignored.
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
        // Binds this view and the model to the presenter, so presenter callbacks such as
        // showErrorTip reach this fragment.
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
        // Pull-down reloads from offset 0 and pull-up asks for the next page; both go through
        // loadData.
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

        // User info is stored as JSON under the key userInfo in the userInfo preferences; its
        // areaId becomes the default filter.
        SharedPreferences spf = ConfigSPF.getInstance().getConfigSPF("userInfo");
        String            str = spf.getString("userInfo", null);
        if (str != null)
        {
            infoItem = GsonUtil.getInstance().fromJson(str, UserInfoItem.class);
            areaId = infoItem.getAreaId();

        }

        // The extra defaults to -1 when absent, so only a real value overrides the user's own
        // area.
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
                AllTasksItem item = (AllTasksItem) adapter.getItem(position);
                Intent intent = null ;
                // A non-empty completion creator or completion time sends the task to
                // TaskDetailAndCheckActy; for example, an empty creator with a non-empty time
                // still goes there. Otherwise the task goes to TaskDeatilActy.
                if ((item.getCompleteLowerCreator()!=null && !item.getCompleteLowerCreator().isEmpty()) || (item.getCompleteLowerTime()!=null && !item.getCompleteLowerTime().isEmpty()))
                {
                     intent = new Intent(getActivity(), TaskDetailAndCheckActy.class);
                }
                else
                {
                     intent = new Intent(getActivity(), TaskDeatilActy.class);
                }
                intent.putExtra("TasksItem",item);
                // showBottom is set only when the user is not a leader and the task status is
                // WAITING_ONSITE_CHECK.
                if (infoItem.getIsLeader()!=1&&"WAITING_ONSITE_CHECK".equals(((AllTasksItem) adapter.getItem(position)).getTaskStatus()))
                intent.putExtra("showBottom",true);
                startActivity(intent);
            }
        });
        // Triggers onRefresh, so the first page loads as soon as the view is built.
        refreshLayout.startRefresh();
    }

    /**
     * down = true resets to page 0; down = false moves one page ahead. The offset is page * 10, so
     * a second load-more after a refresh has page 2 and offset 20.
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
        map.put("source", "网格员上报");
        // An areaId of 2 or -1 sends no areaId key, so the query is not narrowed by area.
        if (areaId != 2 && areaId != -1)
        {
            map.put("areaId", areaId);
        }
        // This fragment never fills the adapter itself; the adapter, the refresh layout, the empty
        // view and down all go to the presenter.
        mPresenter.getAllTasks(isLeader, adapter, map, down, refreshLayout,emptyView);
    }

    /**
     * A failed load-more moves page back one, so the next pull retries the same offset. After a
     * failed refresh, page is already 0 and the guard leaves it there. Both finish calls run so
     * that whichever animation is active stops.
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
     * Required by AllTasksContract.View; does nothing here, as do stopLoading and showList below.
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
