/*
 * Receives the show events and the position or size update events of an EasyWindow.
 */
package com.raldeto.maiysdk.util.window;

public interface OnWindowLifecycleCallback {
    // 窗口加到屏幕后
    void onWindowShow(EasyWindow<?> easyWindow);

    // 窗口大小或位置改变后
    void onWindowUpdate(EasyWindow<?> easyWindow);
}
