/*
 * View callbacks for joining chat teams: JoinTeamInfo on success, none on failure.
 */
package com.raldeto.maiysdk.ui.contract;

import com.raldeto.maiysdk.bean.JoinTeamInfo;

/**
 * 群聊
 */
public interface MLChatTeamContract {
    interface View {
        void joinTeamsSuccess(JoinTeamInfo info);

        void joinTeamsFail();
    }
}
