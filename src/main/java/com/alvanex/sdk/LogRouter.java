/*
 * A single shared router passes each log call to every registered adapter, in list order.
 */
package com.alvanex.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 日志路由：每条日志交给每个适配器
 */
public class LogRouter {
    public static final LogRouter instance = new LogRouter();
    /**
     * A copy-on-write list lets adapters be added while route iterates over a snapshot.
     */
    public final List<LogAdapter> adapters = new CopyOnWriteArrayList<>();

    public void route(int priority, String tag, String message, Throwable t) {
        for (LogAdapter adapter : adapters) {
            adapter.log(priority, tag, message, t);
        }
    }
}
