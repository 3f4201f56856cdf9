package com.raldeto.maiysdk.util.window.draggable;

import android.view.MotionEvent;
import android.view.ViewGroup;

import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.window.EasyWindow;

// 从左下角或右下角拖动改变大小
public class CornerResizeDraggable extends AbstractWindowDraggableRule {

    private static final int CORNER_TOP_LEFT = 1;
    private static final int CORNER_TOP_RIGHT = 2;
    private static final int CORNER_BOTTOM_LEFT = 3;
    private static final int CORNER_BOTTOM_RIGHT = 4;
    /**
     * These static sizes are shared by every instance and overwritten on each start with the
     * current density.
     */
    private static int MIN_SIZE ; // Minimum allowed size
    private static int MAX_SIZE ; // Maximum allowed size

    private int mInitialWidth;
    private int mInitialHeight;
    private int mCornerType;
    private int mFixedCornerX;
    private int mFixedCornerY;
    private boolean isResizing = false;


    @Override
    public boolean isTouchMoving() {
        return this.isResizing;
    }

    @Override
    public void start(EasyWindow<?> easyWindow) {
        super.start(easyWindow);
        // Example: 150 dp at density 3 is 450 px, and 300 dp is 900 px.
        MIN_SIZE = DisplayUtil.dip2px(easyWindow.getContext(),150);
        MAX_SIZE = DisplayUtil.dip2px(easyWindow.getContext(),300);
    }

    @Override
    public boolean onDragWindow(EasyWindow<?> easyWindow, ViewGroup viewGroup, MotionEvent event) {
        // Check if the view that triggered the event is one of the drag handles
        int viewId = viewGroup.getId();
        int leftId = ResourceUtil.getId(easyWindow.getContext(),"drag_left");
        int rightId = ResourceUtil.getId(easyWindow.getContext(),"drag_right");
        int bottomLeftId = ResourceUtil.getId(easyWindow.getContext(),"drag_bottom_left");
        int bottomRightId = ResourceUtil.getId(easyWindow.getContext(),"drag_bottom_right");
        // Events from any other view are not consumed, so the view keeps its own touch handling.
        if (viewId != leftId && viewId != rightId && viewId != bottomLeftId && viewId != bottomRightId) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // When the touch event begins, record the initial dimensions and position of the window.
                mInitialWidth = getWindowViewWidth();
                mInitialHeight = getWindowViewHeight();
                int initialX = getViewOnScreenX();
                int initialY = getViewOnScreenY();

                // Determine which corner of the window is being dragged.
                isResizing = true;
                // Dragging left keeps the right and top edges fixed, and width grows as the finger
                // moves left.
                if(viewId == bottomLeftId || viewId == leftId){ // bottom-left
                    mCornerType = CORNER_BOTTOM_LEFT;
                    // Example: window at x 200 and width 450 gives a fixed right edge at 650.
                    mFixedCornerX = initialX + mInitialWidth;  // Right edge stays fixed
                    mFixedCornerY = initialY;                  // Top edge stays fixed
                } else if (viewId == bottomRightId || viewId == rightId) { // bottom-right
                    mCornerType = CORNER_BOTTOM_RIGHT;
                    mFixedCornerX = initialX;                  // Left edge stays fixed
                    mFixedCornerY = initialY;                  // Top edge stays fixed
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float currentX = event.getRawX();
                float currentY = event.getRawY();

                // Initialize variables to calculate the new dimensions and position of the window.
                int newX, newY, newWidth = mInitialWidth, newHeight = mInitialHeight;

                // Based on which corner is being dragged, calculate the new dimensions.
                switch (mCornerType) {
                    case CORNER_BOTTOM_LEFT: // Bottom-left corner
                        // Example: fixed right edge 650 and finger at 300 give a width of 350.
                        // Height is always the finger y minus the top edge.
                        newWidth = (int) (mFixedCornerX - currentX);
                        newHeight = (int) (currentY - mFixedCornerY);
                        break;
                    case CORNER_BOTTOM_RIGHT: // Bottom-right corner
                        newWidth = (int) (currentX - mFixedCornerX);
                        newHeight = (int) (currentY - mFixedCornerY);
                        break;
                }

                // Ensure that the new dimensions are within a certain range.
                newWidth = Math.max(MIN_SIZE, Math.min(newWidth, MAX_SIZE));
                newHeight = Math.max(MIN_SIZE, Math.min(newHeight, MAX_SIZE));

                // Calculate the new position based on the mCornerType
                if (mCornerType == CORNER_BOTTOM_LEFT) {
                    // Once the width is clamped, x is worked out from the fixed right edge so that
                    // edge does not move.
                    newX = mFixedCornerX - newWidth;
                    // Example: 650 - 450 puts the window at x 200.
                    newY = mFixedCornerY;
                } else {
                    // Bottom-right keeps the left and top edges; updateLocation keeps these values
                    // current between moves.
                    newX = getViewOnScreenX();
                    newY = getViewOnScreenY();
                }

                // Check if newX and newY are within the screen bounds
                int screenWidth = DisplayUtil.getScreenWidth(easyWindow.getContext());
                int screenHeight = DisplayUtil.getScreenHeight(easyWindow.getContext());

                // Position is clamped first, then size is cut to what fits on screen from that
                // position. This keeps the window fully on screen even when it is larger than the
                // screen allows.
                newX = Math.max(0, Math.min(newX, screenWidth - newWidth));
                newY = Math.max(0, Math.min(newY, screenHeight - newHeight));
                newWidth = Math.min(newWidth,screenWidth-newX);
                newHeight = Math.min(newHeight,screenHeight-newY);

                // Update the window dimensions and position
                getEasyWindow().setWindowSize(newWidth,newHeight);
                updateLocation(newX, newY);

                // Moves on a handle are always consumed.
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.isResizing = false;
                break;
        }

        // Handle presses and releases are consumed too, so the handle's own click handling never
        // sees them.
        return true;
    }
}
