/*
 * Tests the demo page's box download: clicking the page's tv_download opens a dialog, and its own
 * tv_download either queues a DownloadManager request or shows a toast. When login has loaded the
 * game settings, the request uses the box URL from DataUtil.getGameBox and a fixed title; when the
 * settings are missing, a toast reports there is no address and nothing is queued.
 */
package com.raldeto.maiysdk.widget;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import com.raldeto.maiysdk.SDKsActivity;
import com.raldeto.maiysdk.TestSupport;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** 演示页「下载盒子」：未安装游戏盒子时弹窗，下载按游戏配置里的地址交给系统下载 */
@RunWith(RobolectricTestRunner.class)
public class DownloadGameBoxTest extends com.raldeto.maiysdk.DemoTest {

    private static Dialog openDialog(SDKsActivity a) {
        TestSupport.click(a, "tv_download");
        // Returns the dialog the click just opened, taken as the latest one shown.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void downloadsTheBoxFromTheGameSettings() {
        final SDKsActivity a = TestSupport.startDemo().get();
        TestSupport.login(a, "demo01", "123456");
        // Game box data arrives asynchronously after login, so the test waits until it is stored
        // before opening the dialog.
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return DataUtil.getGameBox(a) != null;
            }
        });
        Dialog dialog = openDialog(a);
        dialog.findViewById(ResourceUtil.getId(a, "tv_download")).performClick();

        assertEquals("下载中，请到下载管理中查看进度", ShadowToast.getTextOfLatestToast());
        // The dialog closes once the download has been handed off.
        assertFalse(dialog.isShowing());
        // An empty query lists every download queued in this run; exactly one is expected.
        Cursor c = ((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(DataUtil.getGameBox(a).getUrl(), c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)));
        // Expected title of the downloaded file, which includes the demo's agent ml_demo.
        assertEquals("miluBox_ml_demo_5.2.0.apk", c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE)));
    }

    @Test
    public void withoutGameSettingsNothingIsDownloaded() {
        // 未知游戏：服务器拒绝 getGeneral，没有盒子信息
        Constants.gameid = "";
        SDKsActivity a = TestSupport.startDemo().get();
        Dialog dialog = openDialog(a);
        dialog.findViewById(ResourceUtil.getId(a, "tv_download")).performClick();

        assertEquals("暂未获取到游戏盒子下载地址", ShadowToast.getTextOfLatestToast());
        // The download queue stays empty.
        assertEquals(0, ((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query()).getCount());
    }
}
