/*
 * User info callback: success delivers a list of ObjectBean items, failure a code and message.
 */
package com.raldeto.maiysdk.interfaces;

import com.raldeto.maiysdk.bean.ObjectBean;

import java.util.List;

/**
 * 用户信息回调
 */
public interface OnUserInfoListener {
    void getUserinfoSuccess(List<ObjectBean> list);

    void getUserInfoError(UserInfoErrorMsg msg);
}
