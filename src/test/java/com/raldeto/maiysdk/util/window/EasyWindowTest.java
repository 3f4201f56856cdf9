/*
 * Shows a chat floating window through EasyWindow with a ChatMessageDraggable rule and checks how
 * drags and taps behave. A drag moves the window by the finger's offset and fires onWindowUpdate;
 * a drag that begins on a view with a click listener moves the window without clicking, while a
 * zero-distance drag on that view counts as a click. TestSupport.drag delivers each touch
 * sequence, and the assertions read the window's layout params after each step.
 */
package com.raldeto.maiysdk.util.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.window.draggable.ChatMessageDraggable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EasyWindowTest {
    /**
     * A fresh activity is built for each test instance, and the window is attached to it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * One-element arrays so the anonymous listeners can increment the counts.
     */
    private final int[] clicks = new int[1];
    private final int[] updates = new int[1];

    private EasyWindow<?> showChatWindow() {
        EasyWindow<?> window = EasyWindow.with(activity)
                .setContentView(ResourceUtil.getLayoutId(activity, "ml_window_chat"))
                .setWindowTag("MLChatTeamFragment")
                .setWindowLocation(Gravity.START | Gravity.TOP, 0, 150)
                .setWindowDraggableRule(new ChatMessageDraggable())
                .setOnClickListenerByView(id("iv_draggable"), new OnWindowViewClickListener<ImageView>() {
                    @Override
                    public void onClick(EasyWindow<?> easyWindow, ImageView view) {
                        clicks[0]++;
                    }
                })
                .setOnWindowLifecycleCallback(new OnWindowLifecycleCallback() {
                    @Override
                    public void onWindowShow(EasyWindow<?> easyWindow) {
                    }

                    @Override
                    public void onWindowUpdate(EasyWindow<?> easyWindow) {
                        updates[0]++;
                    }
                })
                .show();
        // Idling lets the window finish attaching before the test touches it.
        shadowOf(Looper.getMainLooper()).idle();
        return window;
    }

    private int id(String name) {
        return ResourceUtil.getId(activity, name);
    }

    @Test
    public void dragMovesWindowAndTapStillClicks() {
        EasyWindow<?> window = showChatWindow();
        assertSame(window, EasyWindowManager.findWindowInstanceByTag("MLChatTeamFragment"));
        assertTrue(window.getRootLayout().isAttachedToWindow());

        // 空白处(顶栏中间)拖动
        View bar = (View) window.findViewById(id("iv_close")).getParent();
        com.raldeto.maiysdk.TestSupport.drag(window, bar, 60, 90);
        // The drag adds (60, 90) to the start position (0, 150), giving (60, 240).
        assertEquals(60, window.getWindowParams().x);
        assertEquals(240, window.getWindowParams().y);
        assertTrue(updates[0] > 0);

        // 按在设了点击的 View 上拖动：窗口跟着走，不算点击
        com.raldeto.maiysdk.TestSupport.drag(window, window.findViewById(id("iv_draggable")), -40, 30);
        // The second drag adds (-40, 30): 60 - 40 = 20 and 240 + 30 = 270.
        assertEquals(20, window.getWindowParams().x);
        assertEquals(270, window.getWindowParams().y);
        assertEquals(0, clicks[0]);

        // A press and release with no movement is treated as a tap, so the click fires once and
        // the position stays at 20.
        com.raldeto.maiysdk.TestSupport.drag(window, window.findViewById(id("iv_draggable")), 0, 0);
        assertEquals(1, clicks[0]);
        assertEquals(20, window.getWindowParams().x);
        window.recycle();
    }
}
