/*
 * Static registry from tag to shown EasyWindow, filled by show and cleared by recycle, so other
 * code can show or recycle a window by its tag alone.
 */
package com.raldeto.maiysdk.util.window;

import java.util.HashMap;

/**
 * 按标签记下显示过的悬浮窗，recycle 后忘掉
 */
public class EasyWindowManager {
    private static final HashMap<String, EasyWindow<?>> sWindows = new HashMap<>();

    static void put(String tag, EasyWindow<?> easyWindow) {
        sWindows.put(tag, easyWindow);
    }

    static void remove(String tag, EasyWindow<?> easyWindow) {
        // Comparing by identity keeps a newer window under the same tag from being dropped when an
        // older one is recycled.
        if (sWindows.get(tag) == easyWindow) {
            sWindows.remove(tag);
        }
    }

    public static EasyWindow<?> findWindowInstanceByTag(String tag) {
        return sWindows.get(tag);
    }

    // 隐藏着的窗口再显示
    public static void showWindowByTag(String tag) {
        EasyWindow<?> easyWindow = sWindows.get(tag);
        if (easyWindow != null) {
            easyWindow.show();
        }
    }

    public static void recycleWindowByTag(String tag) {
        EasyWindow<?> easyWindow = sWindows.get(tag);
        if (easyWindow != null) {
            easyWindow.recycle();
        }
    }
}
