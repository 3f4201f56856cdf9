/*
 * Untyped-result callback; the adapters and question list here pass it positions, ClickBeans or
 * maps.
 */
package com.raldeto.maiysdk.interfaces;

public interface OnCallBackListener {
    void callBack(Object data);
}
