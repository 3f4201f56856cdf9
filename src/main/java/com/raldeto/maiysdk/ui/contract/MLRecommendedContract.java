/*
 * View callbacks for recommended games: a RecommendedGamesBean on success, an argument-less
 * failure.
 */
package com.raldeto.maiysdk.ui.contract;

import com.raldeto.maiysdk.bean.RecommendedGamesBean;

/**
 * 推荐游戏
 */
public interface MLRecommendedContract {
    interface View {
        void getRecommendedGamesSuccess(RecommendedGamesBean bean);

        void getRecommendedGamesFail();
    }
}
