/*
 * Runs the ad web page activity against the demo server and checks the URL it loads, its token
 * header, how it routes links, and its JavaScript bridge. page() launches the activity with a url
 * extra under the API base, and js() reaches the object registered on the WebView as raldeto,
 * invokes a named @JavascriptInterface method with string arguments, and returns the next started
 * activity intent so each call's navigation can be asserted. The demo comes from
 * GameBoxJumpTest.demo, and the first test shows it is logged in as demo01.
 */
package com.raldeto.maiysdk.ui.activity;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.raldeto.maiysdk.SDKsActivity;
import com.raldeto.maiysdk.TestSupport;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.util.Util;
import com.raldeto.maiysdk.widget.GameBoxJumpTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 广告网页：带用户参数加载，页面经 JS 对象 raldeto 调用 SDK */
@RunWith(RobolectricTestRunner.class)
public class MLPopAdWebViewActivityTest extends com.raldeto.maiysdk.DemoTest {

    /**
     * The ShadowWebView records the loaded URLs, extra headers, WebViewClient and registered
     * JavaScript interfaces.
     */
    private static ShadowWebView web(MLPopAdWebViewActivity p) {
        return shadowOf((WebView) TestSupport.view(p, "webview"));
    }

    private static MLPopAdWebViewActivity page(SDKsActivity a) {
        // Only the base page URL is passed; the activity itself appends the user parameters
        // asserted in the first test.
        Intent i = new Intent(a, MLPopAdWebViewActivity.class).putExtra("url", Util.getApi(a) + "adPage");
        // setup drives the activity through create, start and resume, so the page has already been
        // loaded when it is returned.
        return Robolectric.buildActivity(MLPopAdWebViewActivity.class, i).setup().get();
    }

    /** calls the bridge method by name, as the page's script does */
    private static Intent js(MLPopAdWebViewActivity p, String name, String... args) throws Exception {
        Object bridge = web(p).getJavascriptInterface("raldeto");
        // Every bridge method takes only String parameters, so the signature is args.length
        // strings; getMethod throws NoSuchMethodException when no public method matches the name
        // and count.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(name, types);
        // Without this annotation the page's script could not call the method, so reflection alone
        // would not prove it is reachable.
        assertTrue(m.isAnnotationPresent(JavascriptInterface.class));
        m.invoke(bridge, (Object[]) args);
        // Takes the next queued started intent, or null when the call started nothing.
        return shadowOf(p).getNextStartedActivity();
    }

    @Test
    public void loadsTheUrlWithTheUserAndAnswersTheBridge() throws Exception {
        SDKsActivity a = GameBoxJumpTest.demo(true, "");
        MLPopAdWebViewActivity p = page(a);
        String token = DataUtil.getToken(a);
        // The user name, token, device_type=1, agent and gameid are appended as query parameters
        // in exactly this order.
        assertEquals(Util.getApi(a) + "adPage?username=demo01&token=" + token + "&device_type=1&agent=ml_demo&gameid=1001",
                web(p).getLastLoadedUrl());
        // The same token is also sent as a token HTTP header with the load.
        assertEquals(token, web(p).getLastAdditionalHttpHeaders().get("token"));

        // 本站的链接留在页内，别站的交给浏览器
        WebView view = (WebView) TestSupport.view(p, "webview");
        // A link under the API base returns false, so the WebView loads it in place.
        assertFalse(web(p).getWebViewClient().shouldOverrideUrlLoading(view, Util.getApi(a) + "adPage2"));
        // A link to another host returns true and hands its URL to a new activity intent.
        assertTrue(web(p).getWebViewClient().shouldOverrideUrlLoading(view, "http://other.example/x"));
        assertEquals("http://other.example/x", shadowOf(p).getNextStartedActivity().getDataString());

        js(p, "showToast", "你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        Intent i = js(p, "openUrl", "http://example.com/a");
        assertEquals(Intent.ACTION_VIEW + " http://example.com/a", i.getAction() + " " + i.getDataString());
        // jump takes a JSON object with name and value; game opens a game detail screen in another
        // package with the value as gameId.
        i = js(p, "jump", "{\"name\":\"game\",\"value\":\"7\"}");
        assertEquals("com.gznb.game.ui.manager.activity.GameDetailActivity", i.getComponent().getClassName());
        assertEquals("7", i.getStringExtra("gameId"));
        // The ysfapp jump starts no activity, so js returns null.
        assertNull(js(p, "jump", "{\"name\":\"ysfapp\",\"value\":\"tn0001\"}"));
        js(p, "logout");
        assertEquals("请重新登陆", ShadowToast.getTextOfLatestToast());
        // logout shows a toast and clears the login but keeps the page open.
        assertTrue(!DataUtil.isLogin(a) && !p.isFinishing());

        // Three ways to close are checked, each on a new page because a finishing activity is not
        // reused: closeView, the closeWebView jump, and the rl_back button.
        js(p, "closeView");
        assertTrue(p.isFinishing());
        p = page(a);
        js(p, "jump", "{\"name\":\"closeWebView\"}");
        assertTrue(p.isFinishing());
        p = page(a);
        TestSupport.click(p, "rl_back");
        assertTrue(p.isFinishing());
    }

    @Test
    public void jumpsOpenTheBoxPagesAndTheOtherApps() throws Exception {
        MLPopAdWebViewActivity p = page(GameBoxJumpTest.demo(true, ""));
        String box = "com.gznb.game.ui.";
        // Each row is jump name, jump value, expected target class, extra key and expected extra
        // value; index, task and rebate ignore the empty value and set fixed extras.
        String[][] cases = {{"index", "", box + "main.activity.MainActivity", "mlsdk", "1"},
                {"task", "", box + "main.activity.MainActivity", "milusdk", "main_zj"},
                {"rebate", "", box + "main.activity.FlsqAlreadyActivity", "mlsdk", "1"},
                {"activity", "http://a.example/1", box + "manager.activity.AdWebViewActivity", "url", "http://a.example/1"},
                {"trade", "9", box + "main.activity.TradeDetailActivity", "tradeId", "9"}};
        for (String[] c : cases) {
            Intent i = js(p, "jump", "{\"name\":\"" + c[0] + "\",\"value\":\"" + c[1] + "\"}");
            assertEquals(c[2], i.getComponent().getClassName());
            assertEquals(c[4], i.getStringExtra(c[3]));
        }
        // monthly_card and rechargeVip carry type 2 and 4 as an int extra.
        assertEquals(2, js(p, "jump", "{\"name\":\"monthly_card\"}").getIntExtra("type", 0));
        assertEquals(4, js(p, "jump", "{\"name\":\"rechargeVip\"}").getIntExtra("type", 0));
        // The qq jump builds a chat URI that uses the value as uin.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=123", js(p, "jump", "{\"name\":\"qq\",\"value\":\"123\"}").getDataString());
        assertEquals("com.tencent.mm.ui.LauncherUI", js(p, "jump", "{\"name\":\"weixin\"}").getComponent().getClassName());
        assertEquals("http://b.example/", js(p, "jump", "{\"name\":\"browser\",\"value\":\"http://b.example/\"}").getDataString());
        // 未安装的应用：打开下载地址
        assertEquals("http://dl.example/x.apk", js(p, "openApp", "com.none", "http://dl.example/x.apk").getDataString());
        // With openAppView the last argument is delivered to the named class as gameId.
        Intent i = js(p, "openAppView", "com.gznb.game", "", box + "main.activity.MainActivity", "5");
        assertEquals("5", i.getStringExtra("gameId"));
    }

    @Test
    public void dimensionalSavesTheImageOnceStorageIsGranted() throws Exception {
        SDKsActivity a = GameBoxJumpTest.demo(true, "");
        // Storage is granted beforehand so the dimensional jump can save the image without
        // prompting.
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // The value is the URL of an image under the API base that the page asks to save.
        js(page(a), "jump", "{\"name\":\"dimensional\",\"value\":\"" + Util.getApi(a) + "icon\"}");
        // Saving is asynchronous, so the test waits for the saved toast before looking at
        // MediaStore.
        TestSupport.idleUntil(TestSupport.toastContains("二维码已保存至相册"));
        android.database.Cursor c = a.getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        // Exactly one image row exists afterwards in MediaStore's external images table.
        assertTrue(c != null && c.getCount() == 1);
    }
}
