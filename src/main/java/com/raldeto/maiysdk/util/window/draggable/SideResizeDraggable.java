/*
 * Resizes the floating window horizontally from a left or right handle view, scaling the height to
 * keep the width-to-height ratio the window had when the finger went down. start computes the size
 * limits from the screen, a down event snapshots size and position and decides which handle was
 * hit, and move events compute and apply the new size and position. Moves outside a handle and up
 * events report the window to the callback given to the constructor. start must run before any
 * touch, since it sets the context, content view and limits that onDragWindow reads.
 */
package com.raldeto.maiysdk.util.window.draggable;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.window.EasyWindow;

// 从左侧或右侧拖动改变大小
public class SideResizeDraggable extends AbstractWindowDraggableRule {
    private int mInitialWidth;
    private int mInitialHeight;

    /**
     * Raw screen coordinates of the down event; each move measures its horizontal delta from here,
     * not from the previous move.
     */
    private float mDownX;
    private float mDownY;
    private boolean isDragging = false;
    /**
     * Window position and size at the down event; every move computes from this snapshot, so
     * rounding does not build up across moves.
     */
    private int mInitialX;
    private int mInitialY;
    private int mPaddingHorizontal;
    private int mPaddingVertical;
    /**
     * True when the left handle was hit, whose drag moves the window's left edge while the right
     * edge stays put.
     */
    private boolean fromLeft = false;
    private float mInitialAspectRatio;
    private View mContentView;
    private static final float MAX_SIZE_RATIO = 0.8f;
    private static final int MIN_SIZE_DP = 180;
    int minSize;
    int drag_left;
    int drag_right;
    int drag_bottom_left;
    int drag_bottom_right;
    int starHeight = 0;
    int starWidth = 0;
    int maxWidth;
    int maxHeight;

    int ScreenWidth ;
    int ScreenHeight;
    Context mContext;

    ObjectCallBack objectCallBack ;

    @Override
    public void start(EasyWindow<?> easyWindow) {
        super.start(easyWindow);
        mContext = easyWindow.getContext();
        mContentView = easyWindow.getContentView();
        minSize = DisplayUtil.dip2px(easyWindow.getContext(), MIN_SIZE_DP);
        ScreenWidth = DisplayUtil.getScreenWidth(easyWindow.getContext());
        ScreenHeight = DisplayUtil.getScreenHeight(easyWindow.getContext());

        int statusBarHeight = DisplayUtil.getStatusBarHeight(mContext);
        int navigationBarHeight = DisplayUtil.getNavigationBarHeight(mContext);

        // The width cap is 80% of the shorter screen side, e.g. a 1080x2340 screen gives 864 px.
        maxWidth = (int) (Math.min(ScreenWidth, ScreenHeight)*MAX_SIZE_RATIO);
        maxHeight = (int) (Math.max(ScreenWidth,ScreenHeight-statusBarHeight-navigationBarHeight)*MAX_SIZE_RATIO);


        mInitialWidth = getWindowViewWidth();
        mInitialHeight = getWindowViewHeight();
    }

    public SideResizeDraggable(ObjectCallBack objectCallBack){
        this.objectCallBack = objectCallBack;
    }

    @Override
    public boolean onDragWindow(EasyWindow<?> easyWindow, ViewGroup viewGroup, MotionEvent event) {
        // 获取 View 的实际左上角坐标
        int[] location = new int[2];
        // Both handle rectangles are measured on each event; the location array is reused, but
        // each pair is copied out before the next getLocationOnScreen call.
        View dragLeftView = easyWindow.findViewById(ResourceUtil.getId(easyWindow.getContext(),"drag_left"));
        dragLeftView.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + dragLeftView.getWidth();
        int bottom = top + dragLeftView.getHeight();
        View dragRightView = easyWindow.findViewById(ResourceUtil.getId(easyWindow.getContext(),"drag_right"));
        dragRightView.getLocationOnScreen(location);
        int rightLeft = location[0];
        int rightTop = location[1];
        int rightRight = rightLeft + dragRightView.getWidth();
        int rightBottom = rightTop + dragRightView.getHeight();

        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                // starWidth and starHeight are taken only on the first down, while both are still
                // 0.
                if(starWidth == 0 && starHeight == 0){
                    //首次按下时记录起始宽高
                    starWidth = getWindowViewWidth();
                    starHeight = getWindowViewHeight();
                }
                mInitialWidth = getWindowViewWidth();
                mInitialHeight = getWindowViewHeight();
                mInitialX = getViewOnScreenX();
                mInitialY = getViewOnScreenY();

                //判断点击位置
                if (rawX >= left && rawX <= right && rawY >= top && rawY <= bottom) {
                    fromLeft = true;
                    isDragging = true;
                } else if (rawX >= rightLeft && rawX <= rightRight && rawY >= rightTop && rawY <= rightBottom) {
                    fromLeft = false;
                    isDragging = true;
                } else {
                    isDragging = false;
                    // A press outside both handles returns true here, the only path on which this
                    // method does not return false.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(!isDragging){
                    //未拖动时同样外传最新宽高
                    refreshLocationCoordinate();
                    objectCallBack.getCallBack(easyWindow);
                    break;
                }
                float deltaX = event.getRawX() - mDownX;
                float deltaY = event.getRawY() - mDownY;
                int initialWidth = mInitialWidth;
                int initialHeight = mInitialHeight;
                int initialX = mInitialX;
                int initialY = mInitialY;
                // Taken from the down snapshot, not the current size, so every move of one gesture
                // keeps the same ratio.
                float aspectRatio = (float) initialWidth / initialHeight;
                int newWidth, newHeight;
                if (fromLeft) {

                    // 计算新宽度和高度
                    newWidth = (int) Math.max(initialWidth - deltaX, minSize);
                    newWidth = Math.min(newWidth,maxWidth);
                    newHeight = (int) (newWidth / aspectRatio);  // 保持长宽比不变
                    // Shifts x by the width change so the right edge stays fixed: width 600 at x
                    // 100 dragged by -100 gives width 700 and x 0, if 700 is within maxWidth.
                    initialX += mInitialWidth - newWidth;  // 因为宽度变了，需要移动x位置
                    if (easyWindow.getRootLayout() != null) {
                        // The content view's pivot goes to its top-right corner for a left drag
                        // and its top-left for a right drag, the fixed corner in each case.
                        mContentView.setPivotX(newWidth);
                        mContentView.setPivotY(0f);
                    }
                } else {
                    // 计算新宽度和高度
                    newWidth = (int) Math.max(initialWidth + deltaX, minSize);
                    newWidth = Math.min(newWidth,maxWidth);
                    newHeight = (int) (newWidth / aspectRatio);  // 保持长宽比不变
                    if (easyWindow.getRootLayout() != null) {
                        mContentView.setPivotX(0f);
                        mContentView.setPivotY(0f);
                    }
                }

                if (!isSupportMoveOffScreen()) {
                    // 如果不支持超出屏幕范围移动
                    // 需要进行以下操作
                    // X 最小只能滑动到 0
                    initialX = Math.max(initialX, 0);
                    // Y 最小只能滑动到 0
                    initialY = Math.max(initialY, 0);
                }
                // This keeps the bottom 50 px of the screen clear.
                int maxBottom = ScreenHeight -50;
                // Caps y so the bottom edge is no lower than maxBottom; this runs after the clamp
                // to 0, so it decides the result when newHeight is larger than maxBottom.
                initialY = Math.min(initialY,maxBottom - newHeight);
                updateSizeAndPosition(newWidth,newHeight,initialX, initialY);
                break;
            case MotionEvent.ACTION_UP:
                //外传最新宽高
                refreshLocationCoordinate();
                // The callback receives the window itself after refreshLocationCoordinate has run,
                // giving it the size reached at the end of the gesture.
                objectCallBack.getCallBack(easyWindow);
                break;
        }

        return false;
    }

    @Override
    public boolean isTouchMoving() {
        // Always false, so this rule never reports itself as moving, even in the middle of a
        // resize.
        return false;
    }

    /**
     * Applies size first and then position; every dragging move goes through here.
     */
    private void updateSizeAndPosition(int width, int height, int x, int y) {
        getEasyWindow().setWindowSize(width,height);
        updateLocation(x,y);
    }
}
