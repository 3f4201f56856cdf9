/*
 * Presses the demo's SDK buttons under Robolectric and checks the toasts, started activities, log
 * lines and server data that follow. Each test begins with TestSupport.startDemo, which closes the
 * previous demo and resets the server; DemoTest closes the demo afterwards. Server answers arrive
 * asynchronously, so results are awaited with idleUntil, which idles the main looper until a toast
 * or other condition holds. Calls that need an account first log in as demo01, and the login,
 * user-info and role tests also check the answers before logging in.
 */
package com.raldeto.maiysdk;

import android.app.Activity;
import android.widget.TextView;

import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.activity.MLPopAdWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import standin.AccountEndpoints;

import static com.raldeto.maiysdk.TestSupport.click;
import static com.raldeto.maiysdk.TestSupport.idleUntil;
import static com.raldeto.maiysdk.TestSupport.toastContains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The demo's SDK calls, each from its button on SDKsActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SDKsActivityTest extends DemoTest {

    @Test
    public void startsWithItsEightButtons() {
        SDKsActivity a = TestSupport.startDemo().get();
        // ids[i] and texts[i] are paired by index, so both arrays must keep the same order and
        // length.
        String[] ids = {"denglu", "zhifu", "shangbao", "shangbaos", "tv_getuserInfo", "tv_payStstus", "tv_download", "tv_jumpOneGame"};
        String[] texts = {"登录", "支付", "上报角色(回调)", "上报角色", "获取用户信息", "查询支付状态", "下载游戏盒", "跳转游戏盒"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], ((TextView) TestSupport.view(a, ids[i])).getText().toString());
        }
    }

    @Test
    public void loginSignsTheCallBackAndShowsTheBall() {
        SDKsActivity a = TestSupport.startDemo().get();
        // Clears earlier log lines so the scan below sees only this login's output.
        ShadowLog.clear();
        Activity login = TestSupport.login(a, "demo01", "123456");
        assertTrue(login.isFinishing());
        assertTrue(DataUtil.isLogin(a));
        String sign = null, expected = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("xxxxx")) {
            if (item.msg.contains("altUsername===")) {
                // Takes the part between the first and a possible second occurrence of "sign" in
                // that line, trimmed.
                sign = item.msg.split("sign")[1].trim();
            } else if (item.msg.startsWith("signature===")) {
                // The value logged after "signature===" must equal the sign sent with the login
                // callback.
                expected = item.msg.substring("signature===".length());
            }
        }
        assertTrue(sign != null && sign.length() == 32);
        assertEquals(expected, sign);
        // A successful login must also attach the floating ball window, found by its tag.
        assertTrue(com.raldeto.maiysdk.util.window.EasyWindowManager.findWindowInstanceByTag("MLFloatBall").getRootLayout().isAttachedToWindow());
    }

    @Test
    public void loginRefusesAWrongPasswordAndEmptyFields() {
        SDKsActivity a = TestSupport.startDemo().get();
        Activity login = TestSupport.login(a, "demo01", "bad");
        // A wrong password ends in an error toast, and the login page stays open.
        idleUntil(toastContains("账号或密码错误"));
        assertFalse(login.isFinishing());
        assertFalse(DataUtil.isLogin(a));
        ShadowToast.reset();
        // With an empty account the login page stays open and no login is stored.
        login = TestSupport.login(a, "", "123456");
        assertFalse(login.isFinishing());
        assertFalse(DataUtil.isLogin(a));
    }

    @Test
    public void payOpensThePageWhoseResultIsAskedFromTheServer() throws Exception {
        SDKsActivity a = TestSupport.startDemo().get();
        TestSupport.login(a, "demo01", "123456");
        click(a, "zhifu");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // peekNextStartedActivity does not consume the intent, so TestSupport.started can
                // still take and build it below.
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
        MLPopAdWebViewActivity page = TestSupport.started(a);
        String url = shadowOf((android.webkit.WebView) TestSupport.view(page, "webview")).getLastLoadedUrl();
        assertTrue(url, url.contains("payPage?order_sn="));
        // The order number is the order_sn value up to the next '&'.
        String orderSn = url.split("order_sn=")[1].split("&")[0];
        // The page's JavaScript bridge is registered under the name "raldeto"; its class is not
        // imported, so payresult is called by reflection.
        Object bridge = shadowOf((android.webkit.WebView) TestSupport.view(page, "webview")).getJavascriptInterface("raldeto");
        Method payresult = bridge.getClass().getMethod("payresult", String.class);
        // Before the order is paid on the server, asking for the result gives the unpaid toast;
        // after markPaid, the same call gives success.
        payresult.invoke(bridge, "done");
        idleUntil(toastContains("订单未支付"));
        AccountEndpoints.markPaid(TestSupport.server(), orderSn);
        payresult.invoke(bridge, "done");
        idleUntil(toastContains("支付成功"));
    }

    @Test
    public void payWithASignThatDoesNotMatchIsRefused() {
        final SDKsActivity a = TestSupport.startDemo().get();
        TestSupport.login(a, "demo01", "123456");
        // showPay is called directly instead of through the button, with arguments the server
        // refuses as wrongly signed, so no page may be started.
        com.raldeto.maiysdk.Manager.MaiySDKManager.getInstance(a).showPay(a, "1", "328", "1", "礼包", "礼包", "x", "0000", null);
        idleUntil(toastContains("签名错误"));
        assertTrue(shadowOf(a).peekNextStartedActivity() == null);
    }

    @Test
    public void roleReportsNeedALogin() {
        SDKsActivity a = TestSupport.startDemo().get();
        // Before a login the role report is refused with a toast.
        click(a, "shangbao");
        idleUntil(toastContains("请先登录"));
        TestSupport.login(a, "demo01", "123456");
        click(a, "shangbao");
        idleUntil(toastContains("角色上报成功：非白小书童"));
        click(a, "shangbaos");
        // The second button gives no toast to wait for, so the test polls the server until demo01
        // holds two roles, one from each report.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return TestSupport.server().account("demo01").getAsJsonArray("roles").size() == 2;
            }
        });
    }

    @Test
    public void userInfoFollowsTheLogin() {
        SDKsActivity a = TestSupport.startDemo().get();
        click(a, "tv_getuserInfo");
        // Before a login, user info fails with error code 1002; afterwards the toast shows the
        // adult flag.
        idleUntil(toastContains("错误码：1002"));
        TestSupport.login(a, "demo01", "123456");
        click(a, "tv_getuserInfo");
        idleUntil(toastContains("是否成年 isAdult==false"));
    }

    @Test
    public void payStatusOfTheFixedNumberIsUnknown() {
        SDKsActivity a = TestSupport.startDemo().get();
        // The order number this button asks about is unknown to the server.
        click(a, "tv_payStstus");
        idleUntil(toastContains("订单不存在"));
    }
}
