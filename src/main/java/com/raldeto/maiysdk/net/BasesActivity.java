/*
 * Activity base that stores itself as mContext and then calls createContentView before initView,
 * so subclasses can find their views in initView once the layout is set.
 */
package com.raldeto.maiysdk.net;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Activity 基类：先设置布局，再初始化控件
 */
public abstract class BasesActivity extends Activity {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        createContentView(savedInstanceState);
        initView();
    }

    protected abstract void createContentView(Bundle savedInstanceState);

    protected abstract void initView();
}
