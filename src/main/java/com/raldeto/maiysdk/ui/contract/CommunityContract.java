/*
 * View callbacks for community loading: a CommunityBean list on success, no details on failure.
 */
package com.raldeto.maiysdk.ui.contract;

import com.raldeto.maiysdk.bean.CommunityBean;

import java.util.List;

/**
 * 社区
 */
public interface CommunityContract {
    interface View {
        void getCommunitySuccess(List<CommunityBean> list);

        void getCommunityFail();
    }
}
