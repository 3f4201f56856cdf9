/*
 * Fetches the recommended games data as a RecommendedGamesBean with no parameters and reports
 * success or failure to the attached MLRecommendedContract.View. The caller's isShow flag is
 * passed unchanged to the request.
 */
package com.raldeto.maiysdk.ui.presenter;

import com.raldeto.maiysdk.bean.RecommendedGamesBean;
import com.raldeto.maiysdk.net.BasePresenter;
import com.raldeto.maiysdk.ui.contract.MLRecommendedContract;
import com.raldeto.maiysdk.util.DataRequestUtil;

import java.util.HashMap;

public class MLRecommendedPresenter extends BasePresenter<MLRecommendedContract.View> {

    //推荐游戏
    public void getRecommendedGames(boolean isShow) {
        DataRequestUtil.getInstance(mContext).request("getRecommendedGames", new HashMap<String, String>(), RecommendedGamesBean.class, isShow,
                new DataRequestUtil.RequestCallBack<RecommendedGamesBean>() {
                    @Override
                    public void onSuccess(RecommendedGamesBean data, String msg) {
                        // Both callbacks return before touching mView when viewGone() is true, so
                        // late responses are ignored.
                        if (viewGone()) {
                            return;
                        }
                        mView.getRecommendedGamesSuccess(data);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (viewGone()) {
                            return;
                        }
                        mView.getRecommendedGamesFail();
                    }
                });
    }
}
