/*
 * Lists tasks in one of two modes picked by the intent's "flag": 1 loads a parent task's sub-tasks
 * through the presenter, and 2 pages the community task list directly through ApiService in pages
 * of 10. Pull-to-refresh and load-more both go through loadData, which shows the progress dialog
 * and sends the call down the path for the current mode. Results fill a CommunityMainTaskAdapter
 * that shares this activity's list. Tapping an item opens CommunityTaskDetailActy. An EventBus
 * event with what 90001 reloads the first page.
 */
package com.sydetia.gridproject_android.app.acty;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.contract.CommunitySubTaskContract;
import com.sydetia.gridproject_android.app.event.EventAddSuccess;
import com.sydetia.gridproject_android.app.model.CommunitySubTaskModel;
import com.sydetia.gridproject_android.app.presenter.CommunitySubTaskPresenter;
import com.sydetia.gridproject_android.base.adapter.CommunityMainTaskAdapter;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HostType;
import com.sydetia.gridproject_android.base.api.ApiService;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.dragset.widget.DividerGridItemDecoration;
import com.sydetia.gridproject_android.base.dragset.widget.FullyLinearLayoutManager;
import com.sydetia.gridproject_android.base.item.CommunityMainTaskItem;
import com.sydetia.gridproject_android.base.item.UserInfoItem;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.sydetia.gridproject_android.base.widget.ProgressDialog;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.zalritra.common.base.BaseActivity;
import com.zalritra.common.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 社区任务、子任务集
 */
public class CommunitySubTaskActy extends BaseActivity<CommunitySubTaskPresenter, CommunitySubTaskModel> implements CommunitySubTaskContract.View {

    /**
     * Page index used only by the flag 2 path: a refresh resets it to 0, and each load-more raises
     * it before the offset is computed.
     */
    private int mPage = 1;
    /**
     * Read from the intent with default 0; with any value other than 1 or 2 the title is left
     * unset and loadData starts no request.
     */
    private int flag; //1：子任务集；2：社区任务；
    private TextView emptyView;
    private RecyclerView mRecyclerView;
    private TwinklingRefreshLayout refreshLayout;
    private ProgressDialog dialog;
    private List<CommunityMainTaskItem> list;
    private CommunityMainTaskAdapter adapter;
    private UserInfoItem infoItem;
    /**
     * Parent task id sent as the "id" entry of the sub-task request map.
     */
    private String id;

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_task;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets eventAddSuccessPost receive events; onDestroy unregisters it so the
        // destroyed activity is not kept as a subscriber.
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
        flag = getIntent().getIntExtra("flag", 0);
        id = getIntent().getStringExtra("id");
        // User info is stored as JSON in preferences; if it is absent, infoItem stays null and the
        // user is treated as a non-leader everywhere below.
        String userInfo = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", null);
        if (userInfo != null) {
            infoItem = GsonUtil.getInstance().fromJson(userInfo, UserInfoItem.class);
        }
        TitleBar message_tb_title = (TitleBar) findViewById(R.id.aem_tb_title_task);
        if (flag == 1) {
            message_tb_title.titleTV.setText("子任务集");
        } else if (flag == 2) {
            message_tb_title.titleTV.setText("社区任务");
        }
        message_tb_title.addActionBarToLeft((view) -> {//左侧图片按钮
            finish();
        });
        emptyView = findViewById(R.id.message_tv_empty);
        list = new ArrayList<>();
        // The cast holds because list was just created as an ArrayList; the leader flag is true
        // only when isLeader equals 1.
        adapter = new CommunityMainTaskAdapter((ArrayList<CommunityMainTaskItem>) list, infoItem != null && infoItem.getIsLeader() == 1);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration());
        mRecyclerView.setAdapter(adapter);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        ProgressLayout headerView = new ProgressLayout(this);//刷新头部
        refreshLayout.setHeaderView(headerView);
        BallPulseView bottomView = new BallPulseView(this);//加载更多底部
        bottomView.setAnimatingColor(Color.parseColor("#aaaaaa"));
        refreshLayout.setBottomView(bottomView);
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
        // Passes the task's id, type and status plus the leader flag, which the detail screen uses
        // to decide which actions to offer.
        adapter.setOnLabelClickListener(new CommunityMainTaskAdapter.OnLabelClickListener() {
            @Override
            public void onLabelClick(CommunityMainTaskItem item) {
                Intent intent = new Intent(CommunitySubTaskActy.this, CommunityTaskDetailActy.class);
                intent.putExtra("taskId", item.getId());
                intent.putExtra("typeId", item.getTypeId());
                intent.putExtra("status", item.getStatus());
                intent.putExtra("isLeader", infoItem != null && infoItem.getIsLeader() == 1);
                startActivity(intent);
            }
        });
        // The first load runs through the refresh listener, so it takes the loadData(true) path.
        refreshLayout.startRefresh();//自动刷新
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAddSuccessPost(EventAddSuccess event) {
        // Only events whose what is 90001 trigger a reload, and it is always a full refresh from
        // the first page.
        if (event.getWhat() == 90001) {
            loadData(true);
        }
    }

    /**
     * 获取数据
     */
    private void loadData(boolean reflesh) {
        // The dialog is shown for both modes and closed in stopLoading, in showErrorTip or in the
        // getGriderTask callbacks.
        dialog.show();
        if (flag == 1) {
            // The leader flag is worked out again on every load from the cached user info.
            boolean isLeader = infoItem != null && infoItem.getIsLeader() == 1;
            Map<String, String> map = new HashMap<>();
            map.put("id", id);
            mPresenter.getSubTasks(isLeader, adapter, map, reflesh, refreshLayout, emptyView);
        } else if (flag == 2) {
            getGriderTask(reflesh);
        }
    }

    @Override
    public void showList(String json) {
    }

    @Override
    public void showLoading(String title) {
    }

    @Override
    public void stopLoading() {
        dialog.dismiss();
    }

    @Override
    public void showErrorTip(String msg) {
        // Stops both the refresh and load-more indicators, since either action may have started
        // the failed request.
        dialog.dismiss();
        ToastUtil.showShort(mContext, msg);
        refreshLayout.finishRefreshing();
        refreshLayout.finishLoadmore();
    }

    /**
     * 社区任务
     *
     * @param isReFresh 是否刷新
     */
    private void getGriderTask(boolean isReFresh) {
        ApiService service = Api.getDefault(HostType.TYPE_APP);
        int start;
        if (isReFresh) {//下拉刷新
            // Example: a refresh asks for offset 0; the first load-more sets mPage to 1 and offset
            // 10, the second sets mPage to 2 and offset 20. The factor 10 matches the page size
            // sent below.
            mPage = 0;
            start = 0;
        } else {//加载更多
            mPage++;
            start = mPage * 10;
        }
        // First argument is the page size and second the row offset, both sent as strings.
        Observable<String> observable = service.gridTaskList("10", String.valueOf(start)) //添加请求参数
                .map(new Function<ResponseBody, String>() {//通过map将ResponseBody转换为String
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        // Reading the body happens on the io thread because subscribeOn applies to
                        // this upstream map.
                        return responseBody.string();
                    }
                });
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBody -> {
                    JSONObject json = JSON.parseObject(responseBody);
                    // The reply must hold a "rows" array; fastjson extracts it and Gson turns it
                    // back into a list of items.
                    List<CommunityMainTaskItem> itemList = GsonUtil.getInstance().fromJson(json.getJSONArray("rows").toString(), new TypeToken<List<CommunityMainTaskItem>>() {}.getType());
                    // On refresh the adapter is cleared first, so an empty reply shows the empty
                    // view instead of leaving old rows in place.
                    if (isReFresh) {
                        adapter.clear();
                        if (itemList.size() <= 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            adapter.setData(itemList);
                            emptyView.setVisibility(View.GONE);
                        }
                    } else {
                        // An empty page during load-more shows an end-of-list toast and appends
                        // nothing.
                        if (itemList.isEmpty()) {
                            showToast("到底啦");
                            refreshLayout.finishLoadmore();
                            refreshLayout.finishRefreshing();
                        } else {
                            adapter.addData(itemList);
                        }
                    }
                    // Runs for every successful reply so the list redraws, then both indicators
                    // and the dialog are closed.
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefreshing();
                    dialog.dismiss();
                }, throwable -> {
                    // Undoes the increment so the next load-more asks for the same offset again;
                    // for example, mPage goes from 2 back to 1, and the retry requests offset 20
                    // once more.
                    if (!isReFresh) {
                        mPage--;
                    }
                    dialog.dismiss();
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                    showToast("操作失败");
                });
    }
}
