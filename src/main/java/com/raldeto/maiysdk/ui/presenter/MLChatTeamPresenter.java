/*
 * Sends joinTeams with an empty parameter map and passes the resulting JoinTeamInfo, or a failure,
 * to the attached MLChatTeamContract.View. The fourth request argument is always false here rather
 * than coming from a caller.
 */
package com.raldeto.maiysdk.ui.presenter;

import com.raldeto.maiysdk.bean.JoinTeamInfo;
import com.raldeto.maiysdk.net.BasePresenter;
import com.raldeto.maiysdk.ui.contract.MLChatTeamContract;
import com.raldeto.maiysdk.util.DataRequestUtil;

import java.util.HashMap;

public class MLChatTeamPresenter extends BasePresenter<MLChatTeamContract.View> {

    //加入群聊
    public void joinTeams() {
        DataRequestUtil.getInstance(mContext).request("joinTeams", new HashMap<String, String>(), JoinTeamInfo.class, false,
                new DataRequestUtil.RequestCallBack<JoinTeamInfo>() {
                    @Override
                    public void onSuccess(JoinTeamInfo data, String msg) {
                        // A response that arrives after viewGone() returns true is dropped, on
                        // both the success and the error path.
                        if (viewGone()) {
                            return;
                        }
                        mView.joinTeamsSuccess(data);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (viewGone()) {
                            return;
                        }
                        mView.joinTeamsFail();
                    }
                });
    }
}
