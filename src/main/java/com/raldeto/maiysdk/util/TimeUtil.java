package com.raldeto.maiysdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    public static final String dateFormatYMD = "yyyy-MM-dd";
    public static final String dateFormatMDHM = "MM-dd HH:mm";

    /**
     * 毫秒时间按格式输出
     */
    public static String formatData(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
