/*
 * View callbacks for a post list: one GameCommunityBean on success, nothing on failure.
 */
package com.raldeto.maiysdk.ui.contract;

import com.raldeto.maiysdk.bean.GameCommunityBean;

/**
 * 游戏圈帖子列表
 */
public interface GameCommunityChildContract {
    interface View {
        void getCommunitySuccess(GameCommunityBean baseBean);

        void getCommunityFail();
    }
}
