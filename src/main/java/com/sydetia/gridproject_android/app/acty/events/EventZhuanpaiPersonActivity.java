/*
 * Lets the user pick one staff member of an area and reassign an event to that person. initView
 * queries the staff of the areaId intent extra; the presenter returns them to
 * queryAreaStaffsSuccess, which fills the list behind the adapter. Tapping a row's check box
 * records that staff id and position and redraws the list, so only that row stays checked. The
 * title-bar done action sends the eventId extra and the chosen staffId to eventRotate. On success
 * it posts EventAddSuccess on EventBus and, after 500 ms, closes EventsDeatilActy and this screen.
 */
package com.sydetia.gridproject_android.app.acty.events;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.contract.events.EventZhuanpaiContract;
import com.sydetia.gridproject_android.app.event.EventAddSuccess;
import com.sydetia.gridproject_android.app.model.events.EventZhuanpaiModel;
import com.sydetia.gridproject_android.app.presenter.events.EventZhuanpaiPresenter;
import com.sydetia.gridproject_android.base.adapter.SpaceItemDecoration;
import com.sydetia.gridproject_android.base.item.events.EventZhuapaiAreaStaffsItem;
import com.sydetia.gridproject_android.base.widget.ProgressDialog;
import com.sydetia.gridproject_android.base.widget.TitleBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalritra.common.base.AppManager;
import com.zalritra.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class EventZhuanpaiPersonActivity extends BaseActivity<EventZhuanpaiPresenter, EventZhuanpaiModel> implements EventZhuanpaiContract.View {
    private RecyclerView recyclerView;
    private EventZhuanpaiAdapter zhuanpaiAdapter;
    private List<EventZhuapaiAreaStaffsItem> staffsItems = new ArrayList<>();
    private String staffId;
    private ProgressDialog dialog;

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        dialog = new ProgressDialog(this);
        TitleBar titleBar = (TitleBar) this.findViewById(R.id.aezp_tb_title);
        titleBar.titleTV.setText("转派分配");
        titleBar.addActionBarToLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.addActionBarToRight(R.mipmap.btn_done_normal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhuanpai();
            }
        });

        initPersonRecyclerView();
        queryStaffs();
    }

    private void initPersonRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.aezp_rv_peison);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter shares staffsItems, so rows added later appear after notifyDataSetChanged.
        zhuanpaiAdapter = new EventZhuanpaiAdapter(staffsItems);
        recyclerView.setAdapter(zhuanpaiAdapter);
        zhuanpaiAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Fires for the check box registered in convert. It stores the staff id as text
                // and the tapped position, and clears isFirst so that the next redraw checks only
                // that position.
                EventZhuapaiAreaStaffsItem item = (EventZhuapaiAreaStaffsItem) adapter.getItem(position);
                staffId = String.valueOf(item.getStaffId());
                checkedPosition = position;
                isFirst = false;
                zhuanpaiAdapter.notifyDataSetChanged();
            }
        });
    }

    private void queryStaffs() {
        Map<String, Object> map = new HashMap<>();
        // Falls back to area 0 when the extra is missing.
        map.put("areaId", getIntent().getIntExtra("areaId", 0));
        mPresenter.queryAreaStaffs(map);
    }

    private void zhuanpai() {
        // staffId stays null until a row is tapped, and TextUtils.isEmpty treats null as empty, so
        // nothing is sent before a choice.
        if (TextUtils.isEmpty(staffId)) {
            showToast("请选择人员");
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("eventId", getIntent().getIntExtra("eventId", 0));
            map.put("staffId", staffId);
            mPresenter.eventRotate(map);
        }
    }

    @Override
    public void showLoading(String s) {
        dialog.setMsg(s);
        dialog.show();
    }

    @Override
    public void showErrorTip(String s) {
        // Only closes the dialog; no error text is shown.
        dialog.dismiss();
    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void queryAreaStaffsSuccess(List<EventZhuapaiAreaStaffsItem> list) {
        // Appends to the current rows and does not replace them.
        staffsItems.addAll(list);
        zhuanpaiAdapter.notifyDataSetChanged();
    }

    @Override
    public void eventRotateSuccess(String msg) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        showToast("转派成功");
        EventBus.getDefault().post(new EventAddSuccess(true));
        // mHandler comes from BaseActivity; the runnable closes the event detail screen through
        // AppManager and then this activity.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppManager.getAppManager().finishActivity(EventsDeatilActy.class);
                finish();
            }
        }, 500);
    }

    @Override
    public int getLayoutId() {
        return R.layout.acty_events_zhuanpai_persion;
    }

    /**
     * Shared with the adapter. checkedPosition starts at 0, but while isFirst is true, convert
     * does not apply it.
     */
    private boolean isFirst = true;
    private int checkedPosition = 0;

    /**
     * An inner class, so convert reads the activity's isFirst and checkedPosition directly.
     */
    class EventZhuanpaiAdapter extends BaseQuickAdapter<EventZhuapaiAreaStaffsItem, BaseViewHolder> {

        /**
         * Overwritten on every bind, so it refers only to the box of the row bound last.
         */
        private CheckBox checkBox;

        private EventZhuanpaiAdapter(List<EventZhuapaiAreaStaffsItem> data) {
            super(data);
            mLayoutResId = R.layout.item_event_zhuanpai_person;
        }

        @Override
        protected void convert(final BaseViewHolder helper, EventZhuapaiAreaStaffsItem item) {
            helper.setText(R.id.iezp_tv_person, item.getName());
            checkBox = (CheckBox) helper.getView(R.id.iezp_cb);
            // Until a person is picked, the check boxes keep their own state
            if (!isFirst) {
                // For example, after tapping row 2, each bind checks row 2 and unchecks every
                // other row.
                checkBox.setChecked(helper.getLayoutPosition() == checkedPosition);
            }

            // Routes taps on the check box to the onItemChildClick listener set in
            // initPersonRecyclerView.
            helper.addOnClickListener(R.id.iezp_cb);
        }
    }
}
