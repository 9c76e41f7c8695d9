/*
 * Shows a paged list of events for the user's area that are waiting to be handled. It refreshes on
 * pull-down, appends on pull-up, and reloads from page one when a successful EventAddSuccess
 * arrives on the event bus. initView reads the stored user info, wires up the list and refresh
 * layout, then starts a refresh. Every refresh or load-more goes through loadData, which builds
 * the query and hands it to the presenter. loadData and showErrorTip share page and isLoadMore, so
 * a failed load-more rolls the page counter back.
 */
package com.sydetia.gridproject_android.app.fragment.events;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.acty.events.EventsDeatilActy;
import com.sydetia.gridproject_android.app.contract.events.AllEventsContract;
import com.sydetia.gridproject_android.app.event.EventAddSuccess;
import com.sydetia.gridproject_android.app.model.events.AllEventModel;
import com.sydetia.gridproject_android.app.presenter.events.AllEventsPresenter;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.UserInfoItem;
import com.sydetia.gridproject_android.base.item.events.AllEventsItem;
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

public class WaitDealEventsFrg extends BaseFragment<AllEventsPresenter,AllEventModel> implements AllEventsContract.View{

    private FragmentActivity mContext;

    private TwinklingRefreshLayout refreshLayout;
    private ItemAdapter adapter;
    /**
     * Current page number: reset to 1 on each refresh and incremented before each load-more
     * request.
     */
    private int page=1;
    /**
     * True when the latest request was a load-more; showErrorTip reads it to undo that request's
     * page increment.
     */
    private boolean isLoadMore;
    private int areaId;
    private UserInfoItem infoItem;

    private TextView emptyView;


    public static WaitDealEventsFrg newInstance() {
        Bundle bundle = new Bundle();
        WaitDealEventsFrg fragment = new WaitDealEventsFrg();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so events are received for the fragment's whole
        // lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAddSuccessPost(EventAddSuccess obj){
        // Only a successful add triggers a reload, and the reload always starts again from page 1.
        if(obj.success){
            loadData(true);
        }
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this,mModel);
    }

    @Override
    protected void initView() {
        mContext = getActivity();

        emptyView = (TextView) rootView.findViewById(R.id.emptyView);

        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        ProgressLayout header = new ProgressLayout(getContext());
        refreshLayout.setHeaderView(header);

        final BallPulseView bottomView=new BallPulseView(getActivity());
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

        // The stored user info JSON is read here once; the resulting infoItem supplies the area
        // for every request and the leader flag used in both the query and item clicks.
        String info=ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo",null);

        infoItem= GsonUtil.getInstance().fromJson(info,UserInfoItem.class);
        areaId=infoItem.getAreaId();

        ListView lv = (ListView) rootView.findViewById(R.id.fea_lv_all);
        adapter=new ItemAdapter(mContext);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(getActivity(), EventsDeatilActy.class);
                intent.putExtra("eventsItem",(AllEventsItem)adapter.getItem(i));
                // Users whose leader flag is not 1 get the showBottom extra; leaders open the
                // detail screen without it.
                if(infoItem.getIsLeader()!=1) {
                    intent.putExtra("showBottom",true);
                }
                startActivity(intent);
            }
        });

        // Fires onRefresh on the listener above, so the first page is loaded through
        // loadData(true).
        refreshLayout.startRefresh();

    }
    private void loadData(boolean isRerefresh){
        Map<String,Object> map=new HashMap<>();
        map.put("areaId",areaId);
        // Example: a refresh sends startPage 1; two load-mores after it raise page to 2, then 3,
        // sending those values.
        if(isRerefresh){
            page=1;
            map.put("startPage",1);
        }else {
            page++;
            map.put("startPage",page);
        }
        isLoadMore=!isRerefresh;
        // Leaders (flag 1) query eventProcessStatus 4, everyone else eventProcessStatus 1.
        if(infoItem.getIsLeader()==1) {
            map.put("eventProcessStatus", 4);
        }else {
            map.put("eventProcessStatus", 1);
        }
        map.put("pageSize",10);
        // The presenter gets the adapter, refresh layout and empty view together with the refresh
        // flag, so it can tell whether to replace or append results.
        mPresenter.getAllEvents(false,adapter,map,isRerefresh,refreshLayout,emptyView);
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

    @Override
    public void showErrorTip(String msg) {
        ToastUtil.showShort(mContext,msg);
        // Only a failed load-more rolls back: if the request for page 3 fails, page returns to 2,
        // so the next pull-up asks for 3 again.
        if(isLoadMore){
            page--;
            isLoadMore=false;
        }
        // Both indicators are finished because the error may come from either a refresh or a
        // load-more.
        refreshLayout.finishRefreshing();
        refreshLayout.finishLoadmore();
    }
    @Override
    public void showList(String data) {

    }
}
