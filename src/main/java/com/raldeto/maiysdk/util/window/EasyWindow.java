/*
 * Floating panel added straight to an Activity's WindowManager as an application window. The
 * setters fill one LayoutParams and one content view; show adds the root FrameLayout, and later
 * location or size changes reach the screen only while the window is showing. The root hands
 * touches to an optional drag rule and watches the click views, so a drag that starts on a button
 * still moves the window. A tag registers the shown window in EasyWindowManager until recycle, and
 * X keeps a subclass's own type through the chained setters.
 */
package com.raldeto.maiysdk.util.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.raldeto.maiysdk.util.window.draggable.AbstractWindowDraggableRule;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮窗：加在 Activity 的 WindowManager 上的应用窗口，位置取屏幕坐标
 */
public class EasyWindow<X extends EasyWindow<?>> {
    private final Activity mActivity;
    private final WindowManager mWindowManager;
    /**
     * Edited in place by every setter and read and changed by the drag rule through
     * getWindowParams.
     */
    private final WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();
    private final FrameLayout mRootLayout;
    private View mContentView;
    private String mTag;
    private boolean mShowing;
    private AbstractWindowDraggableRule mDraggableRule;
    private OnWindowLifecycleCallback mLifecycleCallback;
    // 设了点击的 View：按在上面手指移动时也交给拖动规则
    private final List<View> mClickViews = new ArrayList<>();
    /**
     * Set on each ACTION_DOWN when the press lands inside a registered click view; a later move
     * can be intercepted only in that case.
     */
    private boolean mDownOnClickView;
    /**
     * Raw screen coordinates of the press, measured against the touch slop.
     */
    private float mDownX;
    private float mDownY;

    public static EasyWindow<?> with(Activity activity) {
        return new EasyWindow<>(activity);
    }

    public EasyWindow(Activity activity) {
        mActivity = activity;
        mWindowManager = activity.getWindowManager();
        mWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.format = PixelFormat.TRANSLUCENT;
        // With FLAG_NOT_FOCUSABLE the window never takes key input focus, so the activity keeps
        // it; FLAG_LAYOUT_IN_SCREEN lays the window out in screen coordinates.
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        mRootLayout = new FrameLayout(activity) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                if (mDraggableRule == null) {
                    return false;
                }
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    mDownOnClickView = false;
                    Rect rect = new Rect();
                    for (View view : mClickViews) {
                        // The global rect is relative to this window's root, which is this layout,
                        // so it can be compared with ev.getX/getY; the loop does not stop early,
                        // and a hit on any view sets the flag.
                        if (view.isShown() && view.getGlobalVisibleRect(rect) && rect.contains((int) ev.getX(), (int) ev.getY())) {
                            mDownOnClickView = true;
                        }
                    }
                    if (mDownOnClickView) {
                        // 点击 View 会接住这次按下，规则在这里先收到
                        mDraggableRule.onTouch(this, ev);
                    }
                    mDownX = ev.getRawX();
                    mDownY = ev.getRawY();
                    // The down event is never intercepted, so the click view can still take the
                    // tap.
                    return false;
                }
                // 移动超过拖动距离：点击作废，之后的事件交给拖动规则
                float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Example with a slop of 8 px: a press at raw (100, 200) then a move to (105, 209)
                // returns true because dy is 9; the child gets ACTION_CANCEL, and the later events
                // go to this layout, where the drag rule, installed as its touch listener, sees
                // them.
                return mDownOnClickView && ev.getAction() == MotionEvent.ACTION_MOVE
                        && (Math.abs(ev.getRawX() - mDownX) >= slop || Math.abs(ev.getRawY() - mDownY) >= slop);
            }
        };
    }

    @SuppressWarnings("unchecked")
    public X setContentView(int layoutId) {
        mRootLayout.removeAllViews();
        // Inflating against the root gives the content proper layout params; earlier content is
        // removed first, so there is only one child, and setWindowSize depends on this having been
        // called.
        mContentView = LayoutInflater.from(mActivity).inflate(layoutId, mRootLayout, false);
        mRootLayout.addView(mContentView);
        return (X) this;
    }

    @SuppressWarnings("unchecked")
    public X setWindowAnim(int styleId) {
        mWindowParams.windowAnimations = styleId;
        return (X) this;
    }

    @SuppressWarnings("unchecked")
    public X setWindowTag(String tag) {
        mTag = tag;
        return (X) this;
    }

    @SuppressWarnings("unchecked")
    public X setWindowLocation(int gravity, int x, int y) {
        mWindowParams.gravity = gravity;
        mWindowParams.x = x;
        mWindowParams.y = y;
        update();
        return (X) this;
    }

    /**
     * Needs setContentView first, since it rewrites the content's layout params; it returns void,
     * so it ends a chain.
     */
    public void setWindowSize(int width, int height) {
        mWindowParams.width = width;
        mWindowParams.height = height;
        // 内容随窗口大小
        ViewGroup.LayoutParams params = mContentView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mContentView.setLayoutParams(params);
        update();
    }

    // 一个窗口只用一个拖动规则，后设的替换先设的
    @SuppressWarnings("unchecked")
    public X setWindowDraggableRule(AbstractWindowDraggableRule rule) {
        mDraggableRule = rule;
        if (rule != null) {
            // start binds the rule to this window and reads the window's current position.
            rule.start(this);
        }
        // As the root's touch listener, the rule gets the events the root handles itself,
        // including those after an intercept; a null rule removes the listener.
        mRootLayout.setOnTouchListener(rule);
        return (X) this;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> X setOnClickListenerByView(int viewId, final OnWindowViewClickListener<V> listener) {
        // The id must exist in the current content; the view is also recorded in mClickViews, so a
        // drag that starts on it is intercepted.
        View view = findViewById(viewId);
        mClickViews.add(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(EasyWindow.this, (V) v);
            }
        });
        return (X) this;
    }

    @SuppressWarnings("unchecked")
    public X setOnWindowLifecycleCallback(OnWindowLifecycleCallback callback) {
        mLifecycleCallback = callback;
        return (X) this;
    }

    @SuppressWarnings("unchecked")
    public X show() {
        if (!mShowing) {
            // The tag is registered again on every show, so a recycled window that is shown again
            // comes back into the registry.
            mWindowManager.addView(mRootLayout, mWindowParams);
            mShowing = true;
            if (mTag != null) {
                EasyWindowManager.put(mTag, this);
            }
            if (mLifecycleCallback != null) {
                mLifecycleCallback.onWindowShow(this);
            }
        }
        return (X) this;
    }

    // 移出屏幕，保留以便再显示
    public void cancel() {
        if (mShowing) {
            mWindowManager.removeView(mRootLayout);
            mShowing = false;
        }
    }

    public void recycle() {
        // The registry entry is removed only while this instance is still the one stored under the
        // tag.
        cancel();
        if (mTag != null) {
            EasyWindowManager.remove(mTag, this);
        }
    }

    private void update() {
        if (mShowing) {
            mWindowManager.updateViewLayout(mRootLayout, mWindowParams);
            if (mLifecycleCallback != null) {
                mLifecycleCallback.onWindowUpdate(this);
            }
        }
    }

    public View findViewById(int id) {
        return mRootLayout.findViewById(id);
    }

    public Context getContext() {
        return mActivity;
    }

    public View getContentView() {
        return mContentView;
    }

    public ViewGroup getRootLayout() {
        return mRootLayout;
    }

    public WindowManager.LayoutParams getWindowParams() {
        return mWindowParams;
    }

    // 设过大小取设的值，否则取布局后的大小
    public int getWindowViewWidth() {
        // For example, WRAP_CONTENT (-2) and MATCH_PARENT (-1) are not above 0, so the measured
        // root width is used for them.
        return mWindowParams.width > 0 ? mWindowParams.width : mRootLayout.getWidth();
    }

    public int getWindowViewHeight() {
        return mWindowParams.height > 0 ? mWindowParams.height : mRootLayout.getHeight();
    }
}
