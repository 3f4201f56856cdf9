/*
 * Shows one tab of a game's community circle, where titleType picks both the posts requested and
 * the empty text (-1 all, 1 comments, 2 strategies, 3 Q&A, going by those texts). initView runs in
 * a fixed order: find views, install the adapter, attach the refresh and load-more listeners, then
 * request page 1 with the loading indicator shown. Every request carries the shared page object,
 * and getCommunitySuccess stores the response as baseBean. That stored response decides the empty
 * state, whether the list starts over or grows, and when the last page is reached. Tapping a post
 * opens its details in the game box app.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.bean.CommunityBean;
import com.raldeto.maiysdk.bean.GameCommunityBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.Pagination;
import com.raldeto.maiysdk.ui.adapter.GameCommunityAdapter;
import com.raldeto.maiysdk.ui.contract.GameCommunityChildContract;
import com.raldeto.maiysdk.ui.presenter.GameCommunityChildPresenter;
import com.raldeto.maiysdk.util.JumpGameBoxUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;

/**
 * 游戏圈 全部、评论、攻略、问答 通过type来区分
 */
public class MLGameCommunityChildFragment extends BasesFragment<GameCommunityChildPresenter> implements GameCommunityChildContract.View {

    private View rootView;
    /**
     * -1 is only a default; the constructor always overwrites it, and -1 itself is what the parent
     * passes for the all tab.
     */
    private int titleType = -1;

    SmartRefreshLayout srl;
    RecyclerView rv;
    LinearLayout ll_noData;
    TextView tv_noData;

    GameCommunityAdapter adapter;

    CommunityBean.ItemsBean bean;
    /**
     * Starts at page 1 with 20 per page; the listeners change this one object and every request
     * sends it.
     */
    Pagination page = new Pagination(1, 20);
    GameCommunityBean baseBean;

    public MLGameCommunityChildFragment(CommunityBean.ItemsBean bean, int type) {
         this.bean = bean;
         this.titleType = type;
    }

    @Override
    protected View instantiateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_game_community_child"), container, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        initViews();
        initList();
        toRefresh();
        // initList must run before the first load, since getCommunitySuccess writes into the
        // adapter.
        loadData(true);
    }

    private void initViews() {
        srl = rootView.findViewById(ResourceUtil.getId(getActivity(), "srl"));
        rv = rootView.findViewById(ResourceUtil.getId(getActivity(), "rv"));

        ll_noData = rootView.findViewById(ResourceUtil.getId(getActivity(), "ll_noData"));
        tv_noData = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_noData"));
        // Any type other than 1, 2 or 3, including the -1 of the all tab, gets the generic empty
        // text.
        switch (titleType) {
            case 1:
                tv_noData.setText("暂无评论，抢个沙发哦！");
                break;
            case 2:
                tv_noData.setText("暂无攻略，抢个沙发哦！");
                break;
            case 3:
                tv_noData.setText("暂无问答，抢个沙发哦！");
                break;
            default:
                tv_noData.setText("暂无数据，抢个沙发哦！");
                break;
        }
    }

    private void initList() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(layoutManager);
        adapter = new GameCommunityAdapter(getActivity(), titleType, new OnCallBackListener() {
            @Override
            public void callBack(Object t) {
                GameCommunityBean.CommunityListBean bean = (GameCommunityBean.CommunityListBean) t;
        HashMap<String, Object> map = new HashMap<>();
        // titleType here carries the post's own tag id, not this tab's type, and communityId is
        // the game id from the circle bean.
        map.put("titleType" ,bean.getTagid());
        map.put("id", bean.getId());
        map.put("communityId", MLGameCommunityChildFragment.this.bean.getRaldeto_gameid());

        map.put("circles_type", "game");
        JumpGameBoxUtil.jumpGameBox(getActivity(), "comment_details",
                "com.gznb.game.ui.manager.activity.CommunityDetails", map);
            }
        });

        rv.setAdapter(adapter);
    }

    /**
     * 刷新列表
     */
    private void toRefresh() {
        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Going back to page 1 makes the next success take the addData path instead of
                // appending.
                page.page = 1;
                loadData(false);
                // The refresh spinner is closed right away, not on response. getCommunityFail ends
                // only a load-more, so a failed refresh looks like a success.
                refreshLayout.finishRefresh();
            }
        });
        srl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                try {
                    // The last page is reached when currentPage × perPage covers totalCount; e.g.
                    // page 3 at 20 per page with 55 in total gives 60 ≥ 55, so no request is sent.
                    // Before any response baseBean is null, the call throws, and the catch ends
                    // the load-more as failed.
                    if (baseBean.getPagination().getCurrentPage() * baseBean.getPagination().getPerPage() >= baseBean.getPagination().getTotalCount()) {//最后一页
                        srl.finishLoadMoreWithNoMoreData();
                    } else {
                        page.page++;
                        // The load-more spinner ends when the result arrives; a failed request
                        // puts page back, so the next pull asks for the same page again.
                        loadData(false);
                    }
                } catch (Exception e) {
                    srl.finishLoadMore(false);
                }
            }
        });
    }

    public void loadData(boolean isShow) {
        // Each request sends the tab type, the game id and the current page; isShow is handed to
        // the presenter unchanged.
        mPresenter.getCommunity(titleType, bean.getRaldeto_gameid(), page, isShow);
    }

    @Override
    public void getCommunitySuccess(GameCommunityBean baseBean) {
        this.baseBean = baseBean;
        // The server's total count decides the empty state, not the size of this page's list.
        if (baseBean.getPagination().getTotalCount() == 0) {
            ll_noData.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
        } else {
            ll_noData.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
        }
        // The server's current page, not the local counter, picks the call: page 1 goes through
        // addData and later pages through addDataAll.
        if (1 == this.baseBean.getPagination().getCurrentPage()) {
            adapter.addData(baseBean.getCommunity_list());

        } else {
            adapter.addDataAll(baseBean.getCommunity_list());
        }
        // Ends any pending load-more; it is also called after the first load and after refreshes,
        // when no load-more is running.
        srl.finishLoadMore();
    }

    @Override
    public void getCommunityFail() {
        // Falls back to the last page the server confirmed, or 1 before any success; e.g. a failed
        // request for page 4 after page 3 loaded sets page back to 3.
        page.page = baseBean == null ? 1 : baseBean.getPagination().getCurrentPage();
        srl.finishLoadMore(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recycling();
    }

    private void recycling(){
        rootView = null;

        srl = null;
        rv = null;
        ll_noData = null;
        tv_noData = null;

        bean = null;
        baseBean = null;

        adapter = null;
    }
}
