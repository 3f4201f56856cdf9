/*
 * View callbacks for the mine page data: MineBean on success, a bare failure.
 */
package com.raldeto.maiysdk.ui.contract;

import com.raldeto.maiysdk.bean.MineBean;

/**
 * 我的
 */
public interface MLMineContract {
    interface View {
        void requestDataSuccess(MineBean baseBean);

        void requestDataFail();
    }
}
