/*
 * Shows the account's recharge orders as rows added to a plain LinearLayout. initView looks up the
 * views and then asks the server for getRechargeRecord with no parameters, so the list is fetched
 * once each time the view is built. Each returned map becomes one inflated row, and its texts are
 * filled through setText. An empty list shows tv_noData, and an error only shows a toast.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.net.BasesNoFragment;
import com.raldeto.maiysdk.ui.activity.MLServiceActivity;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.TimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值记录：账号的订单（商品、金额、下单时间、是否已支付）
 */
public class MLRechargeRecordFagment extends BasesNoFragment<Object> implements View.OnClickListener {
    private View rootView;
    private ImageView img_back;
    private LinearLayout ll_record;
    private TextView tv_noData;

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_recharge_record"), container, false);
        return rootView;
    }

    @Override
    protected void initView() {
        img_back = rootView.findViewById(ResourceUtil.getId(mContext, "img_back"));
        ((TextView) rootView.findViewById(ResourceUtil.getId(mContext, "tv_title"))).setText("充值记录");
        ll_record = rootView.findViewById(ResourceUtil.getId(mContext, "ll_record"));
        tv_noData = rootView.findViewById(ResourceUtil.getId(mContext, "tv_noData"));
        img_back.setOnClickListener(this);
        // 每条订单：{order_sn, product_name, amount, time(秒), paid}
        DataRequestUtil.getInstance(mContext).request("getRechargeRecord", new HashMap<String, String>(), MLServiceActivity.MAP_LIST_TYPE, false,
                new DataRequestUtil.RequestCallBack<List<Map<String, String>>>() {
                    @Override
                    public void onSuccess(List<Map<String, String>> data, String msg) {
                        // Visibility is set once per response, from whether the list is empty, so
                        // a non-empty response hides the placeholder.
                        tv_noData.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                        for (Map<String, String> item : data) {
                            // The row is inflated with ll_record as parent and attachToRoot false,
                            // so it takes ll_record's layout params but is attached only by
                            // addView below.
                            View row = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "ml_item_recharge_record"), ll_record, false);
                            setText(row, "tv_productName", item.get("product_name"));
                            setText(row, "tv_money", "￥" + item.get("amount"));
                            // time is in seconds and is multiplied by 1000 to give the
                            // milliseconds TimeUtil takes. For example, "90" becomes 90000L.
                            // Long.parseLong throws if the value is missing or not a number.
                            setText(row, "tv_time", TimeUtil.formatData(TimeUtil.dateFormatMDHM, Long.parseLong(item.get("time")) * 1000L));
                            // Only the exact string true counts as paid. Any other value,
                            // including null or "True", shows 未支付.
                            setText(row, "tv_status", "true".equals(item.get("paid")) ? "已支付" : "未支付");
                            ll_record.addView(row);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Looks the view up by resource name inside the given row rather than rootView, so each row's
     * own TextViews get the text.
     */
    private void setText(View row, String id, String text) {
        ((TextView) row.findViewById(ResourceUtil.getId(mContext, id))).setText(text);
    }

    @Override
    public void onClick(View v) {
        if (img_back.getId() == v.getId()) {
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.removeLastFragment();
        }
    }
}
