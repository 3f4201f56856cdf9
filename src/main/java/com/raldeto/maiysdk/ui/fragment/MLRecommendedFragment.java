/*
 * Shows a vertical list of recommended games that the presenter fetches, with pull-to-refresh and
 * a "more games" row that opens the game box main screen. initView sets things up in a fixed
 * order: it binds views, attaches the click listener, creates the adapter over the shared mList
 * and sets the refresh listener, and only then issues the first load. Results come back through
 * getRecommendedGamesSuccess, which swaps mList, updates the adapter and toggles the empty-state
 * view. A tap on an item reports a position and a type: type 0 opens game details and type 1 opens
 * a comment page, each after uploading an event. onDestroy drops every view and data reference.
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

import com.raldeto.maiysdk.bean.RecommendedGamesBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.ui.adapter.MLRecommendedAdapter;
import com.raldeto.maiysdk.ui.contract.MLRecommendedContract;
import com.raldeto.maiysdk.ui.presenter.MLRecommendedPresenter;
import com.raldeto.maiysdk.util.JumpGameBoxUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.SetThemeColorUtil;
import com.raldeto.maiysdk.util.UploadEventUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 推荐游戏
 */
public class MLRecommendedFragment extends BasesFragment<MLRecommendedPresenter> implements MLRecommendedContract.View, View.OnClickListener {
    private View rootView;

    private SmartRefreshLayout srl;
    private RecyclerView rv_game;
    private LinearLayout ll_noData;
    private TextView tv_noData;
    private LinearLayout ll_moreGame;
    private TextView tv_moreGame;
    private ImageView img_moreGame;
    MLRecommendedAdapter recommendedAdapter;
    /**
     * Starts as an empty list so the adapter can be built before any data exists, and is later
     * replaced whole by the server list rather than filled in place.
     */
    List<RecommendedGamesBean.ListDTO> mList = new ArrayList<>();

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_recommended_games"), container, false);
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
        rv_game = rootView.findViewById(ResourceUtil.getId(getActivity(), "rv_game"));
        ll_noData = rootView.findViewById(ResourceUtil.getId(getActivity(), "ll_noData"));
        tv_noData = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_noData"));
        tv_noData.setText("暂无推荐");
        ll_moreGame = rootView.findViewById(ResourceUtil.getId(getActivity(), "ll_moreGame"));
        tv_moreGame = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_moreGame"));
        img_moreGame = rootView.findViewById(ResourceUtil.getId(getActivity(), "img_moreGame"));

        //主要颜色
        SetThemeColorUtil.setTextThemeColor(mContext, tv_moreGame);
        SetThemeColorUtil.setRightIcon(mContext, img_moreGame);

    }

    private void initEvent() {
        ll_moreGame.setOnClickListener(this);
    }

    private void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_game.setLayoutManager(layoutManager);

        // The callback reads the field mList at click time rather than a captured list, so after a
        // refresh the clicked position indexes into the newest list.
        recommendedAdapter = new MLRecommendedAdapter(getActivity(), mList, new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                MLRecommendedAdapter.ClickBean clickBean = (MLRecommendedAdapter.ClickBean) object;

                // The position must be valid for the current mList, or get throws.
                RecommendedGamesBean.ListDTO listDTO = mList.get(clickBean.getPos());

                HashMap<String, Object> hashMap = new HashMap<>();

                // Any type other than 0 or 1 does nothing, and the map built above is then simply
                // dropped.
                switch (clickBean.getType()) {
                    case 0:
                        UploadEventUtil.getInstance(mContext).createEvents("D-2-2");

                        hashMap.put("gameId", listDTO.getGameId());
                        hashMap.put("gameName", listDTO.getGamename());
                        JumpGameBoxUtil.jumpGameBox(getActivity(), "game_details", "com.gznb.game.ui.manager.activity.GameDetailActivity", hashMap);

                        break;
                    case 1:
                        UploadEventUtil.getInstance(mContext).createEvents("D-2-3");


                        // The comment page gets a fixed titleType of "1" and a circles_type of
                        // "game", along with the comment id and this game's id as the community.
                        hashMap.put("titleType", "1");
                        hashMap.put("id", listDTO.getCommentId());
                        hashMap.put("communityId", listDTO.getRaldetoGameid());
                        hashMap.put("circles_type", "game");

                        JumpGameBoxUtil.jumpGameBox(getActivity(), "comment_details", "com.gznb.game.ui.manager.activity.CommunityDetails", hashMap);

                        break;
                }
            }
        });
        rv_game.setAdapter(recommendedAdapter);
    }

    private void toRefresh() {
        // A pull issues load(false), unlike the true used on first load, and the spinner is closed
        // at once instead of waiting for the response; a failure closes it again with
        // finishRefresh(false).
        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                load(false);

                refreshLayout.finishRefresh();
            }
        });

        // Marks the list as having no more data, so only pull-to-refresh is offered and no
        // page-by-page loading.
        srl.setNoMoreData(true);
    }

    /**
     * isShow is handed straight to the presenter: true on the first load from initView and false
     * on pull-to-refresh.
     */
    private void load(boolean isShow) {
        mPresenter.getRecommendedGames(isShow);
    }

    @Override
    public void getRecommendedGamesSuccess(RecommendedGamesBean bean) {
        // The server list becomes the shared list, so later item clicks resolve positions against
        // it.
        mList = bean.getList();
        recommendedAdapter.update(mList);
        // An empty result shows the "暂无推荐" placeholder, but the list and the more-games row still
        // stay in place.
        if (mList.size() == 0) {
            ll_noData.setVisibility(View.VISIBLE);
        } else {
            ll_noData.setVisibility(View.GONE);
        }
        // The more-games entry is only shown after at least one successful response.
        ll_moreGame.setVisibility(View.VISIBLE);
    }

    @Override
    public void getRecommendedGamesFail() {
        srl.finishRefresh(false);
    }

    @Override
    public void onClick(View v) {
        if (ll_moreGame.getId() == v.getId()) {
            UploadEventUtil.getInstance(getActivity()).createEvents("E-1-4");
            HashMap<String, Object> map = new HashMap<>();
            // The main screen is opened with mainJumpType "0".
            map.put("mainJumpType", "0");
            JumpGameBoxUtil.jumpGameBox(getActivity(), "mainActivity", "com.gznb.game.ui.main.activity.MainActivity", map);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // recycling runs after super.onDestroy; once it has run, any late presenter callback would
        // find null views.
        recycling();
    }

    private void recycling() {
        rootView = null;
        srl = null;
        rv_game = null;
        ll_noData = null;
        tv_noData = null;
        ll_moreGame = null;
        tv_moreGame = null;
        img_moreGame = null;
        recommendedAdapter = null;
        mList = null;
    }
}
