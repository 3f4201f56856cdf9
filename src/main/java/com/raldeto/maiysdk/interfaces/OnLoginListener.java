/*
 * Login result callback: one method for success with the returned fields, one for failure.
 */
package com.raldeto.maiysdk.interfaces;

/**
 * 登录回调
 */
public interface OnLoginListener {
    void loginSuccess(LogincallBack callBack);

    void loginError(LoginErrorMsg msg);
}
