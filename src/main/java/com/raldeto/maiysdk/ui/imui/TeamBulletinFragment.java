/*
 * Lists a group's bulletins by calling DataRequestUtil.getClusterInfo for tid and reading the
 * announcement list from the TeamBulletinInfo passed back. Each bulletin becomes a text row in
 * ll_list, with an unread mark when it has not been read. Tapping a row pushes a
 * TeamBulletinDetailsFragment for that bulletin onto the drawer. The back button pops this page.
 */
package com.raldeto.maiysdk.ui.imui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.TeamBulletinInfo;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.BasesNoFragment;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

/**
 * 群公告列表：取群信息中的公告，点开看详情
 */
public class TeamBulletinFragment extends BasesNoFragment<Object> implements View.OnClickListener {
    private View rootView;
    private ImageView img_back;
    private LinearLayout ll_list;
    private TextView tv_noData;
    String tid;
    /**
     * Passed on unchanged to each TeamBulletinDetailsFragment opened from a row.
     */
    boolean unusedFlag;

    public TeamBulletinFragment(String tid, boolean unusedFlag) {
        this.tid = tid;
        this.unusedFlag = unusedFlag;
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_team_list"), container, false);
        return rootView;
    }

    @Override
    protected void initView() {
        img_back = rootView.findViewById(ResourceUtil.getId(mContext, "img_back"));
        ((TextView) rootView.findViewById(ResourceUtil.getId(mContext, "tv_title"))).setText("群公告");
        ll_list = rootView.findViewById(ResourceUtil.getId(mContext, "ll_list"));
        tv_noData = rootView.findViewById(ResourceUtil.getId(mContext, "tv_noData"));
        // Sets the placeholder text of the shared ml_fragment_team_list layout for this page.
        // TeamUserListFragment sets its own text on the same layout.
        tv_noData.setText("暂无公告");
        img_back.setOnClickListener(this);
        DataRequestUtil.getInstance(mContext).getClusterInfo(tid, new OnCallBackListener() {
            @Override
            public void callBack(Object data) {
                TeamBulletinInfo info = (TeamBulletinInfo) data;
                // A null result counts as empty, and the || stops before getAnnouncement would be
                // called on null.
                boolean empty = info == null || info.getAnnouncement().getList().isEmpty();
                tv_noData.setVisibility(empty ? View.VISIBLE : View.GONE);
                if (empty) {
                    return;
                }
                // item is final so each row's click listener can capture it. Each row opens the
                // bulletin it was built from.
                for (final TeamBulletinInfo.AnnouncementBean.ListBean item : info.getAnnouncement().getList()) {
                    View row = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "ml_item_text_row"), ll_list, false);
                    ((TextView) row.findViewById(ResourceUtil.getId(mContext, "tv_text"))).setText((item.isIs_read() ? "" : "【未读】") + item.getTitle());
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(new TeamBulletinDetailsFragment(item, unusedFlag));
                        }
                    });
                    ll_list.addView(row);
                }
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
