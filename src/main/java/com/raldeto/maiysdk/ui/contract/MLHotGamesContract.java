/*
 * View callbacks for hot games: a HotGamesBean on success, an argument-less failure.
 */
package com.raldeto.maiysdk.ui.contract;

import com.raldeto.maiysdk.bean.HotGamesBean;

/**
 * 热门游戏
 */
public interface MLHotGamesContract {
    interface View {
        void getHotGamesSuccess(HotGamesBean bean);

        void getHotGamesFail();
    }
}
