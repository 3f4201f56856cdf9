/*
 * Argument-less callback, fired after the user chooses to log out from the personal center.
 */
package com.raldeto.maiysdk.interfaces;

/**
 * 用户点击登出后的回调
 */
public interface PersonalCenterCallBack {
    void getCallBack();
}
