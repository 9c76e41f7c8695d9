/*
 * Binds a patrol record to one list row. findViewsByIds caches the child views. setObject, called
 * on each bind, casts the item to RouteTemplateInfoItem and fills the date, the start and end
 * times, the optional monthly and weekly statistics panels, the content and the labels resolved
 * through the dictionary. Every branch either sets or clears its view, because the same row view
 * may be bound again to another item. getFriendlyTimeSpanByNow turns a millisecond time into
 * relative Chinese text: seconds or minutes ago, today, yesterday, or a weekday.
 */
package com.sydetia.gridproject_android.base.itemview;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.adapter.ItemAdapter;
import com.sydetia.gridproject_android.base.config.AppDictionary;
import com.sydetia.gridproject_android.base.item.Item;
import com.sydetia.gridproject_android.base.item.RouteTemplateInfoItem;
import com.sydetia.gridproject_android.base.widget.AdjustTextView;
import com.zalritra.common.util.TimeUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.text.SimpleDateFormat;

public class PatrolItemView extends AbsRelativeLayout{
    public PatrolItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PatrolItemView(Context context) {
        super(context);
    }
    /**
     * 月统计
     */
    private AutoLinearLayout ll_monthly_tatistics;
    /**
     * 周统计
     */
    private LinearLayout ll_weekly_tatistics;
    /**
     * 月统计数值
     */
    private AdjustTextView tv_mon_statistics;
    /**
     * 周统计数值
     */
    private AdjustTextView tv_week_statistics;
    private TextView tv_start_pm;
    /**
     * 整体布局
     */
    private LinearLayout layout;
    /**
     * 开始日期
     */
    private TextView tv_start_date;
    /**
     * 开始时间
     */
    private TextView tv_start_time;
    /**
     * 结束时间
     */
    private TextView tv_end_time;
    /**
     * 内容
     */
    private TextView tv_content;
    /**
     * 标签
     */
    private TextView tv_label;
    @Override
    public void findViewsByIds(Bundle savedInstanceState) {
        super.findViewsByIds(savedInstanceState);
        ll_monthly_tatistics = (AutoLinearLayout) findViewById(R.id.ll_monthly_tatistics);
        ll_weekly_tatistics = (LinearLayout)findViewById(R.id.ll_weekly_tatistics);
        layout = (LinearLayout)findViewById(R.id.layout);
        tv_start_date = (TextView)findViewById(R.id.tv_start_date);
        tv_start_time = (TextView)findViewById(R.id.tv_start_time);
        tv_end_time = (TextView)findViewById(R.id.tv_end_time);
        tv_content = (TextView)findViewById(R.id.tv_content);
        tv_label = (TextView)findViewById(R.id.tv_label);
        tv_mon_statistics = (AdjustTextView)findViewById(R.id.tv_mon_statistics);
        tv_week_statistics = (AdjustTextView)findViewById(R.id.tv_week_statistics);
        tv_start_pm = (TextView)findViewById(R.id.tv_start_pm);


    }

    @Override
    public void setObject(Item item, final int position, ItemAdapter.OnViewClickListener listener) {
        super.setObject(item, position, listener);
        final    RouteTemplateInfoItem routeTemplateInfoItem = (RouteTemplateInfoItem) item;
        // Layout params are rebuilt on every bind so that a row reused at another position gains
        // or drops the extra top margin. Position 0 gets margins 46,52,46,60 in pixels and every
        // other position gets 46,0,46,60.
        LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        if(position == 0){
            layoutParams.setMargins(46,52,46,60);
        }else{
            layoutParams.setMargins(46,0,46,60);
        }
        layout.setLayoutParams(layoutParams);
        // When sTime is null, the date and start-time texts are cleared.
        if(routeTemplateInfoItem.getsTime() != null){
            // sTime is read by character position: characters 0 to 9 are the date and 11 to 15 are
            // the hour and minute, so a string shorter than 16 characters makes substring throw.
            // The date is followed by two spaces and the relative text.
            String time = getFriendlyTimeSpanByNow(TimeUtils.string2Millis(routeTemplateInfoItem.getsTime()));
            tv_start_date.setText(routeTemplateInfoItem.getsTime().substring(0,10)+"  "+time);
            tv_start_time.setText("开始时间："+routeTemplateInfoItem.getsTime().substring(11,16));
        }else {
            tv_start_date.setText("");
            tv_start_time.setText("");
        }
        // The month panel needs both the isMonIsShow flag and a start time. A "yyyy-MM" prefix
        // becomes "yyyy年MM月" by replacing the dash and appending 月.
        if(routeTemplateInfoItem.isMonIsShow() && routeTemplateInfoItem.getsTime() != null){
            String time = routeTemplateInfoItem.getsTime().substring(0,7).replace("-","年")+"月";
            tv_mon_statistics.setText(time+"  "+"巡检次数："+routeTemplateInfoItem.getMonNum()+"  异常完结次数："+routeTemplateInfoItem.getAbMonNum());
            ll_monthly_tatistics.setVisibility(View.VISIBLE);
        }else {
            ll_monthly_tatistics.setVisibility(View.GONE);
        }
        if(routeTemplateInfoItem.isWeekIsShow() && routeTemplateInfoItem.getsTime() != null){
            int  dayOfweek;
            // Week index 1 is taken as Sunday and mapped to 7, and other indexes drop by one. With
            // index 2, dayOfweek is 1, so the range runs from sTime to six days later. With index
            // 1, dayOfweek is 7, so it runs from six days before sTime to sTime.
            if(TimeUtils.getWeekIndex(routeTemplateInfoItem.getsTime()) == 1) {
                dayOfweek = 7;
            } else {
                dayOfweek = TimeUtils.getWeekIndex(routeTemplateInfoItem.getsTime()) - 1;//因为按中国礼拜一作为第一天计算
            }
            // Both bounds shift sTime by whole days of 86,400,000 ms. The largest shift, 6 days or
            // 518,400,000 ms, still fits in the int product before it is widened to long.
            long startDate =TimeUtils.string2Millis(routeTemplateInfoItem.getsTime()) -(dayOfweek- 1)* 86400*1000;
            long endDate = TimeUtils.string2Millis(routeTemplateInfoItem.getsTime())+(7-dayOfweek)* 86400 *1000;
            SimpleDateFormat format =new SimpleDateFormat("MM-dd");
            tv_week_statistics.setText("当周("+format.format(startDate)+"——"+format.format(endDate)+")  巡检次数："+routeTemplateInfoItem.getWeekNum()+"  异常完结次数："+routeTemplateInfoItem.getAbWeekNum());
            ll_weekly_tatistics.setVisibility(View.VISIBLE);
        }else{
            ll_weekly_tatistics.setVisibility(View.GONE);
        }
        // When eTime is null, the end-time text is cleared.
        if(routeTemplateInfoItem.geteTime() != null){
            tv_end_time.setText("结束时间："+routeTemplateInfoItem.geteTime().substring(11,16));
        }else {
            tv_end_time.setText("");
        }
        tv_content.setText(routeTemplateInfoItem.getContent());
        if(routeTemplateInfoItem.getLabel() != null){
            // Label is a comma-separated list of keys. Each key found in AppDictionary's label map
            // adds its text plus two spaces, and unknown keys are skipped. So "a,b" with only a
            // known yields a's text followed by two spaces.
            String[] label = routeTemplateInfoItem.getLabel().split(",");
            StringBuffer stringBuffer = new StringBuffer();
            for (int i =0;i<label.length;i++){
                if(AppDictionary.getInstance().getLabel().get(label[i]) !=null){
                    stringBuffer.append(AppDictionary.getInstance().getLabel().get(label[i]));
                    stringBuffer.append("  ");
                }
            }
            //要添加到widget的文本
            tv_label.setText(stringBuffer.toString());
        }else {
            tv_label.setText("");
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * 返回友好的时间描述
     * 一小时内显示刚刚、几秒前或几分钟前，当天显示今天，前一天显示昨天，其余显示星期
     *
     * @param times 指定的时间
     * @return 时间描述
     */
    public static String getFriendlyTimeSpanByNow(long times) {
        // span is now minus the given time, and a negative span gives the weekday. Otherwise the
        // thresholds rise in order: under 1 s gives 刚刚, under a minute gives whole seconds (5,500
        // ms gives 5秒前), and under an hour gives whole minutes (90,000 ms gives 1分钟前).
        long now = System.currentTimeMillis();
        long span = now - times;
        if (span < 0)// 数据时间晚于当前时间，则显示星期
            return TimeUtils.getChineseWeek(times);

        if (span < 1000L)// 1000毫秒
            return " 刚刚 ";

        if (span < 60000L)// 60秒 1分钟
            return span / 1000L + "秒前";

        if (span < 3600000L)// 60分钟 1小时
            return span / 60000L + "分钟前";

        // Beyond an hour the result compares against TimeUtils.getWeeOfToday(). A time at or after
        // it gives 今天, one within 86,400,000 ms before it gives 昨天, and anything older falls back
        // to the weekday.
        long thow = TimeUtils.getWeeOfToday();
        if (times >= thow) {
            //当天
            return "今天";
        } else if (times >= thow - 86400000L) {
            // 昨天
            return "昨天";
        } else {
            return TimeUtils.getChineseWeek(times);
        }
    }
}
