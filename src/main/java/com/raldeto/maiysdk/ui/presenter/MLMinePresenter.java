/*
 * Loads the getMine data as a MineBean, with no parameters and the fourth request argument always
 * false. It reports success or failure to the attached MLMineContract.View.
 */
package com.raldeto.maiysdk.ui.presenter;

import com.raldeto.maiysdk.bean.MineBean;
import com.raldeto.maiysdk.net.BasePresenter;
import com.raldeto.maiysdk.ui.contract.MLMineContract;
import com.raldeto.maiysdk.util.DataRequestUtil;

import java.util.HashMap;

public class MLMinePresenter extends BasePresenter<MLMineContract.View> {

    //我的信息
    public void requestData() {
        DataRequestUtil.getInstance(mContext).request("getMine", new HashMap<String, String>(), MineBean.class, false,
                new DataRequestUtil.RequestCallBack<MineBean>() {
                    @Override
                    public void onSuccess(MineBean data, String msg) {
                        // Results are dropped once viewGone() is true, so in both callbacks mView
                        // is called only while the view is present.
                        if (viewGone()) {
                            return;
                        }
                        mView.requestDataSuccess(data);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (viewGone()) {
                            return;
                        }
                        mView.requestDataFail();
                    }
                });
    }
}
