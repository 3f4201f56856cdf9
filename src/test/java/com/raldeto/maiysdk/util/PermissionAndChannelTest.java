/*
 * Covers two utilities: CalendarReminderUtils.calendarPermission's explanation-dialog flow, and
 * WalleChannelReader reading the channel data of the installed APK. The permission tests press
 * buttons on the newest AlertDialog and collect the callback values in results, where 1 follows a
 * grant and 2 a refusal. The channel test writes a minimal zip whose only content is an APK
 * signing block, points the application's sourceDir at that file, and reads it back in three
 * states.
 */
package com.raldeto.maiysdk.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.ui.walle.ChannelInfo;
import com.raldeto.maiysdk.ui.walle.WalleChannelReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionAndChannelTest {
    /**
     * Callback values in arrival order.
     */
    private final List<Object> results = new ArrayList<>();
    private final ObjectCallBack callBack = new ObjectCallBack() {
        @Override
        public void getCallBack(Object data) {
            results.add(data);
        }
    };

    /**
     * Always targets the newest dialog, then idles so the click's posted work runs and any
     * follow-up dialog is showing before the next press.
     */
    private static void press(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** 同意 → 系统授权框，授权结果经 XXPermissions 回到调用方 */
    @Test
    public void agreeingAsksTheSystemAndReportsTheGrant() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarReminderUtils.calendarPermission(a, "日历", "需要日历权限", callBack);
        press(DialogInterface.BUTTON_POSITIVE);
        // Commits the permission fragment so its request intent has been started before it is read
        // below.
        a.getFragmentManager().executePendingTransactions();

        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        String[] names = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Manifest.permission.READ_CALENDAR, names[0]);
        // The grant is also recorded in the shadow application, so a permission check made after
        // the result sees it as granted.
        shadowOf(a.getApplication()).grantPermissions(names);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{0, 0});
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, answer);
        // A grant reaches the caller as 1.
        assertEquals(1, results.get(0));
    }

    /** 取消 → 去设置的提示：取消回调 2，去设置打开应用详情页 */
    @Test
    public void refusingOffersTheSettings() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarReminderUtils.calendarPermission(a, "存储", "需要存储权限", callBack);
        // The first negative press declines the explanation and brings up a go-to-settings prompt;
        // declining that too reports 2.
        press(DialogInterface.BUTTON_NEGATIVE);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, results.get(0));

        CalendarReminderUtils.calendarPermission(a, "存储", "需要存储权限", callBack);
        press(DialogInterface.BUTTON_NEGATIVE);
        // This time the settings prompt is accepted, which opens the app's system details page.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The details page is addressed by a package: URI for this app.
        assertEquals("package:" + a.getPackageName(), settings.getDataString());
        // Opening the settings adds no callback value, so only the earlier 2 is recorded.
        assertEquals(1, results.size());
    }

    /** 渠道块：APK 签名块里 id 0x71777777 的 JSON，channel 以外的键为自定义参数 */
    @Test
    public void readsTheChannelBlockOfTheInstalledApk() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        File apk = File.createTempFile("mlsdk", ".apk");
        // The reader opens the file found at sourceDir, so pointing it at the temp file makes that
        // file the installed APK.
        a.getApplicationInfo().sourceDir = apk.getPath();
        writeApk(apk, 0x7109871a, "{\"channel\":\"ml_demo\",\"key1\":\"http://a/b\",\"key2\":\"x\"}");
        ChannelInfo info = WalleChannelReader.getChannelInfo(a);
        // Every key besides channel becomes an extra entry, and channel itself is left out of the
        // extras.
        assertEquals("http://a/b", info.getExtraInfo().get("key1"));
        assertEquals("x", info.getExtraInfo().get("key2"));
        assertNull(info.getExtraInfo().get("channel"));

        // A signing block without the channel pair makes the reader return null.
        writeApk(apk, 0x7109871a, null);
        assertNull(WalleChannelReader.getChannelInfo(a));
        // A missing file also gives null.
        apk.delete();
        assertNull(WalleChannelReader.getChannelInfo(a));
    }

    /** 空 zip：签名块（另一个 id 的块 + 可选渠道块）+ 空中央目录 + EOCD */
    private static void writeApk(File file, int otherId, String channelJson) throws Exception {
        // Id-value pairs are written back to back, first the other block and then the optional
        // channel block.
        ByteArrayOutputStream pairs = new ByteArrayOutputStream();
        pair(pairs, otherId, new byte[]{1, 2, 3});
        if (channelJson != null) {
            pair(pairs, 0x71777777, channelJson.getBytes("UTF-8"));
        }
        // The block size counts the pairs, the trailing 8-byte size and the 16-byte magic, but not
        // the leading size field: with no channel, the 15-byte other pair gives 15 + 24 = 39.
        long size = pairs.size() + 24;
        // Leading size field, block body and the 22-byte end record: 8 + 39 + 22 = 69 bytes in the
        // no-channel case.
        ByteBuffer out = ByteBuffer.allocate((int) size + 8 + 22).order(ByteOrder.LITTLE_ENDIAN);
        // The size appears both before and after the pairs, and the signing-block magic closes the
        // block, little-endian as the APK format requires.
        out.putLong(size).put(pairs.toByteArray()).putLong(size).put("APK Sig Block 42".getBytes("US-ASCII"));
        // End-of-central-directory record: signature, both disk numbers 0, no entries, central
        // directory size 0, its offset size + 8 (just past the signing block), comment length 0;
        // readers locate the signing block directly before that offset.
        out.putInt(0x06054b50).putInt(0).putShort((short) 0).putShort((short) 0).putInt(0).putInt((int) size + 8).putShort((short) 0);
        try (FileOutputStream f = new FileOutputStream(file)) {
            f.write(out.array());
        }
    }

    private static void pair(ByteArrayOutputStream out, int id, byte[] value) {
        // Each pair has an 8-byte length covering the 4-byte id plus the value, then the id and
        // the value; a 3-byte value gives length 7 and a 15-byte pair.
        ByteBuffer b = ByteBuffer.allocate(12 + value.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putLong(4 + value.length).putInt(id).put(value);
        out.write(b.array(), 0, b.capacity());
    }
}
