/*
 * Debounces clicks with one static timestamp shared by all callers. A click passes only when more
 * than 500 ms have passed since the last passing click, and the first click always passes because
 * the timestamp starts at 0.
 */
package com.raldeto.maiysdk.util;

public class ClickUtils {
    private static final int MIN_DELAY_TIME = 500;
    private static long lastClickTime;

    /**
     * 防连点：距上次通过的点击超过 500ms 返回 true（本次点击可以执行），否则返回 false
     */
    public static boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        // Only a passing click moves the timestamp, so steady tapping still lets one click through
        // about every 500 ms.
        if (now - lastClickTime > MIN_DELAY_TIME) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
