/*
 * Robolectric tests that drive the demo activity's two game-box buttons and
 * JumpGameBoxUtil.jumpGameBox, and check which toast, dialog or started intent each case leads to.
 * The helper demo prepares each case: it edits the first game in the server data, can register an
 * installed box package with the shadow package manager, logs in and waits until the game
 * configuration has arrived. It then clears the recorded started activities and dialogs, so each
 * test's assertions see only what its own clicks cause.
 */
package com.raldeto.maiysdk.widget;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.raldeto.maiysdk.SDKsActivity;
import com.raldeto.maiysdk.TestSupport;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.JumpGameBoxUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 演示页「下载游戏盒」「跳转游戏盒」：有无盒子、云手机、下载目录里已有安装包 */
@RunWith(RobolectricTestRunner.class)
public class GameBoxJumpTest extends com.raldeto.maiysdk.DemoTest {

    /** 登录后的演示页，游戏配置已加载 */
    public static SDKsActivity demo(boolean box, String isYun) {
        final SDKsActivity a = TestSupport.startDemo().get();
        // isYun is written into the server data before login, because the configuration that the
        // wait below polls for is fetched after logging in.
        TestSupport.server().data.getAsJsonArray("games").get(0).getAsJsonObject().addProperty("isYun", isYun);
        if (box) {
            // A package named com.gznb.game is what makes the box count as installed; with box
            // false no such package is registered.
            PackageInfo p = new PackageInfo();
            p.packageName = "com.gznb.game";
            shadowOf(a.getPackageManager()).installPackage(p);
        }
        TestSupport.login(a, "demo01", "123456");
        // Polls until DataUtil.getGameBox gives a value, so the test's clicks never run before the
        // configuration is loaded.
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return DataUtil.getGameBox(a) != null;
            }
        });
        // Login and loading may already have started activities or shown dialogs; clearing them
        // keeps later checks such as assertNull on the latest dialog meaningful.
        shadowOf(a).clearNextStartedActivities();
        ShadowDialog.reset();
        return a;
    }

    @Test
    public void withTheBoxItsMainPageOpensWithTheExtras() {
        SDKsActivity a = demo(true, "");
        TestSupport.click(a, "tv_download");
        assertEquals("有盒子", ShadowToast.getTextOfLatestToast());
        TestSupport.click(a, "tv_jumpOneGame");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals("com.gznb.game/com.gznb.game.ui.main.activity.MainActivity", i.getComponent().flattenToString());
        // Both extras are joined with a space, so one assertion checks that each is the string 1.
        assertEquals("1 1", i.getStringExtra("mainJumpType") + " " + i.getStringExtra("mlsdk"));
        // The icon URL points at the server's icon endpoint under /api/.
        assertTrue(i.getStringExtra("gameicon").endsWith("/api/icon"));
    }

    @Test
    public void withoutTheBoxTheDialogAndOnACloudPhoneOnlyTheToast() {
        // 新进程、登录前：还没有游戏配置
        Constants.gameid = "";
        SDKsActivity a = TestSupport.startDemo().get();
        TestSupport.click(a, "tv_jumpOneGame");
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadGameBoxDialog);

        a = demo(false, "");
        TestSupport.click(a, "tv_jumpOneGame");
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadGameBoxDialog);

        // With the box installed and isYun set to 云手机, the jump stops at the toast: no download
        // dialog and no started activity.
        a = demo(true, "云手机");
        TestSupport.click(a, "tv_jumpOneGame");
        assertEquals("云手机暂不支持！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void anApkAlreadyInDownloadsIsInstalled() throws Exception {
        SDKsActivity a = demo(false, "");
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "miluBox_ml_demo_5.2.0.apk");
        // createNewFile throws IOException when the parent folder is missing, so the Downloads
        // folder is created first; an empty file is enough here.
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        TestSupport.click(a, "tv_download");
        // The first click only opens the download dialog; its own tv_download button leads to the
        // install intent for the APK already on disk.
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(a, "tv_download")).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        // Action, file path and MIME type are joined into one string so a single assertion
        // compares all three.
        assertEquals(Intent.ACTION_VIEW + " " + apk.getAbsolutePath() + " application/vnd.android.package-archive",
                i.getAction() + " " + i.getData().getPath() + " " + i.getType());
    }

    @Test
    public void genresCopyOpenUrlsShowTheServiceDialogOrTheWebPage() throws Exception {
        final SDKsActivity a = demo(true, "");
        final HashMap<String, Object> map = new HashMap<>();
        map.put("genre_value", "10086");
        map.put("url", "http://kf.example/1");
        map.put("picStr", "http://kf.example/qr.png");
        // 游戏可在没有 Looper 的后台线程里调用
        Thread background = new Thread(new Runnable() {
            public void run() {
                JumpGameBoxUtil.jumpGameBox(a, "copyqq", "", map);
            }
        });
        // join waits for the call to finish, so the started activity is already recorded when it
        // is checked.
        background.start();
        background.join();
        // The copyqq genre puts genre_value 10086 into the uin of a QQ chat URI.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10086", shadowOf(a).getNextStartedActivity().getDataString());
        // The main looper is advanced 600 ms before the clipboard is read, so any work the call
        // posted to the main thread within that time has run.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("10086", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // The remaining genres run on the test thread, which has a Looper, unlike the background
        // call above.
        JumpGameBoxUtil.jumpGameBox(a, "url_jump", "", map);
        assertEquals("http://kf.example/1", shadowOf(a).getNextStartedActivity().getDataString());
        JumpGameBoxUtil.jumpGameBox(a, "enterprise_wechat_popup", "", map);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AddServiceDialog);
        JumpGameBoxUtil.jumpGameBox(a, "webview", "", map);
        assertEquals("http://kf.example/1", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
    }
}
