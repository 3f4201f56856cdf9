/*
 * Footer for the smart refresh layout that shows one centred grey line of text, switching between
 * the loading and no-more-data wording.
 */
package com.raldeto.maiysdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * 上拉加载的底部：刷新内核 3.0 不带默认 Footer，没有 Footer 时上拉加载不会触发
 */
public class MLLoadMoreFooter extends SimpleComponent implements RefreshFooter {
    private TextView tv;

    public MLLoadMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#999999"));
        tv.setText("加载中...");
        addView(tv, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        tv.setText(noMoreData ? "没有更多了" : "加载中...");
        // Returning true reports that this footer supports the no-more-data state.
        return true;
    }
}
