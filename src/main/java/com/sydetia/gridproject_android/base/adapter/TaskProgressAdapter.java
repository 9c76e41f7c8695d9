/*
 * Renders a task's processing history as a vertical timeline with BaseQuickAdapter, one
 * TaskHistoryItem per row. convert fills in each row's title, content, formatted time and
 * responsible person. It draws the first row as the starting step in dark text and all later rows
 * in grey, and it shows a feedback-detail link only for two onsite statuses. The link opens
 * TaskProcessDetailActy with the TaskDetailItem given to the constructor, plus the row's onsite
 * id, staff name and staff mobile. callPhone asks for the CALL_PHONE permission through
 * RxPermissions and dials only if it is granted.
 */
package com.sydetia.gridproject_android.base.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.app.acty.events.TaskProcessDetailActy;
import com.sydetia.gridproject_android.base.item.TaskHistoryItem;
import com.sydetia.gridproject_android.base.item.events.TaskDetailItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalritra.common.util.TimeUtils;
import com.zalritra.common.util.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 任务处理进度Adapter
 */

public class TaskProgressAdapter extends BaseQuickAdapter<TaskHistoryItem, BaseViewHolder> {

    private List<TaskHistoryItem> mData;
    /**
     * Built from the constructor's context, which therefore must be an Activity or the cast throws
     * ClassCastException.
     */
    private RxPermissions rxPermissions;
    private TaskDetailItem mDetailItem;

    public TaskProgressAdapter(Context context, List<TaskHistoryItem> data, TaskDetailItem item) {
        super(data);
        this.mData = data;
        this.mDetailItem = item;
        // BaseQuickAdapter inflates rows from mLayoutResId, so it is set in the constructor before
        // any row is created.
        mLayoutResId = R.layout.item_event_detail_process;
        rxPermissions = new RxPermissions((Activity) context);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskHistoryItem item) {
        helper.setText(R.id.iedp_tv_status, item.getTitle());
        helper.setText(R.id.iedp_tv_status1, item.getContent());
        // The time is expected as two space-separated parts. The row shows the first part, then
        // the weekday that TimeUtils.getChineseWeek derives from the full string, then the second
        // part. A value without a space makes index 1 throw ArrayIndexOutOfBoundsException.
        if (item.getTaskTime() != null) {
            helper.setText(R.id.iedp_tv_time, item.getTaskTime().split(" ")[0] + " " +
                    TimeUtils.getChineseWeek(item.getTaskTime()) + " " + item.getTaskTime().split(" ")[1]);
        } else {
            helper.setText(R.id.iedp_tv_time, "");
        }
        // Missing values are written as an empty string, so a recycled row does not keep the
        // previous entry's text.
        if (item.getStaffName() != null) {
            helper.setText(R.id.iedp_tv_person, "负责人：" + item.getStaffName());
        } else {
            helper.setText(R.id.iedp_tv_person, "");
        }
        // Only these two status values show the detail link; any other status hides it. Because
        // equals is called on the constant, a null status also just hides it.
        if ("WAITING_ONSITE_OK".equals(item.getTaskStatusOut())
                || "WAITING_ONSITE_UNAUDIT".equals(item.getTaskStatusOut())) {
            helper.setText(R.id.iedp_tv_checkdetail, "查看反馈详情");
            helper.setVisible(R.id.iedp_tv_checkdetail, true);
        } else {
            helper.setVisible(R.id.iedp_tv_checkdetail, false);
        }
        // Uses the row's layout position, so only the first row gets the starting point icon, the
        // top timeline segment and dark text. Both branches set every icon and color, so a
        // recycled row switches fully between the two styles.
        if (helper.getLayoutPosition() == 0) {
            ((ImageView) helper.getView(R.id.iedp_img1)).setBackgroundResource(R.mipmap.eventdetails_icon_point_0);
            ((ImageView) helper.getView(R.id.iedp_img2)).setBackgroundResource(R.mipmap.eventdetails_timelinetop_1);
            helper.setTextColor(R.id.iedp_tv_status, Color.parseColor("#333333"));
            helper.setTextColor(R.id.iedp_tv_status1, Color.parseColor("#333333"));
            helper.setTextColor(R.id.iedp_tv_time, Color.parseColor("#333333"));
            helper.setTextColor(R.id.iedp_tv_person, Color.parseColor("#333333"));
        } else {
            ((ImageView) helper.getView(R.id.iedp_img1)).setBackgroundResource(R.mipmap.eventdetails_icon_point_1);
            ((ImageView) helper.getView(R.id.iedp_img2)).setBackgroundResource(R.mipmap.eventdetails_timeline_1);
            ((TextView) helper.getView(R.id.iedp_tv_status)).setTextColor(Color.parseColor("#bbbbbb"));
            ((TextView) helper.getView(R.id.iedp_tv_status1)).setTextColor(Color.parseColor("#bbbbbb"));
            ((TextView) helper.getView(R.id.iedp_tv_time)).setTextColor(Color.parseColor("#bbbbbb"));
            ((TextView) helper.getView(R.id.iedp_tv_person)).setTextColor(Color.parseColor("#bbbbbb"));
        }

        // The handler is replaced on every bind and captures this row's item, so a recycled row
        // opens the detail for the entry it currently shows.
        helper.getView(R.id.iedp_tv_checkdetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, TaskProcessDetailActy.class);
                intent.putExtra("mDetailItem", mDetailItem);
                intent.putExtra("onsiteId", item.getOnsiteId());
                intent.putExtra("staffName", item.getStaffName());
                intent.putExtra("staffMobile", item.getStaffMobile());
                mContext.startActivity(intent);
            }
        });
        item.getStaffMobile();

    }

    private void callPhone(final String mobile) {
        // A null or empty number shows a toast and returns before any permission request.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showShort(mContext, "号码为空");
            return;
        }
        rxPermissions.request(Manifest.permission.CALL_PHONE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Only a granted permission (true) starts ACTION_CALL with a tel: URI;
                        // false shows a refusal toast instead.
                        if (aBoolean) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + mobile));
                            mContext.startActivity(intent);
                        } else {
                            ToastUtil.showShort(mContext, "权限被拒绝,需要相应的权限");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
