/*
 * Tests the settings page under the drawer's Mine tab and each page it opens: change password,
 * real-name verification, bind and unbind phone, recharge record, agreement pages and the channel
 * text. login() and then openSetUp() must run first, because they set the activity and drawer
 * fields that the other helpers read. top() runs the main looper and then returns the fragment on
 * top of the drawer's container. v() looks views up inside that fragment, so an id is resolved
 * against whatever page is on top when the call is made. answer() clears earlier toasts, taps, and
 * waits for a toast that only the server's reply can produce.
 */
package com.raldeto.maiysdk.ui;

import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.raldeto.maiysdk.DemoTest;
import com.raldeto.maiysdk.Manager.MLMainActivityPopManager;
import com.raldeto.maiysdk.SDKsActivity;
import com.raldeto.maiysdk.TestSupport;
import com.raldeto.maiysdk.ui.fragment.MLBindPhoneFragment;
import com.raldeto.maiysdk.ui.fragment.MLChangePasswordFragment;
import com.raldeto.maiysdk.ui.fragment.MLMainMineFragment;
import com.raldeto.maiysdk.ui.fragment.MLRealNameAuthContentFragment;
import com.raldeto.maiysdk.ui.fragment.MLSetUpFragment;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.MineEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 抽屉 我的 → 设置 及其各页：改密码、实名认证、绑定/解绑手机、充值记录、协议页、渠道信息 */
@RunWith(RobolectricTestRunner.class)
public class SetUpTest extends DemoTest {
    private SDKsActivity a;
    private MLMainActivityPopManager drawer;

    private SDKsActivity login(String user, String pwd) {
        a = TestSupport.startDemo().get();
        TestSupport.login(a, user, pwd);
        return a;
    }

    /** 抽屉 → 我的 → 设置 */
    private Fragment openSetUp() {
        // The nav's first child is taken as the Mine row, which holds only while position 0 is the
        // first laid-out child.
        drawer = TestSupport.openDrawer(a);
        ViewGroup nav = drawer.getView().findViewById(ResourceUtil.getId(a, "rv_nav"));
        nav.getChildAt(0).performClick();
        tap("tv_setting");
        assertTrue(top() instanceof MLSetUpFragment);
        return top();
    }

    private Fragment top() {
        // Idles first, so clicks and fragment transactions still pending are applied before the
        // container is read.
        ShadowLooper.idleMainLooper();
        return drawer.getChildFragmentManager().findFragmentById(ResourceUtil.getId(a, "fl"));
    }

    private <T extends View> T v(String id) {
        // The return type is chosen by the caller; an id whose view has another type fails at the
        // caller's assignment.
        return top().getView().findViewById(ResourceUtil.getId(a, id));
    }

    private void tap(String id) {
        v(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void type(String id, String text) {
        ((EditText) v(id)).setText(text);
    }

    private Callable<Boolean> shows(final String id, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Reads through v() on every poll, so it follows the page that is on top at that
                // moment.
                return text.equals(((TextView) v(id)).getText().toString());
            }
        };
    }

    /** taps id and waits for a toast with the text */
    private void answer(String id, String toast) {
        // Without the reset, a toast with the same text from an earlier step could end the wait at
        // once.
        ShadowToast.reset();
        tap(id);
        TestSupport.idleUntil(TestSupport.toastContains(toast));
    }

    private void passwords(String old, String nw, String again) {
        type("et_oldPassword", old);
        type("et_newPassword", nw);
        type("et_newPasswordAgain", again);
    }

    @Test
    public void changePasswordRefusesBadInputAndTheNextLoginNeedsTheNewOne() throws Exception {
        login("demo01", "123456");
        Fragment setUp = openSetUp();
        assertEquals("版本号 9.9.0", ((TextView) v("tv_versionName")).getText().toString());
        tap("rl_xgmm");
        assertTrue(top() instanceof MLChangePasswordFragment);
        tap("img_back");
        assertSame(setUp, top());

        tap("rl_xgmm");
        passwords("", "abcdef", "abcdef");
        // These input errors are checked right after the tap without waiting, and the server
        // password is still unchanged afterwards. Wrong and correct old passwords need the
        // server's reply, so they go through answer().
        tap("tv_submit");
        assertEquals("请填写完整的密码信息", ShadowToast.getTextOfLatestToast());
        passwords("123456", "abcdef", "abcdeg");
        tap("tv_submit");
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals("123456", TestSupport.server().account("demo01").get("password").getAsString());
        passwords("111111", "abcdef", "abcdef");
        answer("tv_submit", "原密码错误");
        passwords("123456", "abcdef", "abcdef");
        answer("tv_submit", "密码修改成功");
        assertSame(setUp, top());
        tap("img_back");
        assertTrue(top() instanceof MLMainMineFragment);

        // After the change, the old password is refused and only the new one logs in.
        TestSupport.login(a, "demo01", "123456");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(TestSupport.loggedIn(a));
        TestSupport.login(a, "demo01", "abcdef");
        assertTrue(TestSupport.loggedIn(a));
    }

    @Test
    public void realNameAuthShowsInTheUserInfo() throws Exception {
        login("demo01", "123456");
        Fragment setUp = openSetUp();
        tap("rl_smrz");
        assertTrue(top() instanceof MLRealNameAuthContentFragment);
        tap("img_back");
        assertSame(setUp, top());

        tap("rl_smrz");
        tap("tv_submit");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type("et_realName", "张三");
        type("et_idCard", "11010120000101123");
        // The 17-digit number is refused; the 18-digit one with the same prefix is accepted.
        answer("tv_submit", "身份证号格式错误");
        type("et_idCard", "110101200001011234");
        answer("tv_submit", "实名认证成功");
        assertSame(setUp, top());

        // The accepted ID number carries birth year 2000, so the expected age is the current year
        // minus 2000.
        final String age = "年龄 age==" + (Calendar.getInstance().get(Calendar.YEAR) - 2000);
        // The demo page's user-info button shows the account's age, verification and adult flags
        // as separate toasts.
        TestSupport.click(a, "tv_getuserInfo");
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(age);
            }
        });
        assertTrue(ShadowToast.showedToast("是否实名认证 isAuthenticated==true"));
        assertTrue(ShadowToast.showedToast("是否成年 isAdult==true"));
    }

    @Test
    public void bindingAndUnbindingAPhoneRelabelsTheRow() throws Exception {
        login("demo01", "123456");
        Fragment setUp = openSetUp();
        assertEquals("绑定手机号", ((TextView) v("tv_bindPhone")).getText().toString());
        tap("rl_bdsjh");
        assertTrue(top() instanceof MLBindPhoneFragment);
        // The button label comes from the page's own check of the bind state, so it is polled
        // rather than read at once.
        TestSupport.idleUntil(shows("tv_submit", "绑定"));
        tap("img_back");
        assertSame(setUp, top());

        tap("rl_bdsjh");
        TestSupport.idleUntil(shows("tv_submit", "绑定"));
        type("et_phone", "13900000001");
        answer("tv_getCode", "验证码已发送");
        type("et_code", "x");
        answer("tv_submit", "验证码错误");
        // Reads the code the test server last issued for this number, after a wrong code has been
        // refused.
        type("et_code", MineEndpoints.lastCode(TestSupport.server(), "13900000001"));
        answer("tv_submit", "绑定成功");
        assertSame(setUp, top());
        TestSupport.idleUntil(shows("tv_bindPhone", "解绑手机号"));

        tap("rl_bdsjh");
        TestSupport.idleUntil(shows("tv_submit", "解绑"));
        // In unbind mode the page shows the bound number, and on success the settings row goes
        // back to offering binding.
        assertEquals("已绑定手机号：13900000001", ((TextView) v("tv_mobile")).getText().toString());
        answer("tv_submit", "解绑成功");
        assertSame(setUp, top());
        TestSupport.idleUntil(shows("tv_bindPhone", "绑定手机号"));
    }

    @Test
    public void rechargeRecordAgreementsAndTheChannelText() throws Exception {
        login("demo01", "123456");
        // The payment click comes first and the wait lets it start an activity; the recharge
        // record then expects exactly one unpaid 328 entry.
        TestSupport.click(a, "zhifu");
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
        Fragment setUp = openSetUp();

        tap("rl_czjl");
        final ViewGroup record = v("ll_record");
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return record.getChildCount() == 1;
            }
        });
        View row = record.getChildAt(0);
        assertEquals("328元好礼", ((TextView) row.findViewById(ResourceUtil.getId(a, "tv_productName"))).getText().toString());
        assertEquals("￥328", ((TextView) row.findViewById(ResourceUtil.getId(a, "tv_money"))).getText().toString());
        assertEquals("未支付", ((TextView) row.findViewById(ResourceUtil.getId(a, "tv_status"))).getText().toString());
        tap("img_back");
        assertSame(setUp, top());

        // Each entry holds the row id, the expected page title and the suffix added to the API
        // base for the page's URL.
        String[][] pages = {{"rl_yhxy", "用户协议", "userAgreement"}, {"rl_ysze", "隐私政策", "privacyPolicy"}};
        for (String[] p : pages) {
            tap(p[0]);
            assertEquals(p[1], ((TextView) v("tv_title")).getText().toString());
            assertEquals(Util.getApi(a) + p[2], shadowOf((WebView) v("webView")).getLastLoadedUrl());
            tap("img_back");
            assertSame(setUp, top());
        }

        // 五次点击跨了 4 秒：不显示；紧接着再点一次，最近五次在 3 秒内
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Three seconds first, so nothing earlier falls inside the tap window.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        tap("tv_other");
        // Taps fall at 0, 1, 2, 3 and 4 s, so the last five span 4 s and nothing is copied. The
        // extra tap below lands at 4 s again, so the last five span 1 to 4 s, which is 3 s.
        for (int i = 0; i < 4; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            tap("tv_other");
        }
        assertNull(cm.getPrimaryClip());
        tap("tv_other");
        String text = cm.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text equals what the row then shows, with one field per line ending in a
        // newline.
        assertEquals(text, ((TextView) v("tv_other")).getText().toString());
        assertTrue(text, text.startsWith("渠道号：ml_demo\nsdk-code：14\n"));
        assertTrue(text, text.contains("game-id：1001\napp-id：2001\n"));
        assertTrue(text, text.endsWith("当前targetSdk：34\n"));
    }
}
