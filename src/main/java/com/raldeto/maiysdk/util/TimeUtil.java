/*
 * Formats epoch milliseconds either with a pattern or as a relative age such as minutes, hours or
 * days ago.
 */
package com.raldeto.maiysdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    public static final String dateFormatYMD = "yyyy-MM-dd";
    public static final String dateFormatMDHM = "MM-dd HH:mm";
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 毫秒时间按格式输出
     */
    public static String formatData(String pattern, long millis) {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. It uses
        // Locale.CHINA with the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * 发表时间：刚刚、x分钟前、x小时前、x天前，超过 30 天显示日期
     */
    public static String formatDateStr(long millis) {
        // A future time gives a negative diff and shows as "just now". Integer division rounds
        // down, e.g. 119 s gives 1 minute and 29 days 23 h gives 29 days; from 30 days on, the
        // date is shown.
        long diff = System.currentTimeMillis() - millis;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return formatData(dateFormatYMD, millis);
    }
}
