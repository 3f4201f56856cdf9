/*
 * Popup shown in a full-screen translucent Dialog whose content view is this FrameLayout; the
 * subclass layout is inflated once, on the first show, and placed inside it. Each show applies the
 * builder's keyboard, bar and shadow options again. dismiss either keeps the Dialog for the next
 * show or, with isDestroyOnDismiss, detaches this view and drops the Dialog. Keyboard height
 * changes while shown, touches outside the content and back presses are passed to the
 * XPopupCallback.
 */
package com.raldeto.maiysdk.util.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.raldeto.maiysdk.util.xpopup.XPopup;
import com.raldeto.maiysdk.util.xpopup.interfaces.XPopupCallback;

/**
 * 弹窗：全屏透明 Dialog 里铺满的布局，子类的内容按其 layout_gravity 摆放，点内容外关闭
 */
public abstract class BasePopupView extends FrameLayout {
    /**
     * Public so that XPopup.Builder.asCustom can replace it; it is read afresh on each show,
     * dismiss, touch and layout pass.
     */
    public XPopup.Builder popupInfo;
    private Dialog mDialog;
    private View mImplView;
    private boolean mShow;
    /**
     * The last reported keyboard height; it starts at 0, so a visible keyboard produces a report.
     */
    private int mKeyboardHeight;

    public BasePopupView(Context context) {
        super(context);
        popupInfo = new XPopup.Builder(context);
    }

    protected abstract int getImplLayoutId();

    // 内容布局加载后调用一次
    protected void onCreate() {
    }

    public BasePopupView show() {
        if (mShow) {
            return this;
        }
        XPopupCallback callback = popupInfo.xPopupCallback;
        // First show only: inflating, onCreate, the listener and onCreated each happen once per
        // view, even when the Dialog is built again later.
        if (mImplView == null) {
            mImplView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            addView(mImplView);
            onCreate();
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 屏幕高度减去可见区域底部即键盘高度
                    Rect rect = new Rect();
                    getWindowVisibleDisplayFrame(rect);
                    // Example: a screen of 2340 px with a visible bottom of 1500 gives 840; a
                    // negative difference is clamped to 0.
                    int height = Math.max(0, getResources().getDisplayMetrics().heightPixels - rect.bottom);
                    if (mShow && height != mKeyboardHeight) {
                        mKeyboardHeight = height;
                        if (popupInfo.xPopupCallback != null) {
                            popupInfo.xPopupCallback.onKeyBoardStateChanged(BasePopupView.this, height);
                        }
                    }
                }
            });
            if (callback != null) {
                callback.onCreated(this);
            }
        }
        // A new Dialog is made on the first show and after each destroying dismiss; setContentView
        // attaches this view to it.
        if (mDialog == null) {
            mDialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar) {
                @Override
                public void onBackPressed() {
                    XPopupCallback cb = popupInfo.xPopupCallback;
                    // Back goes through this view's dismiss, so the callbacks run and the keyboard
                    // is hidden.
                    if (cb == null || !cb.onBackPressed(BasePopupView.this)) {
                        BasePopupView.this.dismiss();
                    }
                }
            };
            mDialog.setContentView(this);
        }
        Window window = mDialog.getWindow();
        // The window options are applied again on every show, so builder changes made between
        // shows take effect.
        window.setSoftInputMode((popupInfo.moveUpToKeyboard ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                | (popupInfo.autoOpenSoftInput ? WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE : WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED));
        if (!popupInfo.hasStatusBar) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (!popupInfo.hasNavigationBar) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        // 0x80000000 is black at half alpha; 0 leaves the background transparent.
        setBackgroundColor(popupInfo.hasShadowBg ? 0x80000000 : 0);
        if (callback != null) {
            callback.beforeShow(this);
        }
        mDialog.show();
        // mShow turns true only after the Dialog is shown, so layout passes before that send no
        // keyboard report.
        mShow = true;
        EditText editText = findEditText(mImplView);
        if (popupInfo.autoFocusEditText && editText != null) {
            editText.requestFocus();
        }
        if (callback != null) {
            callback.onShow(this);
        }
        return this;
    }

    public void dismiss() {
        if (!mShow) {
            return;
        }
        XPopupCallback callback = popupInfo.xPopupCallback;
        if (callback != null) {
            callback.beforeDismiss(this);
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hidden while the view is still attached, so its window token is still valid.
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        mShow = false;
        mDialog.dismiss();
        if (popupInfo.isDestroyOnDismiss) {
            // 不再复用这个 Dialog
            ((ViewGroup) getParent()).removeView(this);
            mDialog = null;
        }
        if (callback != null) {
            callback.onDismiss(this);
        }
    }

    public boolean isShow() {
        return mShow;
    }

    // 点在内容外：先告诉回调，再关闭
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is checked; both the hit rect and the event coordinates are relative to
        // this layout, because the content is its direct child.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Rect rect = new Rect();
            mImplView.getHitRect(rect);
            if (!rect.contains((int) event.getX(), (int) event.getY())) {
                if (popupInfo.xPopupCallback != null) {
                    popupInfo.xPopupCallback.onClickOutside(this);
                }
                dismiss();
            }
        }
        // Every event is reported as handled, so the ACTION_DOWN is accepted and the later
        // ACTION_UP reaches this method.
        return true;
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText editText = findEditText(group.getChildAt(i));
                if (editText != null) {
                    return editText;
                }
            }
        }
        return null;
    }
}
