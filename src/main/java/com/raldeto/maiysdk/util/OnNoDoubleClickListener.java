/*
 * Wraps click handling so onNoDoubleClick runs at most once per second. Each listener instance
 * keeps its own timestamp, unlike the shared one in ClickUtils.
 */
package com.raldeto.maiysdk.util;

import android.view.View;

/**
 * 防重复点击：1 秒内只响应一次
 */
public abstract class OnNoDoubleClickListener implements View.OnClickListener {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
