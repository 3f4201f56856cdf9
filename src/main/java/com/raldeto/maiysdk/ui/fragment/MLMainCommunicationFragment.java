/*
 * Hosts the communication tabs: a horizontal tab strip whose titles decide which child fragment is
 * shown in fl_content. The group chat tab is added first only when DataUtil.ischat() is true, so
 * every tab index shifts by one depending on it. showPage creates pages lazily and then hides or
 * shows them rather than replacing them. The chat page is given the settings button, and
 * onEventMainThread toggles that button for the strings "Ingroupchat" and "Notingroupchat".
 * setHide lets the drawer build the page while keeping its view hidden.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.BasesNoFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.adapter.CommunityTabAdapter;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 交流：顶部标签切换群聊（游戏开启聊天时）、社区、热门、推荐；群设置按钮只在已入群时显示
 */
public class MLMainCommunicationFragment extends BasesNoFragment<Object> {
    private View rootView;
    private RecyclerView rv_tab;
    private ImageView tv_setup;
    private CommunityTabAdapter tabAdapter;
    private List<String> titles = new ArrayList<>();
    /**
     * One slot per title in the same order as titles; each slot is null until that tab is first
     * shown.
     */
    private List<Fragment> pages = new ArrayList<>();
    /**
     * The page currently shown, which is hidden at the start of the next switch.
     */
    private Fragment currentPage;
    /**
     * Set only when the chat tab is created; the settings button calls into it.
     */
    private MLChatTeamFragment chatTeamFragment;
    /**
     * Kept so a view created after setHide still gets the right visibility.
     */
    private boolean hide;


    /**
     * true：抽屉在后台先建好本页（群聊先连上），视图保持隐藏；false：切到本页时显示
     */
    public void setHide(boolean hide) {
        this.hide = hide;
        // Before the view exists the flag is only stored, and instantiateView applies it later.
        if (rootView != null) {
            rootView.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_main_communication"), container, false);
        rootView.setVisibility(hide ? View.GONE : View.VISIBLE);
        return rootView;
    }

    @Override
    protected void initView() {
        rv_tab = rootView.findViewById(ResourceUtil.getId(mContext, "rv_tab"));
        tv_setup = rootView.findViewById(ResourceUtil.getId(mContext, "tv_setup"));
        // With chat on, the titles run chat, community, hot, recommended; without it, index 0 is
        // community.
        if (DataUtil.ischat()) {
            titles.add("群聊");
        }
        titles.add("社区");
        titles.add("热门");
        titles.add("推荐");
        for (int i = 0; i < titles.size(); i++) {
            pages.add(null);
        }
        rv_tab.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        tabAdapter = new CommunityTabAdapter(mContext, titles, new OnCallBackListener() {
            @Override
            public void callBack(Object data) {
                showPage((int) data);
            }
        });
        rv_tab.setAdapter(tabAdapter);
        tv_setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatTeamFragment.showTypeDialog();
            }
        });
        // Shows the first tab at start, which is chat when chat is enabled.
        showPage(0);
    }

    /**
     * 子页第一次选中时创建并加入，之后只切换显示
     */
    private void showPage(int index) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (currentPage != null) {
            // Hiding rather than removing keeps each page's fragment and views alive.
            transaction.hide(currentPage);
        }
        Fragment page = pages.get(index);
        if (page == null) {
            page = newPage(titles.get(index));
            pages.set(index, page);
            transaction.add(ResourceUtil.getId(mContext, "fl_content"), page);
        } else {
            transaction.show(page);
        }
        currentPage = page;
        transaction.commit();
    }

    private Fragment newPage(String title) {
        // Any title other than the first three falls through to the recommended page.
        switch (title) {
            case "群聊":
                chatTeamFragment = new MLChatTeamFragment(tv_setup);
                return chatTeamFragment;
            case "社区":
                return new MLCommunityFragment();
            case "热门":
                return new MLHotGamesFragment();
            default:
                return new MLRecommendedFragment();
        }
    }

    public void onEventMainThread(String event) {
        // Any other string event is ignored.
        if ("Ingroupchat".equals(event)) {
            tv_setup.setVisibility(View.VISIBLE);
        } else if ("Notingroupchat".equals(event)) {
            tv_setup.setVisibility(View.GONE);
        }
    }
}
