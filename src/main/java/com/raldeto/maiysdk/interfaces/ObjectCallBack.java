/*
 * Single-method callback that passes a result back as an untyped Object.
 */
package com.raldeto.maiysdk.interfaces;

public interface ObjectCallBack {
    void getCallBack(Object data);
}
