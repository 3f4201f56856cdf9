/*
 * Holder for popup options: Builder collects flags and a callback in public fields, and asCustom
 * stores the builder itself on a BasePopupView, which reads those fields each time it shows or
 * dismisses. The builder is shared and not copied, so changes made to it after asCustom still
 * reach the popup.
 */
package com.raldeto.maiysdk.util.xpopup;

import android.content.Context;

import com.raldeto.maiysdk.util.xpopup.core.BasePopupView;
import com.raldeto.maiysdk.util.xpopup.interfaces.XPopupCallback;

public class XPopup {

    /**
     * 弹窗设置，asCustom 交给弹窗
     */
    public static class Builder {
        /**
         * Defaults: keep the Dialog for reuse, resize for the keyboard, keep the status and
         * navigation bars, dim the background, and focus the first EditText without forcing the
         * keyboard open.
         */
        public boolean isDestroyOnDismiss = false;
        public boolean moveUpToKeyboard = true;
        public boolean hasStatusBar = true;
        public boolean hasShadowBg = true;
        public boolean autoOpenSoftInput = false;
        public boolean hasNavigationBar = true;
        public boolean autoFocusEditText = true;
        public XPopupCallback xPopupCallback;

        /**
         * The context is not stored.
         */
        public Builder(Context context) {
        }

        public Builder isDestroyOnDismiss(boolean isDestroyOnDismiss) {
            this.isDestroyOnDismiss = isDestroyOnDismiss;
            return this;
        }

        public Builder moveUpToKeyboard(boolean moveUpToKeyboard) {
            this.moveUpToKeyboard = moveUpToKeyboard;
            return this;
        }

        public Builder hasStatusBar(boolean hasStatusBar) {
            this.hasStatusBar = hasStatusBar;
            return this;
        }

        public Builder hasShadowBg(boolean hasShadowBg) {
            this.hasShadowBg = hasShadowBg;
            return this;
        }

        public Builder autoOpenSoftInput(boolean autoOpenSoftInput) {
            this.autoOpenSoftInput = autoOpenSoftInput;
            return this;
        }

        public Builder hasNavigationBar(boolean hasNavigationBar) {
            this.hasNavigationBar = hasNavigationBar;
            return this;
        }

        public Builder autoFocusEditText(boolean autoFocusEditText) {
            this.autoFocusEditText = autoFocusEditText;
            return this;
        }

        public Builder setPopupCallback(XPopupCallback xPopupCallback) {
            this.xPopupCallback = xPopupCallback;
            return this;
        }

        /**
         * Replaces the default builder that the popup's constructor made, and returns the same
         * view so show can be chained.
         */
        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = this;
            return popupView;
        }
    }
}
