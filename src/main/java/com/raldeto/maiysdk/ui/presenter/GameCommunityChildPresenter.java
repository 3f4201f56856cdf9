/*
 * Requests one page of a game's community posts for a tag and hands the parsed GameCommunityBean
 * to the attached view. All parameters are sent as strings. The caller's Pagination supplies page
 * and pageSize and is not changed here, so moving between pages is up to the caller.
 */
package com.raldeto.maiysdk.ui.presenter;

import com.raldeto.maiysdk.bean.GameCommunityBean;
import com.raldeto.maiysdk.net.BasePresenter;
import com.raldeto.maiysdk.net.Pagination;
import com.raldeto.maiysdk.ui.contract.GameCommunityChildContract;
import com.raldeto.maiysdk.util.DataRequestUtil;

import java.util.HashMap;
import java.util.Map;

public class GameCommunityChildPresenter extends BasePresenter<GameCommunityChildContract.View> {

    /**
     * 游戏圈帖子列表
     *
     * @param titleType -1 全部 1 评论 2 攻略 3 问答
     */
    public void getCommunity(int titleType, String gameId, Pagination page, boolean isShow) {
        Map<String, String> params = new HashMap<>();
        // The tag is sent as its decimal string. For example, -1 becomes "-1", which means all
        // posts.
        params.put("tagid", String.valueOf(titleType));
        params.put("gameid", gameId);
        params.put("page", String.valueOf(page.page));
        params.put("pageSize", String.valueOf(page.pageSize));
        DataRequestUtil.getInstance(mContext).request("getGameCommunity", params, GameCommunityBean.class, isShow,
                new DataRequestUtil.RequestCallBack<GameCommunityBean>() {
                    @Override
                    public void onSuccess(GameCommunityBean data, String msg) {
                        // Skipped when viewGone() is true, so a late response does not reach a
                        // view that is gone. The error path does the same.
                        if (viewGone()) {
                            return;
                        }
                        mView.getCommunitySuccess(data);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (viewGone()) {
                            return;
                        }
                        mView.getCommunityFail();
                    }
                });
    }
}
