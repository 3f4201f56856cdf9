/*
 * Fetches the hot games data as a HotGamesBean with no parameters and passes success or failure to
 * the attached MLHotGamesContract.View. The caller's isShow flag goes unchanged to the request.
 */
package com.raldeto.maiysdk.ui.presenter;

import com.raldeto.maiysdk.bean.HotGamesBean;
import com.raldeto.maiysdk.net.BasePresenter;
import com.raldeto.maiysdk.ui.contract.MLHotGamesContract;
import com.raldeto.maiysdk.util.DataRequestUtil;

import java.util.HashMap;

public class MLHotGamesPresenter extends BasePresenter<MLHotGamesContract.View> {

    //热门游戏
    public void getHotGames(boolean isShow) {
        DataRequestUtil.getInstance(mContext).request("getHotGames", new HashMap<String, String>(), HotGamesBean.class, isShow,
                new DataRequestUtil.RequestCallBack<HotGamesBean>() {
                    @Override
                    public void onSuccess(HotGamesBean data, String msg) {
                        // Both callbacks check viewGone() first, so results arriving after the
                        // view is gone are dropped instead of being delivered to mView.
                        if (viewGone()) {
                            return;
                        }
                        mView.getHotGamesSuccess(data);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (viewGone()) {
                            return;
                        }
                        mView.getHotGamesFail();
                    }
                });
    }
}
