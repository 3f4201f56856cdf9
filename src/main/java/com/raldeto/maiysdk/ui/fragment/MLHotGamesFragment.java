/*
 * Shows the hot games page: it finds the views, tints the "more games" row with the theme color,
 * wires the adapter and pull-to-refresh, then asks the presenter for data with the loading
 * indicator shown. getHotGamesSuccess keeps the whole response as baseBean, shows the banner only
 * when it has an icon, hands the game list to the adapter and shows the "more games" row. Tapping
 * a game, the banner or the row logs an event through UploadEventUtil and jumps into the game box
 * app. Load-more is switched off, so the list is a single page.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.bean.HotGamesBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.ui.adapter.MLHotGamesAdapter;
import com.raldeto.maiysdk.ui.contract.MLHotGamesContract;
import com.raldeto.maiysdk.ui.presenter.MLHotGamesPresenter;
import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.JumpGameBoxUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.SetThemeColorUtil;
import com.raldeto.maiysdk.util.StringUtil;
import com.raldeto.maiysdk.util.UploadEventUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 最热游戏
 */
public class MLHotGamesFragment extends BasesFragment<MLHotGamesPresenter> implements MLHotGamesContract.View, View.OnClickListener {

    private View rootView;

    private SmartRefreshLayout srl;
    private ImageView img_banner;
    private RecyclerView rv_game;
    private LinearLayout ll_moreGame;
    private ImageView img_moreGame;
    private TextView tv_moreGame;

    MLHotGamesAdapter hotGamesAdapter;

    /**
     * Starts empty so the adapter has a list before the first response; each success swaps in the
     * server's list, and game taps are looked up in it.
     */
    List<HotGamesBean.ListDTO> mList = new ArrayList<>();

    @Override
    protected View instantiateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_hot_games"), container, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        initViews();
        initEvent();
        initList();
        toRefresh();
        load(true);
    }

    private void initViews() {
        srl = rootView.findViewById(ResourceUtil.getId(getActivity(), "srl"));
        img_banner = rootView.findViewById(ResourceUtil.getId(getActivity(), "img_banner"));
        rv_game = rootView.findViewById(ResourceUtil.getId(getActivity(), "rv_game"));
        ll_moreGame = rootView.findViewById(ResourceUtil.getId(getActivity(), "ll_moreGame"));
        tv_moreGame = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_moreGame"));
        img_moreGame = rootView.findViewById(ResourceUtil.getId(getActivity(), "img_moreGame"));

        SetThemeColorUtil.setTextThemeColor(mContext, tv_moreGame);
        SetThemeColorUtil.setRightIcon(mContext, img_moreGame);

    }

    private void initEvent() {
        img_banner.setOnClickListener(this);
        ll_moreGame.setOnClickListener(this);
    }

    private void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_game.setLayoutManager(layoutManager);
        hotGamesAdapter = new MLHotGamesAdapter(getActivity(), mList, new OnCallBackListener() {
            @Override
            public void callBack(Object t) {
                int index = (int) t;
                // The adapter passes back a position, which is looked up in mList; because mList
                // is reassigned on each success, the lookup uses the latest list.
                HotGamesBean.ListDTO listDTO = mList.get(index);
                UploadEventUtil.getInstance(getActivity()).createEvents("E-1-3");
                HashMap<String, Object> map = new HashMap<>();
                map.put("gameId", listDTO.getGameId());
                map.put("gameName", listDTO.getName());
                JumpGameBoxUtil.jumpGameBox(getActivity(), "game_details",
                        "com.gznb.game.ui.manager.activity.GameDetailActivity", map);
            }
        });
        rv_game.setAdapter(hotGamesAdapter);
    }

    /**
     * 下拉刷新
     */
    private void toRefresh() {
        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                load(false);
                // The spinner closes as soon as the request is sent; success never touches the
                // refresh layout, and only failure calls finishRefresh(false).
                refreshLayout.finishRefresh();
            }
        });
        // Marking no more data keeps the load-more footer inactive, since this page is not paged.
        srl.setNoMoreData(true);
    }

    private void load(boolean isShow) {
        mPresenter.getHotGames(isShow);
    }

    HotGamesBean baseBean;

    @Override
    public void getHotGamesSuccess(HotGamesBean bean) {
        this.baseBean = bean;

        // A missing banner or an empty icon hides the banner instead of showing the placeholder
        // image.
        if (bean.getBanner() != null && !StringUtil.isEmpty(bean.getBanner().getIcon())) {
            ImageLoaderUtils.displayRoundNoCrop(mContext, img_banner, bean.getBanner().getIcon(),
                    ResourceUtil.getMipapId(mContext, "ml_ic_zhan_banner_01"));
            img_banner.setVisibility(View.VISIBLE);
        } else {
            img_banner.setVisibility(View.GONE);
        }
        mList = bean.getList();
        hotGamesAdapter.update(mList);
        // The list is hidden when the response has no games, while the "more games" row below is
        // shown either way.
        if (mList.size() > 0) {//有游戏
            rv_game.setVisibility(View.VISIBLE);
        } else {//无游戏
            rv_game.setVisibility(View.GONE);
        }
        ll_moreGame.setVisibility(View.VISIBLE);
    }

    @Override
    public void getHotGamesFail() {
        srl.finishRefresh(false);
    }

    @Override
    public void onClick(View v) {
        if (img_banner.getId() == v.getId()) { // Banner跳转
            // Banner taps before the first successful response are ignored.
            if (baseBean == null) {
                return;
            }
            // The banner's own event id, type, path and value drive both the tracking event and
            // the jump, so the server chooses where it leads.
            UploadEventUtil.getInstance(getActivity()).createEvents(baseBean.getBanner().getEventId());
            JumpGameBoxUtil.jumpGameBox(mContext, baseBean.getBanner().getType(),
                    baseBean.getBanner().getAndroidPath(),
                    baseBean.getBanner().getAndroidValue());
        } else if (ll_moreGame.getId() == v.getId()) { // 更多游戏
            UploadEventUtil.getInstance(getActivity()).createEvents("E-1-4");
            HashMap<String, Object> map = new HashMap<>();
            // mainJumpType "3" is passed unchanged to the game box main screen.
            map.put("mainJumpType", "3");
            JumpGameBoxUtil.jumpGameBox(getActivity(), "mainActivity",
                    "com.gznb.game.ui.main.activity.MainActivity", map);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recycling();
    }

    private void recycling() {
        // Drops view, adapter and response references after the base class has finished
        // destroying; mList keeps the last list.
        rootView = null;
        srl = null;
        img_banner = null;
        rv_game = null;
        ll_moreGame = null;
        img_moreGame = null;
        tv_moreGame = null;
        hotGamesAdapter = null;
        baseBean = null;
    }
}
