/*
 * Hides the soft keyboard for a given window with one static call.
 */
package com.raldeto.maiysdk.util.xpopup.util;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /**
     * 收起窗口的软键盘
     */
    public static void hideSoftInput(Window window) {
        View view = window.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view's token is used, and it belongs to the same
            // window.
            view = window.getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) window.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
