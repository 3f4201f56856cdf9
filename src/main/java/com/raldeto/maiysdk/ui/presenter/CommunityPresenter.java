/*
 * Fetches the community category list with getCommunity and hands it to the attached
 * CommunityContract.View. The Gson TypeToken supplies the generic List<CommunityBean> type so the
 * response is parsed as a list. isShow is passed straight through to the request.
 */
package com.raldeto.maiysdk.ui.presenter;

import com.google.gson.reflect.TypeToken;
import com.raldeto.maiysdk.bean.CommunityBean;
import com.raldeto.maiysdk.net.BasePresenter;
import com.raldeto.maiysdk.ui.contract.CommunityContract;
import com.raldeto.maiysdk.util.DataRequestUtil;

import java.util.HashMap;
import java.util.List;

public class CommunityPresenter extends BasePresenter<CommunityContract.View> {

    //社区分类列表
    public void getCommunity(boolean isShow) {
        DataRequestUtil.getInstance(mContext).request("getCommunity", new HashMap<String, String>(),
                new TypeToken<List<CommunityBean>>() {
                }.getType(), isShow, new DataRequestUtil.RequestCallBack<List<CommunityBean>>() {
                    @Override
                    public void onSuccess(List<CommunityBean> data, String msg) {
                        // Both callbacks return early when viewGone() is true, so a response that
                        // arrives after the view is gone is dropped and mView is not called.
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
