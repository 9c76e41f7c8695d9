/*
 * Shows how a task was handled: a description, plus the time, staff name and staff mobile from a
 * history record, with no presenter behind it. initView finds the four text views and setData and
 * setDatas write into them, so the host must call those setters only after the view is created.
 */
package com.sydetia.gridproject_android.app.fragment.events;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.item.TaskHistoryItem;
import com.sydetia.gridproject_android.base.item.events.AllTasksItem;
import com.sydetia.gridproject_android.base.widget.ProgressDialog;
import com.zalritra.common.base.BaseFragment;

public class TaskDealDetailsFrg extends BaseFragment {

    /**
     * Built from the runtime class's simple name, so each subclass gets its own tag.
     */
    protected final String TAG = getClass().getSimpleName();

    private AllTasksItem tasksItem;
    private ProgressDialog dialog;
    private TextView descTV;
    private TextView dealTimeTV;
    private TextView personTV;
    private TextView phoneTV;

    public static TaskDealDetailsFrg newInstance() {
        Bundle args = new Bundle();
        TaskDealDetailsFrg fragment = new TaskDealDetailsFrg();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.acty_task_deal_details;
    }

    @Override
    protected void initView() {

        descTV = (TextView) rootView.findViewById(R.id.aepd_tv_desc);
        dealTimeTV =(TextView) rootView.findViewById(R.id.aepd_tv_right_deal_time);
        personTV =(TextView) rootView.findViewById(R.id.aepd_tv_right_person);
        phoneTV =(TextView) rootView.findViewById(R.id.aepd_tv_right_phone);

    }

    /**
     * Fills only the description row; the other three rows are set by setDatas.
     */
    public void setData(String desc) {
        descTV.setText(desc);

    }

    /**
     * Fills the time, staff and phone rows from one history record.
     */
    public void setDatas(TaskHistoryItem tasksItem) {

        dealTimeTV.setText(tasksItem.getCreateTime());
        personTV.setText(tasksItem.getStaffName());
        phoneTV.setText(tasksItem.getStaffMobile());

    }

}
