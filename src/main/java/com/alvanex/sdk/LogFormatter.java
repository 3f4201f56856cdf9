/*
 * Turns one log call into a CSV line of epoch millis, formatted date, level letter, tag and
 * message, and carries the target that LogAdapter writes the line to.
 */
package com.alvanex.sdk;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 把一条日志排成一行 CSV：时间戳,日期,级别,标签,内容
 */
public class LogFormatter {
    public final String tag;
    public final SimpleDateFormat dateFormat;
    public final Date date;
    public final LogTarget logTarget;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public String tag;
        public SimpleDateFormat dateFormat;
        public Date date;
        public LogTarget logTarget;
    }

    public LogFormatter(Builder builder) {
        tag = builder.tag;
        dateFormat = builder.dateFormat;
        date = builder.date;
        logTarget = builder.logTarget;
    }

    /**
     * Synchronized because every call changes the one shared Date, and SimpleDateFormat is not
     * thread-safe.
     */
    public synchronized String format(int priority, String tag, String message, Throwable t) {
        long time = System.currentTimeMillis();
        date.setTime(time);
        if (t != null) {
            // The stack trace is added after a newline, so csv then puts quotes around the message
            // field.
            message = message + "\n" + LogUtil.LogHelpers.stackTraceToString(t);
        }
        // A null tag falls back to the builder's tag; priority 4 with tag Net gives
        // "<millis>,<date>,I,Net,msg" ending in a newline.
        return time + "," + csv(dateFormat.format(date)) + "," + level(priority) + ","
                + csv(tag == null ? this.tag : tag) + "," + csv(message) + "\n";
    }

    private static String level(int priority) {
        // android.util.Log 的 VERBOSE(2)..ASSERT(7)
        return priority >= 2 && priority <= 7 ? String.valueOf("VDIWEA".charAt(priority - 2)) : String.valueOf(priority);
    }

    // 含逗号、引号或换行的字段加引号
    private static String csv(String value) {
        // Inner quotes are doubled, so a"b becomes "a""b".
        if (value.contains(",") || value.contains("\"") || value.contains("\n")) {
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
        return value;
    }
}
