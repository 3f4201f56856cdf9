/*
 * Checks the drawer's Mine tab and the customer-service pages that are reachable from the login
 * screen. Small static helpers find views through their own context, force lists to lay out rows,
 * and read the top fragment of a container after pending transactions have run. assertDetail
 * checks the common FAQ detail page by its title and the URL its WebView loaded. The first test
 * marks the box package as installed before login, then walks the account text, VIP and sign-in
 * tiles, message read state, settings, FAQ and logout. The second test opens the same FAQ detail
 * from the login page's service link and its forget-password link.
 */
package com.raldeto.maiysdk.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.Manager.MLMainActivityPopManager;
import com.raldeto.maiysdk.SDKsActivity;
import com.raldeto.maiysdk.TestSupport;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLServiceActivity;
import com.raldeto.maiysdk.ui.fragment.MLServiceQuestieDetailsFagment;
import com.raldeto.maiysdk.ui.fragment.MLSetUpFragment;
import com.raldeto.maiysdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 抽屉「我的」：账号、VIP/签到、消息已读、设置、客服、退出登录；登录页的联系客服与忘记密码 */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest extends com.raldeto.maiysdk.DemoTest {

    static View find(View root, String id) {
        // Resolves the id against the view's own context, so it works inside any activity,
        // fragment or list row.
        return root.findViewById(ResourceUtil.getId(root.getContext(), id));
    }

    /** the item view of a list row once the list has laid it out */
    static View row(final RecyclerView rv, final int i) {
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll measures the list at 1080 px wide and up to 1920 px tall, then lays it
                // out. findViewHolderForAdapterPosition is null for rows that are not laid out
                // yet.
                rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
                rv.layout(0, 0, 1080, rv.getMeasuredHeight());
                return rv.findViewHolderForAdapterPosition(i) != null;
            }
        });
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static void tap(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    static Fragment top(Activity a, android.app.FragmentManager fm, String container) {
        fm.executePendingTransactions();
        // findFragmentById returns the most recently added fragment in that container, which is
        // the page on top.
        return fm.findFragmentById(ResourceUtil.getId(a, container));
    }

    /** the detail page shows the entry's title and loads its page from the server */
    static void assertDetail(Fragment f, String title, String id) {
        assertTrue(f instanceof MLServiceQuestieDetailsFagment);
        assertEquals(title, ((TextView) find(f.getView(), "tv_title")).getText().toString());
        String url = shadowOf((WebView) find(f.getView(), "webView")).getLastLoadedUrl();
        // The URL goes in the failure message; only the path and query at its end are checked, not
        // the host.
        assertTrue(url, url.endsWith("/getFrequentlyQuest?id=" + id));
    }

    @Test
    public void mineTabShowsTheAccountTilesAndMessagesAndItsEntriesWork() {
        final SDKsActivity a = TestSupport.startDemo().get();
        // Registering a package with this name makes the package manager report the box as
        // installed; the wait below then lets the SDK record it after login.
        PackageInfo box = new PackageInfo();
        box.packageName = "com.gznb.game";
        shadowOf(a.getPackageManager()).installPackage(box);
        TestSupport.login(a, "demo01", "123456");
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return DataUtil.getGameBox(a) != null;
            }
        });
        MLMainActivityPopManager drawer = TestSupport.openDrawer(a);
        // Row 0 of the nav is the Mine tab.
        tap(row((RecyclerView) find(drawer.getView(), "rv_nav"), 0));
        final View mine = top(a, drawer.getChildFragmentManager(), "fl").getView();
        assertEquals("账号：demo01", ((TextView) find(mine, "tv_userName")).getText().toString());

        // 两块：VIP 有角标文字才显示角标，签到没有
        View vip = row((RecyclerView) find(mine, "rv_vipSign"), 0);
        View sign = row((RecyclerView) find(mine, "rv_vipSign"), 1);
        assertEquals("VIP会员", ((TextView) find(vip, "tv_title")).getText().toString());
        assertEquals("特权", ((TextView) find(vip, "tv_state")).getText().toString());
        assertEquals(View.VISIBLE, find(vip, "tv_state").getVisibility());
        assertEquals("每日签到", ((TextView) find(sign, "tv_title")).getText().toString());
        assertEquals(View.GONE, find(sign, "tv_state").getVisibility());
        // Clears earlier launches, so the next started activity checked below is the one caused by
        // the VIP tap.
        shadowOf(a).clearNextStartedActivities();
        tap(vip);
        assertEquals("com.gznb.game.ui.manager.activity.NewFuliWebViewActivity",
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // 未读消息有红点，点一下服务器记为已读，红点消失
        final RecyclerView rvMsg = (RecyclerView) find(mine, "rv_message");
        assertEquals("欢迎来到麦芽传奇", ((TextView) find(row(rvMsg, 0), "tv_qufu")).getText().toString());
        assertEquals(View.VISIBLE, find(row(rvMsg, 0), "tv_weidu_red").getVisibility());
        assertEquals(View.VISIBLE, find(row(rvMsg, 1), "tv_weidu_red").getVisibility());
        // Only the tapped message loses its dot; the second row keeps it. The server state records
        // the read as user and message id joined by a bar.
        tap(row(rvMsg, 0));
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return find(row(rvMsg, 0), "tv_weidu_red").getVisibility() == View.GONE;
            }
        });
        assertEquals(View.VISIBLE, find(row(rvMsg, 1), "tv_weidu_red").getVisibility());
        assertTrue(TestSupport.server().state.get("mine.read").toString().contains("demo01|m1"));

        // 设置
        tap(find(mine, "tv_setting"));
        assertTrue(top(a, drawer.getChildFragmentManager(), "fl") instanceof MLSetUpFragment);
        // Popping the settings page must show the very same Mine view again, so this compares by
        // identity, not equality.
        drawer.removeLastFragment();
        assertTrue(mine == top(a, drawer.getChildFragmentManager(), "fl").getView());

        // 客服：常见问题列表，点一条打开详情，返回
        tap(find(mine, "tv_service"));
        // The FAQ list fills asynchronously; the wait holds until all three entries are there, and
        // the second entry opens detail id 2.
        final ViewGroup questions = (ViewGroup) find(mine, "ll_question");
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return questions.getChildCount() == 3;
            }
        });
        tap(questions.getChildAt(1));
        Fragment detail = top(a, drawer.getChildFragmentManager(), "fl");
        assertDetail(detail, "充值未到账怎么办？", "2");
        tap(find(detail.getView(), "img_back"));
        // Back from detail removes that fragment from the drawer.
        assertFalse(detail.isAdded());

        // 退出登录：抽屉关闭，演示页提示重新登录
        tap(find(mine, "tv_logout"));
        // Logout shows a toast from the demo page, closes the drawer and clears the login state.
        TestSupport.idleUntil(TestSupport.toastContains("请重新登陆"));
        assertFalse(drawer.isAdded());
        assertFalse(TestSupport.loggedIn(a));
    }

    @Test
    public void loginPageServiceAndForgetPasswordOpenTheFaqAndBackReturns() {
        SDKsActivity a = TestSupport.startDemo().get();
        TestSupport.click(a, "denglu");
        final MLLoginActivity login = TestSupport.started(a);

        // 联系客服：列表，点一条打开详情，返回到列表，再返回关闭客服页
        TestSupport.click(login, "tv_service");
        final MLServiceActivity service = TestSupport.started(login);
        final ViewGroup questions = (ViewGroup) TestSupport.view(service, "ll_question");
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return questions.getChildCount() == 3;
            }
        });
        // Entries are listed in order, so the third entry is the question with detail id 3.
        assertEquals("如何绑定手机号？", ((TextView) find(questions.getChildAt(2), "tv_text")).getText().toString());
        tap(questions.getChildAt(2));
        Fragment detail = top(service, service.getFragmentManager(), "fl");
        assertDetail(detail, "如何绑定手机号？", "3");
        tap(find(detail.getView(), "img_back"));
        // Back from detail empties the service page's container and hides it again.
        assertNull(top(service, service.getFragmentManager(), "fl"));
        assertEquals(View.GONE, TestSupport.view(service, "fl").getVisibility());
        TestSupport.click(service, "img_back");
        assertTrue(service.isFinishing());

        // 忘记密码：打开找回密码那一条，返回到登录表单
        TestSupport.click(login, "tv_forget");
        // The forget link opens its detail asynchronously, so this polls until the container holds
        // a fragment.
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return top(login, login.getFragmentManager(), "fl") != null;
            }
        });
        detail = top(login, login.getFragmentManager(), "fl");
        assertDetail(detail, "忘记密码怎么办？", "1");
        tap(find(detail.getView(), "img_back"));
        assertNull(top(login, login.getFragmentManager(), "fl"));
        assertEquals(View.GONE, TestSupport.view(login, "fl").getVisibility());
    }
}
