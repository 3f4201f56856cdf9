/*
 * Checks the landscape drawer's side switch. A click re-anchors the panel from the left to the
 * right edge by editing its RelativeLayout rules, moves the switch button from the panel's last
 * child to its first, and shows the right-hand nav column. A second click after the cooldown
 * reverses all three. The layout params object is taken once and read after each click, so the
 * test depends on the switch editing that same object.
 */
package com.raldeto.maiysdk.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.raldeto.maiysdk.SDKsActivity;
import com.raldeto.maiysdk.TestSupport;
import com.raldeto.maiysdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** 横屏抽屉：点切换按钮，面板滑到另一边，按钮和导航列随之换边 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class DrawerSideSwitchTest extends com.raldeto.maiysdk.DemoTest {

    @Test
    public void switchMovesThePanelToTheOtherSideAndBack() throws Exception {
        SDKsActivity a = TestSupport.startDemo().get();
        TestSupport.login(a, "demo01", "123456");
        View root = TestSupport.openDrawer(a).getView();
        LinearLayout ll = root.findViewById(ResourceUtil.getId(a, "ll"));
        View sw = root.findViewById(ResourceUtil.getId(a, "img_switch"));
        View navRight = root.findViewById(ResourceUtil.getId(a, "rv_navRight"));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll.getLayoutParams();
        assertEquals(ll.getChildCount() - 1, ll.indexOfChild(sw));

        sw.performClick();
        // Advances scheduled time by one animation length plus 100 ms, so the slide finishes
        // before the rules are checked.
        ShadowLooper.idleMainLooper(BaseConstants.animDuration + 100, TimeUnit.MILLISECONDS);
        assertEquals(RelativeLayout.TRUE, lp.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
        assertEquals(0, lp.getRule(RelativeLayout.ALIGN_PARENT_LEFT));
        assertEquals(0, ll.indexOfChild(sw));
        assertEquals(View.VISIBLE, navRight.getVisibility());

        // 上次切换满一个动画时长后才能再切换
        Thread.sleep(BaseConstants.animDuration + 50);
        sw.performClick();
        ShadowLooper.idleMainLooper(BaseConstants.animDuration + 100, TimeUnit.MILLISECONDS);
        assertEquals(RelativeLayout.TRUE, lp.getRule(RelativeLayout.ALIGN_PARENT_LEFT));
        assertEquals(ll.getChildCount() - 1, ll.indexOfChild(sw));
        assertEquals(View.GONE, navRight.getVisibility());
    }
}
