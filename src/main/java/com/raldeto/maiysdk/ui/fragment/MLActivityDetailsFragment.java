/*
 * Web page fragment titled as a guide when kind is "0", otherwise as an activity.
 */
package com.raldeto.maiysdk.ui.fragment;

/**
 * 活动 / 攻略详情：kind "0" 为攻略，其余为活动；type 0 表示在抽屉中打开（目前唯一的打开方式）
 */
public class MLActivityDetailsFragment extends MLWebviewFragment {

    public MLActivityDetailsFragment(int type, String kind, String url) {
        super(url, "0".equals(kind) ? "攻略详情" : "活动详情");
    }
}
