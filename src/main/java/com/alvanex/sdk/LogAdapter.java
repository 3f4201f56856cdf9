/*
 * Formats each routed log entry with its formatter, then writes the resulting line to that
 * formatter's own target.
 */
package com.alvanex.sdk;

/**
 * 把路由来的日志按格式排好，交给格式里的去处
 */
public class LogAdapter {
    public final LogFormatter formatter;

    public LogAdapter(LogFormatter formatter) {
        this.formatter = formatter;
    }

    public void log(int priority, String tag, String message, Throwable t) {
        formatter.logTarget.log(formatter.format(priority, tag, message, t));
    }
}
