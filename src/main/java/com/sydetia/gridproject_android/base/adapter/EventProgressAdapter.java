/*
 * Renders each step of an event's processing history as one row of a timeline list, through
 * BaseQuickAdapter's convert callback. For every row it picks the status texts from the step's
 * action code, formats the finish time with a weekday, and styles the first row differently from
 * the rest. Tapping the detail link opens EventProcessDetailActy with the step's id and the two
 * values given to the constructor. Tapping the staff name requests the call permission through
 * RxPermissions and then dials that staff member's mobile, so the context passed in must be an
 * Activity.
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
import com.sydetia.gridproject_android.app.acty.events.EventProcessDetailActy;
import com.sydetia.gridproject_android.base.item.events.EventDetailItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalritra.common.util.TimeUtils;
import com.zalritra.common.util.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class EventProgressAdapter extends BaseQuickAdapter<EventDetailItem.EventProcessDetailsBean, BaseViewHolder> {

    private List<EventDetailItem.EventProcessDetailsBean> mData;
    /**
     * Not used for display; passed unchanged to the detail screen as an extra, together with
     * mEventBusiStatus.
     */
    private final int mEventProcessEvent;
    private final String mEventBusiStatus;
    private RxPermissions rxPermissions;


    /**
     * The context is cast to Activity for RxPermissions, so any other Context type throws
     * ClassCastException here. mLayoutResId is set after super() so every row inflates
     * item_event_detail_process.
     */
    public EventProgressAdapter(Context context, List<EventDetailItem.EventProcessDetailsBean> data, int eventProcessEvent, String eventBusiStatus){
        super(data);
        mEventProcessEvent=eventProcessEvent;
        mEventBusiStatus=eventBusiStatus;
        mData = data;
        mLayoutResId = R.layout.item_event_detail_process;
        rxPermissions=new RxPermissions((Activity) context);

    }

    @Override
    protected void convert(BaseViewHolder helper, final EventDetailItem.EventProcessDetailsBean item) {

        // Check steps append the pass result in full-width brackets. Only an isFeedbackPass of
        // exactly "Y" counts as passed, and any other value, null included, shows the not-passed
        // text.
        if("EVENT_CHECK".equals(item.getEventAction())){
            helper.setText(R.id.iedp_tv_status,item.getEventActionName()+"（"+("Y".equals(item.getIsFeedbackPass())?"通过":"未通过")+"）");
        }else {
            helper.setText(R.id.iedp_tv_status,item.getEventActionName());
        }

        // Report steps show a fixed completion text, extended when isFinishedOnSite is "Y". All
        // other actions show the server's status name.
        if ("EVENT_REPORT".equals(item.getEventAction())){
            if ("Y".equals(item.getIsFinishedOnSite())){
                helper.setText(R.id.iedp_tv_status1,"上报完成,现场已办结");
            }else {
                helper.setText(R.id.iedp_tv_status1,"上报完成");
            }

        }else {
            helper.setText(R.id.iedp_tv_status1,item.getEventStatusName());
        }

        // finishDate must hold a date and a time separated by a space, as in "D T". The row then
        // shows "D", the weekday from TimeUtils, and "T". A value without a space makes split("
        // ")[1] throw, and a null value throws NullPointerException.
        helper.setText(R.id.iedp_tv_time,item.getFinishDate().split(" ")[0]
        +" "+TimeUtils.getChineseWeek(item.getFinishDate())+" "+item.getFinishDate().split(" ")[1]);

        helper.setText(R.id.iedp_tv_person,"负责人："+item.getProcessStaffName());

        // Only check and process steps show the link. The exact text set here is read back in the
        // click listener to choose the detail mode, so the strings must stay identical.
        if ("EVENT_CHECK".equals(item.getEventAction())){
            helper.setText(R.id.iedp_tv_checkdetail,"查看反馈详情");
            helper.setVisible(R.id.iedp_tv_checkdetail,true);
        }else if("EVENT_PROCESS".equals(item.getEventAction())){
            helper.setText(R.id.iedp_tv_checkdetail,"查看处理详情");
            helper.setVisible(R.id.iedp_tv_checkdetail,true);
        }else {
            helper.setVisible(R.id.iedp_tv_checkdetail,false);
        }

        // Both branches set all the images and the status colour, because a recycled holder could
        // otherwise keep the first row's top-of-timeline styling.
        if (helper.getLayoutPosition()==0){
            ((ImageView) helper.getView(R.id.iedp_img1)).setImageResource(R.mipmap.eventdetails_icon_point_0);
            ((ImageView) helper.getView(R.id.iedp_img2)).setImageResource(R.mipmap.eventdetails_timelinetop_1);
            helper.setTextColor(R.id.iedp_tv_status,Color.parseColor("#333333"));
        }else {
            ((ImageView) helper.getView(R.id.iedp_img1)).setImageResource(R.mipmap.eventdetails_icon_point_1);
            ((ImageView) helper.getView(R.id.iedp_img2)).setImageResource(R.mipmap.eventdetails_timeline_1);
            ((TextView) helper.getView(R.id.iedp_tv_status)).setTextColor(Color.parseColor("#bbbbbb"));
        }

        helper.getView(R.id.iedp_tv_checkdetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCheck is true only for the process-detail text, so check steps open the detail
                // screen with false.
                boolean isCheck = "查看处理详情".equals(((TextView) helper.getView(R.id.iedp_tv_checkdetail)).getText().toString().trim());
                Intent intent = new Intent(mContext, EventProcessDetailActy.class);
                intent.putExtra("processId", item.getProcessId());
                intent.putExtra("is查看处理详情",isCheck);
                intent.putExtra("eventProcessEvent",mEventProcessEvent);
                intent.putExtra("eventBusiStatus",mEventBusiStatus);
                mContext.startActivity(intent);
            }
        });

        // Captured as final so the listener dials the number of the item bound here, not of a
        // later item.
        final String mobile = item.getProcessStaffMobile();

        helper.getView(R.id.iedp_tv_person).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone(mobile);
            }
        });

    }

    /**
     * An empty or null number only shows a toast. Otherwise the call starts only when onNext
     * reports that CALL_PHONE was granted, and a denial shows a toast instead.
     */
    private void callPhone(String phoneNumber){
        if (TextUtils.isEmpty(phoneNumber)){
            ToastUtil.showShort(mContext,"号码为空");
            return;
        }
        rxPermissions.request(Manifest.permission.CALL_PHONE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if(aBoolean){
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:"+phoneNumber));
                            mContext.startActivity(intent);
                        }else {
                            ToastUtil.showShort(mContext,"权限被拒绝,需要相应的权限");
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
