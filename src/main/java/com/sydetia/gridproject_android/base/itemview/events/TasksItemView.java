/*
 * Binds one task record to a list row. It splits the creation time into month, day and clock
 * fields, fills in the title, event names, address, job number and cover image, and then colours
 * the date block and the status label. setObject reloads the stored login JSON into userInfoItem
 * on every bind. setStatus runs last and reads that field to decide whether the waiting-check
 * label applies to the current user. findViewsByIds must have run first, since setObject uses
 * every view field it fills, and each visibility and colour is set on every branch so a reused row
 * keeps nothing from the task it showed before.
 */
package com.sydetia.gridproject_android.base.itemview.events;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.api.Api;
import com.sydetia.gridproject_android.base.api.HostType;
import com.sydetia.gridproject_android.base.config.ConfigSPF;
import com.sydetia.gridproject_android.base.item.Item;
import com.sydetia.gridproject_android.base.item.UserInfoItem;
import com.sydetia.gridproject_android.base.item.events.AllTasksItem;
import com.sydetia.gridproject_android.base.itemview.AbsRelativeLayout;
import com.sydetia.gridproject_android.base.utils.GsonUtil;
import com.zalritra.common.util.TimeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

public class TasksItemView extends AbsRelativeLayout {
    private TextView timeoutTV;
    private TextView xiegangTV;
    private TextView monthTV;
    private TextView riqiTV;
    private TextView timeTV;
    private TextView evtitleTV;
    private TextView evtypeNameTV;
    private TextView evstatusTV;
    private TextView evaddressTV;
    private ImageView evcoverIMG;
    private TextView jobNumberTV;
    private TextView dubanTV;
    private TextView dayTV;

    public TasksItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TasksItemView(Context context) {
        super(context);
    }

    @Override
    public void findViewsByIds(Bundle savedInstanceState) {
        super.findViewsByIds(savedInstanceState);
        dayTV = findViewById(R.id.ie_tv_day);
        riqiTV = findViewById(R.id.ie_tv_riqi);
        xiegangTV = findViewById(R.id.ie_tv_xiegang);
        monthTV = findViewById(R.id.ie_tv_month);
        timeTV = findViewById(R.id.ie_tv_time);
        timeoutTV = findViewById(R.id.ie_tv_timeout);
        evtitleTV = findViewById(R.id.ie_tv_evtitle);
        evtypeNameTV = findViewById(R.id.ie_tv_evcontent);
        evstatusTV = findViewById(R.id.ie_tv_evstatus);
        evaddressTV = findViewById(R.id.ie_tv_evaddress);
        evcoverIMG = findViewById(R.id.ie_iv_evcover);
        jobNumberTV = findViewById(R.id.ie_tv_jobNumber);
        dubanTV = findViewById(R.id.ie_tv_du);
        // Clicks on the supervise badge go to this view's onClick, which passes them on to the
        // base class.
        dubanTV.setOnClickListener(this);
        // One typeface from assets is applied only to the day, slash, month and time views, and it
        // is created again on each call to findViewsByIds.
        Typeface tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/ARLRDBD.TTF");
        dayTV.setTypeface(tf);
        xiegangTV.setTypeface(tf);
        monthTV.setTypeface(tf);
        timeTV.setTypeface(tf);
    }

    /**
     * Set from the stored login JSON at the start of each setObject call and read later in the
     * same call by setStatus.
     */
    private UserInfoItem userInfoItem;

    @Override
    public void setObject(final Item item, int position, ItemAdapter.OnViewClickListener listener) {
        super.setObject(item, position, listener);
        // This is read on every bind, so a change to the stored login affects the next row that is
        // bound.
        String loginJson = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", null);
        userInfoItem = GsonUtil.getInstance().fromJson(loginJson, UserInfoItem.class);
        AllTasksItem tif = (AllTasksItem) item;
        String createTime = tif.getCreateTime();
        // createTime is expected as year-month-day, a space, then hour:minute:second. The month is
        // the second '-' field, the day is the first two characters of the third field (which also
        // carries the time), and the time is the first five characters after the space. A value
        // without two '-' characters and a space makes this indexing throw.
        if (createTime != null) {
            monthTV.setVisibility(VISIBLE);
            dayTV.setVisibility(VISIBLE);
            timeTV.setVisibility(VISIBLE);
            riqiTV.setVisibility(VISIBLE);
            xiegangTV.setVisibility(VISIBLE);
            monthTV.setText(createTime.split("-")[1]);
            dayTV.setText(createTime.split("-")[2].substring(0, 2));
            timeTV.setText(createTime.split(" ")[1].substring(0, 5));
            String riqi = TimeUtils.getFriendlyTimeSpanByNow(createTime);
            // pad two-character labels so they line up with longer ones
            if (riqi.length() == 2) {
                riqi = "  " + riqi;
            }
            riqiTV.setText(riqi);
        } else {
            // INVISIBLE rather than GONE keeps the space the date block takes up in the layout.
            monthTV.setVisibility(INVISIBLE);
            dayTV.setVisibility(INVISIBLE);
            timeTV.setVisibility(INVISIBLE);
            riqiTV.setVisibility(INVISIBLE);
            xiegangTV.setVisibility(INVISIBLE);
        }
        evtitleTV.setText(tif.getTaskDetail());
        String eventName = tif.getEventName();
        String subEventName = tif.getSubEventName();
        // Null or empty names become "", so when both are missing the line reads " - " instead of
        // showing "null".
        eventName = TextUtils.isEmpty(eventName) ? "" : eventName;
        subEventName = TextUtils.isEmpty(subEventName) ? "" : subEventName;
        evtypeNameTV.setText(eventName + " - " + subEventName);
        // getImage gets only the task id, and its request completes asynchronously after this
        // method has moved on.
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(tif.getId()));
        getImage(map);

        String evaddressStr = tif.getTaskAddress();
        // Any address that contains the text "null" anywhere is blanked completely, so both
        // "nullnull" and a longer string containing "null" end up empty.
        if (evaddressStr != null && evaddressStr.contains("null")) {
            evaddressStr = "";
        }
        evaddressTV.setText(TextUtils.isEmpty(evaddressStr) ? "" : evaddressStr);
        jobNumberTV.setText("工单号：" + tif.getJobNumber());
        // Placeholder and error use the same drawable, the image is cropped to fill the view, and
        // the disk cache keeps the decoded resource.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.eventmanagement_img_noimg)
                .error(R.mipmap.eventmanagement_img_noimg)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        String imgUrl = tif.getImgUrl();
        // A null URL, or one ending in ".mp4", still starts a load of an empty string instead of
        // skipping the load. This way the cover is always replaced and never keeps the picture
        // from the previous task.
        if (imgUrl == null) {
            Glide.with(ctx).load("").apply(requestOptions).into(evcoverIMG);
        } else {
            if (!imgUrl.endsWith(".mp4")) {
                Glide.with(ctx).load(imgUrl).apply(requestOptions).into(evcoverIMG);
            } else {
                Glide.with(ctx).load("").apply(requestOptions).into(evcoverIMG);
            }
        }

        // The supervise badge shows only when the count is above zero; a count of zero or less
        // hides it and frees its space.
        dubanTV.setVisibility(tif.getSuperviseCount() > 0 ? VISIBLE : GONE);

        // Overdue styling applies only when the status is not CLOSED, a deadline exists, and
        // string2Millis of that deadline is earlier than now. For example, an open task whose
        // deadline passed an hour ago shows timeoutTV and the alert colour, while the same
        // deadline on a closed task gets the normal colours. The other three paths all reset to
        // the normal colours, which matters when rows are recycled.
        if (!"CLOSED".equals(tif.getTaskStatus())) {
            if (tif.getCompletedDeadline() != null) {
                long currentTimeMillis = System.currentTimeMillis();
                if (TimeUtils.string2Millis(tif.getCompletedDeadline()) < currentTimeMillis) {
                    timeoutTV.setVisibility(VISIBLE);
                    monthTV.setTextColor(Color.parseColor("#f23030"));
                    dayTV.setTextColor(Color.parseColor("#f23030"));
                    riqiTV.setTextColor(Color.parseColor("#f23030"));
                    timeTV.setTextColor(Color.parseColor("#f23030"));
                    xiegangTV.setTextColor(Color.parseColor("#f23030"));
                } else {
                    timeoutTV.setVisibility(GONE);
                    monthTV.setTextColor(Color.parseColor("#333333"));
                    dayTV.setTextColor(Color.parseColor("#333333"));
                    riqiTV.setTextColor(Color.parseColor("#333333"));
                    timeTV.setTextColor(Color.parseColor("#bbbbbb"));
                    xiegangTV.setTextColor(Color.parseColor("#333333"));
                }
            } else {
                timeoutTV.setVisibility(GONE);
                monthTV.setTextColor(Color.parseColor("#333333"));
                dayTV.setTextColor(Color.parseColor("#333333"));
                riqiTV.setTextColor(Color.parseColor("#333333"));
                timeTV.setTextColor(Color.parseColor("#bbbbbb"));
                xiegangTV.setTextColor(Color.parseColor("#333333"));
            }
        } else {
            timeoutTV.setVisibility(GONE);
            monthTV.setTextColor(Color.parseColor("#333333"));
            dayTV.setTextColor(Color.parseColor("#333333"));
            riqiTV.setTextColor(Color.parseColor("#333333"));
            timeTV.setTextColor(Color.parseColor("#bbbbbb"));
            xiegangTV.setTextColor(Color.parseColor("#333333"));
        }

        // Must stay after userInfoItem is assigned above, since setStatus compares the login user
        // code with the task's onsite staff.
        setStatus(evstatusTV, tif);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * The label starts with the in-progress text in the default colour, and only two statuses
     * change it.
     */
    private void setStatus(TextView evcodeTV, AllTasksItem item) {
        // With no status, the label's text and colour are left as they were.
        if (item.getTaskStatus() == null) {
            return;
        }
        String status = item.getTaskStatus();
        String text = "办理中";
        switch (status) {
            // The pending-check text and its colour are shown only when the logged-in user code
            // equals the task's onsite staff. Any other user, or no login at all, sees the default
            // text in the default colour.
            case "WAITING_ONSITE_CHECK":
                if (userInfoItem != null) {
                    if (userInfoItem.getUserCode().equals(item.getOnsiteStaff())) {
                        evcodeTV.setTextColor(Color.parseColor("#f8d49f"));
                        text = "待核查";
                    } else {
                        evcodeTV.setTextColor(Color.parseColor("#46a0f1"));
                    }
                } else {
                    evcodeTV.setTextColor(Color.parseColor("#46a0f1"));
                }
                break;
            // Closed tasks get their own colour and the closed text, whoever is logged in.
            case "CLOSED":
                evcodeTV.setTextColor(Color.parseColor("#00c561"));
                text = "已办结";
                break;
            default:
                evcodeTV.setTextColor(Color.parseColor("#46a0f1"));
                break;
        }
        evcodeTV.setText(text);
    }

    /**
     * Sends the lookup on the io scheduler, turns the body into a string there, and switches to
     * the main thread to parse the JSON. Only a reply whose "code" field is the string "0" goes on
     * to read its "result" array. Errors go to the second Consumer, so they do not reach RxJava's
     * global error handler.
     */
    private void getImage(Map<String, String> getMap) {
        Api.getDefault(HostType.TYPE_APP)
                .getByCondition(getMap)
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        // string() reads the whole body, and because of subscribeOn below this
                        // happens on the io thread.
                        return responseBody.string();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String result) throws Exception {
                                   JSONObject jsonObject = JSON.parseObject(result);
                                   if ("0".equals(jsonObject.getString("code"))) {
                                       jsonObject.getJSONArray("result");
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        });
    }
}
