/*
 * Shows a paged list of community tasks for the logged-in user, read from the stored userInfo
 * JSON; without a user, the screen closes. Pull-to-refresh and load-more both call loadData, which
 * turns the page field into offset and limit. The presenter then receives the adapter, refresh
 * layout and empty view and fills the list. It reports back through stopLoading or showErrorTip.
 * Tapping a task opens the detail screen for status 10 and the sub-task screen for any other
 * status.
 */
package com.sydetia.gridproject_android.app.acty;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.contract.CommunityTaskContract;
import com.sydetia.gridproject_android.app.event.EventAddSuccess;
import com.sydetia.gridproject_android.app.model.CommunityTaskModel;
import com.sydetia.gridproject_android.app.presenter.CommunityTaskPresenter;
import com.sydetia.gridproject_android.base.adapter.CommunityMainTaskAdapter;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.dragset.widget.DividerGridItemDecoration;
import com.sydetia.gridproject_android.base.dragset.widget.FullyLinearLayoutManager;
import com.sydetia.gridproject_android.base.item.CommunityMainTaskItem;
import com.sydetia.gridproject_android.base.item.UserInfoItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.sydetia.gridproject_android.base.widget.ProgressDialog;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.zalritra.common.base.BaseActivity;
import com.zalritra.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommunityMainTaskActy extends BaseActivity<CommunityTaskPresenter, CommunityTaskModel>
        implements CommunityTaskContract.View {

    private RecyclerView mRecyclerView;
    private TwinklingRefreshLayout refreshLayout;
    private TextView emptyView;
    private List<CommunityMainTaskItem> list;
    private CommunityMainTaskAdapter adapter;
    private UserInfoItem infoItem;
    private ProgressDialog dialog;

    /**
     * Index of the last requested page of 10 rows; a refresh resets it to 0 and each load-more
     * adds one.
     */
    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_task;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView() {
        dialog = new ProgressDialog(mContext);
        // The null default lets a missing entry skip parsing entirely.
        String userInfoStr = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", null);
        if (userInfoStr != null)
            infoItem = GsonUtil.getInstance().fromJson(userInfoStr, UserInfoItem.class);
        // Also covers the case where parsing yields null, so later code can read infoItem without
        // null checks.
        if (infoItem == null) {
            finish();
            return;
        }
        TitleBar titleBar = (TitleBar) findViewById(R.id.aem_tb_title_task);
        titleBar.titleTV.setText(R.string.aem_tb_title_task);
        titleBar.addActionBarToLeft(view -> {
            finish();
        });
        emptyView = (TextView) findViewById(R.id.emptyView);
        list = new ArrayList<>();
        // The leader flag is fixed when the adapter is built and does not change while the screen
        // is open.
        adapter = new CommunityMainTaskAdapter(list,infoItem.getIsLeader()==1);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new FullyLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration());
        mRecyclerView.setAdapter(adapter);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setHeaderView(new ProgressLayout(this));
        BallPulseView ballPulseView = new BallPulseView(this);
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

        adapter.setOnLabelClickListener(new CommunityMainTaskAdapter.OnLabelClickListener() {
            @Override
            public void onLabelClick(CommunityMainTaskItem item) {
                // Status 10 opens the detail screen with the task id, type id, status and leader
                // flag; any other status opens the sub-task screen with the id as a string and
                // flag 1.
                if (item.getStatus()==10){
                    Intent intent = new Intent(CommunityMainTaskActy.this, CommunityTaskDetailActy.class);
                    intent.putExtra("taskId", item.getId());
                    intent.putExtra("typeId", item.getTypeId());
                    intent.putExtra("status", item.getStatus());
                    intent.putExtra("isLeader",infoItem.getIsLeader()==1?true:false);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(CommunityMainTaskActy.this, CommunitySubTaskActy.class);
                    intent.putExtra("id",String.valueOf(item.getId()));
                    intent.putExtra("flag",1);
                    startActivity(intent);
                }

            }
        });
        // Triggers onRefresh, so the first page loads through the same path as a pull-to-refresh.
        refreshLayout.startRefresh();
    }

    private void loadData(boolean isRefresh) {
        // Shown for every load; stopLoading or showErrorTip dismisses it.
        dialog.show();
        boolean isLead = infoItem.getIsLeader() == 1;
        int offset = 0;
        Map<String, Object> map = new HashMap<>();
        if (isRefresh) {
            // A refresh always asks for offset 0 and restarts paging.
            page = 0;
        } else {
            page++;
            // After a refresh, the first load-more gives page 1 and offset 10, and the second
            // gives page 2 and offset 20.
            offset = page * 10;
        }
        map.put("offset", offset);
        map.put("limit", 10);
        mPresenter.getAllCommunityTasks(isLead, adapter, map, isRefresh, refreshLayout, emptyView);
    }

    @Override
    public void stopLoading() {
        dialog.dismiss();
    }

    @Override
    public void showErrorTip(String msg) {
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if ("操作失败".equals(msg) && page > 0) {
            // For example, a failed load at page 2 returns to page 1, so the next load-more asks
            // for offset 20 again; any other error message leaves page advanced.
            page--;
        }
        dialog.dismiss();
        ToastUtil.showShort(mContext, msg);
        // Both indicators are stopped, because the error may come from either a refresh or a
        // load-more.
        refreshLayout.finishRefreshing();
        refreshLayout.finishLoadmore();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAddSuccessPost(EventAddSuccess eventAddSuccess){
    }

    @Override
    public void showList(String json) {

    }

    @Override
    public void showLoading(String msg) {

    }
}
