/*
 * Base for drag behaviour attached as a touch listener. It binds to one EasyWindow, refreshes the
 * window's screen position on every press and forwards each event to the subclass's onDragWindow.
 * Subclasses move the window with updateLocation, which keeps the cached screen position in step,
 * and test for movement with isFingerMove. The invisible width and height turn raw screen
 * coordinates into LayoutParams x and y.
 */
package com.raldeto.maiysdk.util.window.draggable;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.raldeto.maiysdk.util.window.EasyWindow;

/**
 * 悬浮窗拖动规则：装在窗口根布局(也可装在手柄 View)上，每个触摸事件交给 onDragWindow
 */
public abstract class AbstractWindowDraggableRule implements View.OnTouchListener {
    private EasyWindow<?> mEasyWindow;
    private int mViewOnScreenX;
    private int mViewOnScreenY;
    private int mWindowInvisibleWidth;
    private int mWindowInvisibleHeight;

    // 可重复调用
    public void start(EasyWindow<?> easyWindow) {
        mEasyWindow = easyWindow;
        refreshLocationCoordinate();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A refresh on every press keeps the offsets right even after other code has moved the
            // window.
            refreshLocationCoordinate();
        }
        // 不是 ViewGroup 的手柄交来的事件，带上窗口根布局
        return onDragWindow(mEasyWindow, v instanceof ViewGroup ? (ViewGroup) v : mEasyWindow.getRootLayout(), event);
    }

    public abstract boolean onDragWindow(EasyWindow<?> easyWindow, ViewGroup viewGroup, MotionEvent event);

    public abstract boolean isTouchMoving();

    protected EasyWindow<?> getEasyWindow() {
        return mEasyWindow;
    }

    protected int getWindowViewWidth() {
        return mEasyWindow.getWindowViewWidth();
    }

    protected int getWindowViewHeight() {
        return mEasyWindow.getWindowViewHeight();
    }

    protected int getViewOnScreenX() {
        return mViewOnScreenX;
    }

    protected int getViewOnScreenY() {
        return mViewOnScreenY;
    }

    // 窗口坐标原点与屏幕原点之差
    protected int getWindowInvisibleWidth() {
        return mWindowInvisibleWidth;
    }

    protected int getWindowInvisibleHeight() {
        return mWindowInvisibleHeight;
    }

    /**
     * Off-screen moves are allowed only when the window carries FLAG_LAYOUT_NO_LIMITS, which the
     * EasyWindow constructor does not set.
     */
    protected boolean isSupportMoveOffScreen() {
        return (mEasyWindow.getWindowParams().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0;
    }

    // 记下窗口在屏幕上的位置
    protected void refreshLocationCoordinate() {
        View root = mEasyWindow.getRootLayout();
        WindowManager.LayoutParams params = mEasyWindow.getWindowParams();
        int[] location = new int[2];
        root.getLocationOnScreen(location);
        mViewOnScreenX = location[0];
        mViewOnScreenY = location[1];
        // The offset is recalculated only when the window is attached and placed by START|TOP,
        // where x and y mark the top-left corner; otherwise the old values stay. Example: on
        // screen at (0, 63) with params (0, 0), the invisible height is 63.
        if (root.isAttachedToWindow() && params.gravity == (Gravity.START | Gravity.TOP)) {
            mWindowInvisibleWidth = location[0] - params.x;
            mWindowInvisibleHeight = location[1] - params.y;
        }
    }

    // 移到 (x, y)，以左上角为准
    protected void updateLocation(float x, float y) {
        mEasyWindow.setWindowLocation(Gravity.START | Gravity.TOP, (int) x, (int) y);
        // The cached screen position comes from the new x and y plus the offset and is not
        // measured again; for example, y 100 with an offset of 63 caches 163.
        mViewOnScreenX = (int) x + mWindowInvisibleWidth;
        mViewOnScreenY = (int) y + mWindowInvisibleHeight;
    }

    /**
     * True once either axis has moved at least the system touch slop.
     */
    protected boolean isFingerMove(float downX, float upX, float downY, float upY) {
        int slop = ViewConfiguration.get(mEasyWindow.getContext()).getScaledTouchSlop();
        return Math.abs(downX - upX) >= slop || Math.abs(downY - upY) >= slop;
    }

    /**
     * Empty hooks for subclasses; ChatMessageDraggable calls them at the start of a drag, on each
     * drag move and at its end.
     */
    protected void dispatchStartDraggingCallback() {
    }

    protected void dispatchRunningDraggingCallback() {
    }

    protected void dispatchStopDraggingCallback() {
    }
}
