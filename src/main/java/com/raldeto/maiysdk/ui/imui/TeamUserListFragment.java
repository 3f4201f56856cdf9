/*
 * Lists the members of group tid, fetched through getClusterMembers with tid as the only
 * parameter. Rows are text rows in the same list layout the bulletin list uses. Each returned map
 * gives one row showing its nick value. An empty list shows tv_noData with its text set to 暂无成员,
 * and an error shows a toast. The back button pops this page from the drawer.
 */
package com.raldeto.maiysdk.ui.imui;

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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群成员列表（被 @ 时打开）
 */
public class TeamUserListFragment extends BasesNoFragment<Object> implements View.OnClickListener {
    private View rootView;
    private ImageView img_back;
    private LinearLayout ll_list;
    private TextView tv_noData;
    /**
     * The group id from the constructor, sent as tid in initView.
     */
    String tid;

    public TeamUserListFragment(String tid, boolean unusedFlag, boolean mentioned) {
        this.tid = tid;
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_team_list"), container, false);
        return rootView;
    }

    @Override
    protected void initView() {
        img_back = rootView.findViewById(ResourceUtil.getId(mContext, "img_back"));
        ((TextView) rootView.findViewById(ResourceUtil.getId(mContext, "tv_title"))).setText("群成员");
        ll_list = rootView.findViewById(ResourceUtil.getId(mContext, "ll_list"));
        tv_noData = rootView.findViewById(ResourceUtil.getId(mContext, "tv_noData"));
        tv_noData.setText("暂无成员");
        img_back.setOnClickListener(this);
        // The fetch runs inside initView, so each time the view is built the members are fetched
        // once and appended to ll_list.
        HashMap<String, String> map = new HashMap<>();
        map.put("tid", tid);
        // 成员：{nick}
        DataRequestUtil.getInstance(mContext).request("getClusterMembers", map, MLServiceActivity.MAP_LIST_TYPE, false,
                new DataRequestUtil.RequestCallBack<List<Map<String, String>>>() {
                    @Override
                    public void onSuccess(List<Map<String, String>> data, String msg) {
                        // The placeholder is visible only for an empty list. Rows are appended to
                        // ll_list without clearing it first.
                        tv_noData.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                        for (Map<String, String> item : data) {
                            // attachToRoot is false, so the row gets ll_list's layout params but
                            // is attached only by addView below.
                            View row = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "ml_item_text_row"), ll_list, false);
                            ((TextView) row.findViewById(ResourceUtil.getId(mContext, "tv_text"))).setText(item.get("nick"));
                            ll_list.addView(row);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (img_back.getId() == v.getId()) {
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.removeLastFragment();
        }
    }
}
