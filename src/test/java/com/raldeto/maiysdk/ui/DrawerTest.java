/*
 * Checks the portrait drawer. The float ball opens it on the welfare page, the four nav rows swap
 * the single visible child fragment, a tap on the outside area hides it and brings the ball back,
 * and reopening reuses the same drawer. The test also checks that a device id fetched while the
 * drawer is open gets stored. It also covers sub-pages pushed onto the drawer: the nav row hides
 * after a delay, shows again on pop, and a pop made right after a push must not be undone by the
 * delayed hide.
 */
package com.raldeto.maiysdk.ui;

import android.app.Fragment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.DemoTest;
import com.raldeto.maiysdk.Manager.MLMainActivityPopManager;
import com.raldeto.maiysdk.SDKsActivity;
import com.raldeto.maiysdk.TestSupport;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.fragment.MLMainActivityAndOpenServerFragment;
import com.raldeto.maiysdk.ui.fragment.MLMainCommunicationFragment;
import com.raldeto.maiysdk.ui.fragment.MLMainMineFragment;
import com.raldeto.maiysdk.ui.fragment.MLWelfareFragment;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.window.EasyWindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** 竖屏抽屉：悬浮球打开、四个页签、点外面收起、再次打开、子页面压栈与弹出 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends DemoTest {

    private static boolean ballShowing() {
        // The ball window is found by its tag; being attached to a window is taken as showing.
        return EasyWindowManager.findWindowInstanceByTag("MLFloatBall").getRootLayout().isAttachedToWindow();
    }

    /** 抽屉里当前可见的页面 */
    private static Class<?> page(MLMainActivityPopManager d) {
        // Runs committed transactions first, so a tab switch made by the click is reflected in the
        // visible-fragment check.
        d.getChildFragmentManager().executePendingTransactions();
        Class<?> shown = null;
        for (Fragment f : d.getChildFragmentManager().getFragments()) {
            if (f.isVisible()) {
                // At most one child fragment may be visible; a second visible one fails the test
                // here.
                assertEquals(null, shown);
                shown = f.getClass();
            }
        }
        return shown;
    }

    private static RecyclerView nav(SDKsActivity a, MLMainActivityPopManager d) {
        return d.getView().findViewById(ResourceUtil.getId(a, "rv_nav"));
    }

    private static Class<?> tap(SDKsActivity a, MLMainActivityPopManager d, int pos) {
        RecyclerView nav = nav(a, d);
        // Nav positions map to pages as the first test asserts: 0 Mine, 1 Welfare, 2
        // Communication, 3 Activities and open servers.
        nav.findViewHolderForAdapterPosition(pos).itemView.performClick();
        ShadowLooper.idleMainLooper();
        return page(d);
    }

    @Test
    public void ballOpensTheDrawerOnWelfareTabsSwitchAndAnOutsideTapHidesIt() {
        final SDKsActivity a = TestSupport.startDemo().get();
        TestSupport.login(a, "demo01", "123456");
        assertTrue(ballShowing());
        // Read before the drawer opens; the wait below ends when the stored device id no longer
        // equals this value, and the new one must start with U.
        final String androidId = DataUtil.getAndroidId(a);
        MLMainActivityPopManager d = TestSupport.openDrawer(a);
        assertTrue(d.getDialog().isShowing());
        assertFalse(ballShowing());
        assertEquals(MLWelfareFragment.class, page(d));

        assertEquals(MLMainMineFragment.class, tap(a, d, 0));
        assertEquals(MLMainCommunicationFragment.class, tap(a, d, 2));
        assertEquals(MLMainActivityAndOpenServerFragment.class, tap(a, d, 3));
        assertEquals(MLWelfareFragment.class, tap(a, d, 1));

        // 抽屉打开时向服务器要的 unid 存下来，作设备号
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !DataUtil.getDeviceId(a).equals(androidId);
            }
        });
        assertTrue(DataUtil.getDeviceId(a).startsWith("U"));

        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // 防连点
        // rl is the area outside the panel; tapping it hides the dialog and reattaches the ball.
        d.getView().findViewById(ResourceUtil.getId(a, "rl")).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(d.getDialog().isShowing());
        assertTrue(ballShowing());

        // Reopening returns the same drawer instance rather than building a new one.
        assertSame(d, TestSupport.openDrawer(a));
        assertTrue(d.getDialog().isShowing());
        assertFalse(ballShowing());
        assertEquals(MLWelfareFragment.class, page(d));
    }

    @Test
    public void aSubPageHidesTheNavAndPoppingItBringsItBack() {
        SDKsActivity a = TestSupport.startDemo().get();
        TestSupport.login(a, "demo01", "123456");
        MLMainActivityPopManager d = TestSupport.openDrawer(a);
        View nav = nav(a, d);
        // Mine is selected first, so it is the page that must be visible again after the pop.
        tap(a, d, 0);
        d.addFragment(new Fragment());
        // The nav hides only after the push settles, so 200 ms of scheduled time is run before
        // checking GONE.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, nav.getVisibility());
        d.removeLastFragment();
        assertEquals(View.VISIBLE, nav.getVisibility());
        assertEquals(MLMainMineFragment.class, page(d));

        // 压栈后马上弹出：迟到的隐藏不能再把导航藏掉
        d.addFragment(new Fragment());
        d.removeLastFragment();
        // This idle comes after the pop, so any hide posted by the push runs only now and must
        // find the nav already restored.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, nav.getVisibility());
    }
}
