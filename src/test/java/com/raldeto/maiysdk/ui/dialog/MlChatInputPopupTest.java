/*
 * Checks MlChatInputPopup shown through XPopup: the order of lifecycle callbacks, that the draft
 * passed in is prefilled and every edit is reported back through the ObjectCallBack, and that a
 * back press or a tap outside the bottom input bar dismisses it. Callback names are appended to
 * seen in order, and draft holds the latest text reported by the popup; both are instance fields,
 * and JUnit creates a fresh instance for each test.
 */
package com.raldeto.maiysdk.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.xpopup.XPopup;
import com.raldeto.maiysdk.util.xpopup.core.BasePopupView;
import com.raldeto.maiysdk.util.xpopup.interfaces.XPopupCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MlChatInputPopupTest {
    /**
     * Callback names in the order they fire.
     */
    private final List<String> seen = new ArrayList<>();
    /**
     * A one-element array so the anonymous callback can replace the text; a captured local
     * variable could not be reassigned.
     */
    private final String[] draft = {"草稿"};

    private final XPopupCallback callback = new XPopupCallback() {
        public void onCreated(BasePopupView p) { seen.add("onCreated"); }
        public void beforeShow(BasePopupView p) { seen.add("beforeShow"); }
        public void onShow(BasePopupView p) { seen.add("onShow"); }
        public void beforeDismiss(BasePopupView p) { seen.add("beforeDismiss"); }
        public void onDismiss(BasePopupView p) { seen.add("onDismiss"); }
        // Returning false leaves the popup to carry out its own back handling, which the test
        // shows goes on to dismiss it.
        public boolean onBackPressed(BasePopupView p) { seen.add("onBackPressed"); return false; }
        // Keyboard and drag events are not recorded, so they cannot disturb the order checks.
        public void onKeyBoardStateChanged(BasePopupView p, int height) { }
        public void onDrag(BasePopupView p, int value, float percent, boolean isDragDown) { }
        public void onClickOutside(BasePopupView p) { seen.add("onClickOutside"); }
    };

    /**
     * A down then an up at the same point 50 ms later form one tap; both go to the popup's root so
     * its outside-touch handling sees the whole gesture.
     */
    private static void tap(BasePopupView popup, float x, float y) {
        long t = SystemClock.uptimeMillis();
        popup.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        popup.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void keepsDraftAndClosesOnBackOrOutsideTap() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        BasePopupView popup = new XPopup.Builder(a).isDestroyOnDismiss(true).setPopupCallback(callback)
                .asCustom(new MlChatInputPopup(a, "t1", draft[0], null, new ObjectCallBack() {
                    @Override
                    public void getCallBack(Object data) {
                        draft[0] = (String) data;
                    }
                }));
        popup.show();
        // Idling the main looper lets posted show work finish, so onShow has fired before the list
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onCreated", "beforeShow", "onShow"), seen);
        EditText et = popup.findViewById(ResourceUtil.getId(a, "et_content"));
        assertEquals("草稿", et.getText().toString());
        // Appending fires the popup's text listener synchronously with the whole text, so draft
        // already holds 草稿一 on the next line.
        et.append("一");
        assertEquals("草稿一", draft[0]);

        // Back is pressed on the dialog that hosts the popup, as a hardware back key would be.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertFalse(popup.isShow());
        // Entries 3 to 5 follow the three show events recorded earlier.
        assertEquals(Arrays.asList("onBackPressed", "beforeDismiss", "onDismiss"), seen.subList(3, 6));

        // 再显示不再 onCreated；点在底部输入栏之外关闭
        seen.clear();
        popup.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup.isShow());
        Rect bar = new Rect();
        // Child 0 is the bottom input bar; its hit rect is in the popup's own coordinates,
        // matching the touch points.
        popup.getChildAt(0).getHitRect(bar);
        // A tap 2 px inside the bar's top-left corner is within the content and keeps the popup
        // open.
        tap(popup, bar.left + 2, bar.top + 2);
        assertTrue(popup.isShow());
        // The point (20, 20) lies outside the bottom bar, so this tap dismisses.
        tap(popup, 20, 20);
        assertFalse(popup.isShow());
        // The second show skips onCreated, and the outside tap reports onClickOutside before the
        // dismiss callbacks.
        assertEquals(Arrays.asList("beforeShow", "onShow", "onClickOutside", "beforeDismiss", "onDismiss"), seen);
    }
}
