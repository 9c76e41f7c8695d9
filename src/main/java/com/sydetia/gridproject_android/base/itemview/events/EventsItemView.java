/*
 * Renders one event in a list. findViewsByIds caches the views and applies a bundled font to the
 * date parts. On each bind, setObject reloads the current user from stored settings, then fills
 * the date, title, type and name, status, address, cover image, supervision tag and overtime
 * colours from an AllEventsItem. setStatus turns the event's process code into a coloured label
 * and reads the user that setObject stored, so it must run after that assignment.
 */
package com.sydetia.gridproject_android.base.itemview.events;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.Item;
import com.sydetia.gridproject_android.base.item.UserInfoItem;
import com.sydetia.gridproject_android.base.item.events.AllEventsItem;
import com.sydetia.gridproject_android.base.item.events.EventPicsBean;
import com.sydetia.gridproject_android.base.itemview.AbsRelativeLayout;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.zalritra.common.util.TimeUtils;

import java.util.List;

public class EventsItemView extends AbsRelativeLayout{

    private TextView dayTV;
    private TextView xiegangTV;
    private TextView monthTV;
    private TextView timeTV;
    private TextView timeoutTV;
    private TextView evtitleTV;
    private TextView evtypeNameTV;
    private TextView evstatusTV;
    private TextView evaddressTV;
    private ImageView evcoverIMG;
    private TextView dubanTV;
    private UserInfoItem userInfoItem;
    private TextView riqiTV;

    public EventsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventsItemView(Context context) {
        super(context);
    }

    @Override
    public void findViewsByIds(Bundle savedInstanceState) {
        super.findViewsByIds(savedInstanceState);

        dayTV = (TextView) findViewById(R.id.ie_tv_day);
        riqiTV = (TextView) findViewById(R.id.ie_tv_riqi);
        xiegangTV = (TextView) findViewById(R.id.ie_tv_xiegang);
        monthTV = (TextView) findViewById(R.id.ie_tv_month);
        timeTV = (TextView) findViewById(R.id.ie_tv_time);
        timeoutTV = (TextView) findViewById(R.id.ie_tv_timeout);
        evtitleTV = (TextView) findViewById(R.id.ie_tv_evtitle);
        evtypeNameTV = (TextView) findViewById(R.id.ie_tv_evcontent);
        evstatusTV = (TextView) findViewById(R.id.ie_tv_evstatus);
        evaddressTV = (TextView) findViewById(R.id.ie_tv_evaddress);
        evcoverIMG = (ImageView) findViewById(R.id.ie_iv_evcover);
        dubanTV = (TextView) findViewById(R.id.ie_tv_du);
        dubanTV.setOnClickListener(this);
        // The typeface is loaded from the app assets on every findViewsByIds call and is applied
        // only to the day, slash, month and time views.
        Typeface typeface = Typeface.createFromAsset(ctx.getAssets(),"fonts/ARLRDBD.TTF");
        dayTV.setTypeface(typeface);
        xiegangTV.setTypeface(typeface);
        monthTV.setTypeface(typeface);
        timeTV.setTypeface(typeface);
    }

    @Override
    public void setObject(Item item, int position, ItemAdapter.OnViewClickListener listener) {
        super.setObject(item, position, listener);
        //获取当前用户是否是被督办人员
        String userInfo = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", null);
        userInfoItem = GsonUtil.getInstance().fromJson(userInfo, UserInfoItem.class);
        AllEventsItem allEventsItem = (AllEventsItem) item;
        final String eventHappenTime = allEventsItem.getEventHappenTime();

        //设置时间
        if (eventHappenTime != null){
            monthTV.setVisibility(VISIBLE);
            dayTV.setVisibility(VISIBLE);
            timeTV.setVisibility(VISIBLE);
            riqiTV.setVisibility(VISIBLE);
            xiegangTV.setVisibility(VISIBLE);
            // The happen time is split by position: the month is the second dash-separated piece,
            // the day is the first two characters of the third piece, and the hour and minute are
            // the first five characters after the space. So a "yyyy-MM-dd HH:mm:ss" string gives
            // MM, dd and HH:mm.
            monthTV.setText(eventHappenTime.split("-")[1]);
            dayTV.setText(eventHappenTime.split("-")[2].substring(0,2));
            timeTV.setText(eventHappenTime.split(" ")[1].substring(0,5));
            String friendlyTimeSpanByNow = TimeUtils.getFriendlyTimeSpanByNow(eventHappenTime);
            // A relative text exactly two characters long gets two leading spaces.
            if (friendlyTimeSpanByNow.length() == 2){
                friendlyTimeSpanByNow = "  "+friendlyTimeSpanByNow;
            }
            riqiTV.setText(friendlyTimeSpanByNow);
        }else {
            // INVISIBLE rather than GONE hides the date parts but keeps their space in the layout.
            monthTV.setVisibility(INVISIBLE);
            dayTV.setVisibility(INVISIBLE);
            timeTV.setVisibility(INVISIBLE);
            riqiTV.setVisibility(INVISIBLE);
            xiegangTV.setVisibility(INVISIBLE);
        }
        //设置事件类目的标题
        evtitleTV.setText(allEventsItem.getEventContent());
        //获取事件类型名
        String evtypeName = allEventsItem.getEventTypeName();
        //获取事件名称
        String evname = allEventsItem.getEventName();
        //设置事件类型名-事件名
        evtypeNameTV.setText(evtypeName + " - " + evname);
        //事件状态
        setStatus(evstatusTV,allEventsItem);
        //事件地址
        evaddressTV.setText(allEventsItem.getAddress());
        //封面
        List<EventPicsBean> eventPics = allEventsItem.getEventPics();
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.eventmanagement_img_noimg)
                .error(R.mipmap.eventmanagement_img_noimg)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // Only the first picture is used as the cover. With no pictures the placeholder is loaded
        // explicitly, so a reused row does not keep the previous cover, and a failed load also
        // shows the placeholder.
        if (eventPics != null && eventPics.size() > 0){
            Glide.with(ctx).load(eventPics.get(0).getPicPath()).apply(options).into(evcoverIMG);
        }else {
            Glide.with(ctx).load(R.mipmap.eventmanagement_img_noimg).apply(options).into(evcoverIMG);
        }
        //督办
        if ("Y".equals(allEventsItem.getIsSupervise())){
            dubanTV.setVisibility(VISIBLE);
        }else {
            dubanTV.setVisibility(GONE);
        }
        //是否超时
        if (allEventsItem.getIsOverTime() != null && "Y".equals(allEventsItem.getIsOverTime())){
            timeoutTV.setVisibility(VISIBLE);
            monthTV.setTextColor(Color.parseColor("#f23030"));
            dayTV.setTextColor(Color.parseColor("#f23030"));
            riqiTV.setTextColor(Color.parseColor("#f23030"));
            timeTV.setTextColor(Color.parseColor("#f23030"));
            xiegangTV.setTextColor(Color.parseColor("#f23030"));
        }else {
            timeoutTV.setVisibility(GONE);
            monthTV.setTextColor(Color.parseColor("#333333"));
            dayTV.setTextColor(Color.parseColor("#333333"));
            riqiTV.setTextColor(Color.parseColor("#333333"));
            timeTV.setTextColor(Color.parseColor("#bbbbbb"));
            xiegangTV.setTextColor(Color.parseColor("#333333"));
        }

    }

    private void setStatus(TextView textView,AllEventsItem allEventsItem){
        // Codes 1 to 3 get fixed text and colour, and code 1 reads 被督办 when getIsLeader() is 1,
        // otherwise 待我办. Any other code shows the server's status string and leaves the text
        // colour unchanged.
        int status = allEventsItem.getEventProcessEvent();
        String statusStr = "";
        switch (status) {
            default:
                statusStr = allEventsItem.getEventStatus();
                break;
            case 1:
                statusStr = userInfoItem.getIsLeader() == 1 ? "被督办" : "待我办";
                textView.setTextColor(Color.parseColor("#f8d49f"));
                break;
            case 2:
                statusStr = "办理中";
                textView.setTextColor(Color.parseColor("#46a0f1"));
                break;
            case 3:
                statusStr = "已办结";
                textView.setTextColor(Color.parseColor("#00c561"));
                break;
        }
        textView.setText(statusStr);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
