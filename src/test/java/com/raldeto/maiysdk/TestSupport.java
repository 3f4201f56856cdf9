package com.raldeto.maiysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.raldeto.maiysdk.Manager.MLMainActivityPopManager;
import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.activity.MLPopAdWebViewActivity;
import com.raldeto.maiysdk.ui.fragment.MLChatTeamFragment;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.window.EasyWindow;
import com.raldeto.maiysdk.util.window.EasyWindowManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import calendarstub.CalendarStubProvider;
import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Joins for the tests: the stand-in server, the demo screen, a login, the drawer. */
public class TestSupport {
    /**
     * One demo at a time, shared by all tests through this static field.
     */
    private static ActivityController<SDKsActivity> demo;

    public static StandInServer server() {
        try {
            return StandInServer.start();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** idles the main looper until the condition holds (at most 10 s) */
    public static void idleUntil(Callable<Boolean> condition) {
        // The deadline is 10 s. The timeout's AssertionError is an Error, so the catch below lets
        // it through unwrapped.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                ShadowLooper.idleMainLooper();
                // The pause gives background threads time to post their results to the main
                // looper.
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** true once the latest toast contains the text */
    public static Callable<Boolean> toastContains(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest toast counts; an earlier match followed by another toast does
                // not.
                String latest = ShadowToast.getTextOfLatestToast();
                return latest != null && latest.contains(text);
            }
        };
    }

    /** a fresh server state and the demo screen; the previous demo is closed first */
    public static ActivityController<SDKsActivity> startDemo() {
        // Everything is reset before the activity is built, so the SDK starts from a fresh state.
        closeDemo();
        server().reset();
        // a new app process: the pages' static anti-double-tap times start over
        MLPopAdWebViewActivity.lastClickTime = 0;
        MLChatTeamFragment.lastClickTime = 0;
        Robolectric.setupContentProvider(CalendarStubProvider.class, CalendarStubProvider.AUTHORITY);
        demo = Robolectric.buildActivity(SDKsActivity.class).setup();
        return demo;
    }

    /** closes the demo of this test (DemoTest does it after each test) */
    public static void closeDemo() {
        if (demo != null) {
            ActivityController<SDKsActivity> d = demo;
            // Cleared before destroying, so a second call does nothing even if destroy throws.
            demo = null;
            // A test may already have destroyed the activity itself.
            if (!d.get().isDestroyed()) {
                d.pause().stop().destroy();
            }
        }
    }

    public static View view(Activity a, String id) {
        return a.findViewById(ResourceUtil.getId(a, id));
    }

    public static void click(Activity a, String id) {
        view(a, id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** the activity that the last startActivity opened, created and resumed */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T started(Activity from) {
        // This consumes the recorded intent, so each started activity can be taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** 登录 on the demo, then the login page with the account and password; waits for the answer */
    public static Activity login(final SDKsActivity a, String user, String pwd) {
        click(a, "denglu");
        final Activity login = started(a);
        ((EditText) view(login, "et_account")).setText(user);
        ((EditText) view(login, "et_password")).setText(pwd);
        // Cleared so the wait below ignores toasts from before this login.
        ShadowToast.reset();
        click(login, "tv_login");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Success finishes the page; a refusal shows a toast. Either one ends the wait.
                return login.isFinishing() || ShadowToast.getLatestToast() != null;
            }
        });
        return login;
    }

    /** taps the floating ball and returns the drawer once its first tab shows */
    public static MLMainActivityPopManager openDrawer(SDKsActivity a) {
        EasyWindow<?> ball = EasyWindowManager.findWindowInstanceByTag("MLFloatBall");
        ball.findViewById(ResourceUtil.getId(a, "iv_ball")).performClick();
        ShadowLooper.idleMainLooper();
        // Runs the drawer's fragment transactions now rather than on a later loop.
        a.getFragmentManager().executePendingTransactions();
        return MaiySDKManager.getInstance(a).drawerPopupView;
    }

    /** 从 view 中心按下，移动 (dx, dy) 后抬起；事件按屏幕坐标交给窗口根布局 */
    public static void drag(EasyWindow<?> window, View view, int dx, int dy) {
        int[] root = new int[2];
        int[] at = new int[2];
        window.getRootLayout().getLocationOnScreen(root);
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Five events 16 ms apart: DOWN, then MOVEs at 1/3, 2/3 and 3/3 of the way, then UP at the
        // end. With dx = 90, x offsets are 0, 30, 60, 90, 90.
        for (int i = 0; i <= 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float step = i == 4 ? 3 : i;
            MotionEvent event = MotionEvent.obtain(t, t + i * 16, action, x + dx * step / 3, y + dy * step / 3, 0);
            // Converted from screen coordinates to the root layout's, since the event goes
            // straight to it.
            event.offsetLocation(-root[0], -root[1]);
            window.getRootLayout().dispatchTouchEvent(event);
            event.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    public static boolean loggedIn(Context c) {
        return DataUtil.isLogin(c);
    }
}
