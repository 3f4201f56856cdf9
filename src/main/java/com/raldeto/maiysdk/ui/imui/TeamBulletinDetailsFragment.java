/*
 * Shows one group bulletin, the title and body of the item passed to the constructor, under the
 * fixed header 群公告, with a back button that pops this page from the drawer.
 */
package com.raldeto.maiysdk.ui.imui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.TeamBulletinInfo;
import com.raldeto.maiysdk.net.BasesNoFragment;
import com.raldeto.maiysdk.util.ResourceUtil;

/**
 * 群公告详情：标题和正文
 */
public class TeamBulletinDetailsFragment extends BasesNoFragment<Object> implements View.OnClickListener {
    private View rootView;
    private ImageView img_back;
    /**
     * Set by the constructor and read in initView for the title and body texts, so it must be
     * non-null by the time the view is built.
     */
    TeamBulletinInfo.AnnouncementBean.ListBean item;

    public TeamBulletinDetailsFragment(TeamBulletinInfo.AnnouncementBean.ListBean item, boolean unusedFlag) {
        this.item = item;
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_team_bulletin_details"), container, false);
        return rootView;
    }

    @Override
    protected void initView() {
        // The header text is fixed. Only the two bulletin fields come from item.
        img_back = rootView.findViewById(ResourceUtil.getId(mContext, "img_back"));
        ((TextView) rootView.findViewById(ResourceUtil.getId(mContext, "tv_title"))).setText("群公告");
        ((TextView) rootView.findViewById(ResourceUtil.getId(mContext, "tv_bulletinTitle"))).setText(item.getTitle());
        ((TextView) rootView.findViewById(ResourceUtil.getId(mContext, "tv_bulletinContent"))).setText(item.getContent());
        img_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (img_back.getId() == v.getId()) {
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.removeLastFragment();
        }
    }
}
