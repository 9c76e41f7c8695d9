/*
 * Converts between Date, millis and strings, and builds weekday names and relative time labels. It
 * uses yyyy-MM-dd HH:mm:ss unless a format is passed. Parsing goes through string2Date, which
 * turns failures into null; the String-taking helpers then map null to -1, an empty string or the
 * input itself. getFriendlyTimeSpanByNow combines these with the start of today to pick a label.
 */
package com.zalritra.common.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * @类名:TimeUtils
 * @描述:时间工具，默认格式 yyyy-MM-dd HH:mm:ss
 */
public class TimeUtils {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static DateFormat defaultFormat() {
        // A new instance per call avoids sharing a SimpleDateFormat, which is not thread-safe; it
        // uses the device locale and time zone.
        return new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault());
    }

    public static String getNowString(DateFormat format) {
        return format.format(new Date());
    }

    public static String date2String(Date date) {
        return date2String(date, defaultFormat());
    }

    public static String date2String(Date date, DateFormat format) {
        return format.format(date);
    }

    /** 解析失败返回null */
    public static Date string2Date(String time) {
        return string2Date(time, defaultFormat());
    }

    public static Date string2Date(String time, DateFormat format) {
        try {
            return format.parse(time);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /** 解析失败返回-1 */
    public static long string2Millis(String time) {
        Date date = string2Date(time);
        return date == null ? -1 : date.getTime();
    }

    public static String getChineseWeek(String time) {
        Date date = string2Date(time);
        return date == null ? "" : getChineseWeek(date);
    }

    public static String getChineseWeek(long millis) {
        return getChineseWeek(new Date(millis));
    }

    /** 星期一 … 星期日 */
    public static String getChineseWeek(Date date) {
        // Locale.CHINA gives the full Chinese weekday name whatever the device locale is.
        return new SimpleDateFormat("EEEE", Locale.CHINA).format(date);
    }

    /** 今天0点的毫秒值 */
    public static long getWeeOfToday() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /** 1 = 周日 … 7 = 周六 */
    public static int getWeekIndex(String time) {
        Date date = string2Date(time);
        if (date == null) {
            return -1;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    /** 一年中的第几周（周一为一周的第一天） */
    public static int getWeekOfYear(String time) {
        Date date = string2Date(time);
        if (date == null) {
            return -1;
        }
        Calendar cal = Calendar.getInstance();
        // Weeks start on Monday, but the minimal days in the first week stay at the locale
        // default, so which week counts as week 1 can vary by locale.
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setTime(date);
        return cal.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * 友好时间：刚刚 / x秒前 / x分钟前 / 今天 / 昨天 / 一周内为星期几，更早为日期；
     * 晚于当前时间的显示星期几，无法解析时原样返回
     */
    public static String getFriendlyTimeSpanByNow(String time) {
        long millis = string2Millis(time);
        if (millis == -1) {
            return time;
        }
        long span = System.currentTimeMillis() - millis;
        if (span < 0) {
            return getChineseWeek(millis);
        }
        // For example, a time 150000 ms ago gives 2分钟前 (150000 / 60000, truncated), and anything
        // under one second gives 刚刚.
        if (span < 1000L) {
            return "刚刚";
        }
        if (span < 60000L) {
            return span / 1000L + "秒前";
        }
        if (span < 3600000L) {
            return span / 60000L + "分钟前";
        }
        // From one hour back, labels go by calendar day. With now at 10:00, 08:30 today gives 今天,
        // 20:00 yesterday gives 昨天, and anything up to six days before today's midnight gives the
        // weekday.
        long wee = getWeeOfToday();
        if (millis >= wee) {
            return "今天";
        } else if (millis >= wee - 86400000L) {
            return "昨天";
        } else if (millis >= wee - 6 * 86400000L) {
            return getChineseWeek(millis);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }
}
