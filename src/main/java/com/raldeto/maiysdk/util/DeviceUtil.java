/*
 * Reads device and app identifiers, mostly straight from android.os.Build; the game id comes from
 * Constants. Several of these feed DataRequestUtil's request headers. saveImageToGallery writes a
 * bitmap as a JPEG through MediaStore.
 */
package com.raldeto.maiysdk.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

public class DeviceUtil {

    public static String getGameId(Context context) {
        // Returns the current Constants.gameid, which is empty until the game sets it.
        return Constants.gameid;
    }

    /**
     * OAID 需要移动安全联盟的 SDK，未接入时为空
     */
    public static String getOaid(Context context) {
        // Always returns empty, so the oaid header is always sent blank.
        return "";
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    /**
     * 设备代号，如 "cepheus"
     */
    public static String getPhoneMode() {
        return Build.DEVICE;
    }

    /**
     * 云闪付区分手机厂商用
     */
    public static String getUPPayBrand() {
        return Build.MANUFACTURER;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 应用版本名
     */
    public static String getVersion(Context context) {
        try {
            // Looks up this app's own package and returns an empty string if it is not found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 图片写入系统相册（MediaStore），Android 10 起放在 Pictures 目录下
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        // Named ml_ plus the current milliseconds, so saves made at different times get different
        // names.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "ml_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH exists only from API 29; older versions use the provider's default
        // location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // insert can return null, and then nothing is written.
        if (uri == null) {
            return;
        }
        // try-with-resources closes the stream; JPEG quality is 100. An IOException is only
        // logged, and the caller gets no sign of failure.
        try (OutputStream out = resolver.openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
