/*
 * Click handler that gets the owning window along with the clicked view.
 */
package com.raldeto.maiysdk.util.window;

import android.view.View;

public interface OnWindowViewClickListener<V extends View> {
    void onClick(EasyWindow<?> easyWindow, V view);
}
