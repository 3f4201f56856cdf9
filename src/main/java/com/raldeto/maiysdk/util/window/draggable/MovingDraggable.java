/*
 * Moves the floating window with the finger, but only when the press starts outside the screen
 * rectangle of the list view with id "lv_gift"; a press inside it leaves the window where it is. A
 * down event records the touch offset and picks the mode, move events reposition the window and
 * fire the start or running callbacks, and up or cancel fires the stop callback. mTouchMoving is
 * shared with isTouchMoving and is cleared on every down, up and cancel.
 */
package com.raldeto.maiysdk.util.window.draggable;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.window.EasyWindow;

public class MovingDraggable extends AbstractWindowDraggableRule {
    /**
     * Becomes true only once isFingerMove reports real movement during a drag, so a plain tap
     * never fires the drag callbacks.
     */
    private boolean mTouchMoving;
    /**
     * Touch position inside the view at the down event, subtracted on each move so the same point
     * of the window stays under the finger.
     */
    private float mViewDownX;
    private float mViewDownY;
    private boolean isDragging = false;

    @Override
    public boolean onDragWindow(EasyWindow<?> easyWindow, ViewGroup viewGroup, MotionEvent event) {
        // Looked up and measured on every event, so the hit test always uses the list's current
        // screen rectangle.
        ListView listView = (ListView) easyWindow.findViewById(ResourceUtil.getId(easyWindow.getContext(),"lv_gift"));
        int[] location = new int[2];
        listView.getLocationOnScreen(location);
        // 获取 View 的实际左上角坐标
        int left = location[0];
        int top = location[1];
        // 获取 View 的右下角坐标
        int right = left + listView.getWidth();
        int bottom = top + listView.getHeight();
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getAction()) {
            // 按住事件发生后执行代码的区域
            case MotionEvent.ACTION_DOWN:
                mViewDownX = event.getX();
                mViewDownY = event.getY();
                mTouchMoving = false;
                // Points on the rectangle's edges count as inside, so only a press strictly
                // outside the list starts a drag.
                if (rawX < left || rawX > right || rawY < top || rawY > bottom) {
                    isDragging = true;
                    break;
                }else {
                    isDragging = false;
                    break;
                }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDragging = false;
                if (mTouchMoving) {
                    dispatchStopDraggingCallback();
                }
                // The return value is read before the finally block runs, so the caller learns
                // whether this gesture was a drag while the flag is still cleared for the next
                // one.
                try {
                    return mTouchMoving;
                } finally {
                    mTouchMoving = false;
                }
            case MotionEvent.ACTION_MOVE:
                if(isDragging){
                    // 指针移动后执行代码的区域

                    // 移动过程中计算位置的代码
                    // 获取触摸点相对位置
                    float x = event.getRawX() - getWindowInvisibleWidth();
                    // Raw coordinates minus the window's invisible width and height, then minus
                    // the down offset, give the new top-left; e.g. raw x 500, invisible width 0
                    // and down offset 40 give x 460.
                    float y = event.getRawY() - getWindowInvisibleHeight();

                    // 去除按下时已经偏移的位置
                    float offsetX = x - mViewDownX;
                    float offsetY = y - mViewDownY;
                    // Without off-screen support only the left and top are held at 0; the right
                    // and bottom edges are not limited here.
                    if (!isSupportMoveOffScreen()) {
                        // 如果不支持超出屏幕范围移动
                        // 需要进行以下操作
                        // X 最小只能滑动到 0
                        offsetX = Math.max(offsetX, 0);
                        // Y 最小只能滑动到 0
                        offsetY = Math.max(offsetY, 0);
                    }
                    updateLocation(offsetX, offsetY);
                    // The first move that passes isFingerMove fires the start callback; every
                    // later move fires the running callback.
                    if (mTouchMoving) {
                        dispatchRunningDraggingCallback();
                    } else {
                        if (isFingerMove(mViewDownX, event.getX(), mViewDownY, event.getY())) {
                            mTouchMoving = true;
                            dispatchStartDraggingCallback();
                        }
                    }
                    return true;
                }
                break;
        }

        // Moves during a press inside the list end here and return false, since mTouchMoving was
        // cleared on down and never set.
        return mTouchMoving;
    }

    @Override
    public boolean isTouchMoving() {
        return mTouchMoving;
    }

}
