/*
 * Moves the window with the finger once the press has travelled past the touch slop. The touched
 * point stays under the finger, and unless off-screen moves are allowed, the top-left corner is
 * kept at or past the origin. The return value tells the listener whether the gesture is a drag.
 */
package com.raldeto.maiysdk.util.window.draggable;

import android.view.MotionEvent;
import android.view.ViewGroup;

import com.raldeto.maiysdk.util.window.EasyWindow;

/**
 * 拖动移动窗口：手指移过拖动距离后窗口跟着手指走
 */
public class ChatMessageDraggable extends AbstractWindowDraggableRule {
    private boolean mTouchMoving;
    private float mViewDownX;
    private float mViewDownY;
    private float mRawDownX;
    private float mRawDownY;

    @Override
    public boolean onDragWindow(EasyWindow<?> easyWindow, ViewGroup viewGroup, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The position inside the touched view serves as the grab offset; the raw values
                // measure how far the finger has travelled.
                mViewDownX = event.getX();
                mViewDownY = event.getY();
                mRawDownX = event.getRawX();
                mRawDownY = event.getRawY();
                mTouchMoving = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mTouchMoving && isFingerMove(mRawDownX, event.getRawX(), mRawDownY, event.getRawY())) {
                    mTouchMoving = true;
                    dispatchStartDraggingCallback();
                }
                if (mTouchMoving) {
                    // 按下点留在手指下
                    float x = event.getRawX() - getWindowInvisibleWidth() - mViewDownX;
                    float y = event.getRawY() - getWindowInvisibleHeight() - mViewDownY;
                    if (!isSupportMoveOffScreen()) {
                        x = Math.max(x, 0);
                        y = Math.max(y, 0);
                    }
                    updateLocation(x, y);
                    dispatchRunningDraggingCallback();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean moved = mTouchMoving;
                mTouchMoving = false;
                if (moved) {
                    dispatchStopDraggingCallback();
                }
                // True for a finished drag, so the up event is reported as handled.
                return moved;
        }
        return mTouchMoving;
    }

    @Override
    public boolean isTouchMoving() {
        return mTouchMoving;
    }
}
