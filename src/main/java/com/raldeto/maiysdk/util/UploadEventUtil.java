/*
 * Reports a tracking event by id to the server through the shared request helper, using one lazily
 * created instance that holds the application context.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点：点击事件上报服务器
 */
public class UploadEventUtil {
    private static UploadEventUtil instance;
    private Context mContext;

    /**
     * Each call replaces the stored context with the application context of the one passed, so
     * every call needs a non-null context, not only the first.
     */
    public static UploadEventUtil getInstance(Context context) {
        if (instance == null) {
            instance = new UploadEventUtil();
        }
        instance.mContext = context.getApplicationContext();
        return instance;
    }

    public void createEvents(String eventId) {
        Map<String, String> params = new HashMap<>();
        params.put("eventId", eventId);
        // Both callbacks are empty, so the caller never learns whether the report succeeded.
        DataRequestUtil.getInstance(mContext).request("createEvents", params, Object.class, false, new DataRequestUtil.RequestCallBack<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }
}
