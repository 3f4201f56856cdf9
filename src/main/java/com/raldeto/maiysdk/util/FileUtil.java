package com.raldeto.maiysdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;

import java.io.File;

public class FileUtil {

    /**
     * 打开系统安装界面安装 apk。SDK 没有 FileProvider，
     * 放宽 StrictMode 的 VmPolicy，Android 7.0 起才能把 file:// 交给安装器
     */
    public static void installApk(Context context, File file) {
        // Replaces the VM policy for the whole process with an empty one, which stays in force
        // after this call.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK lets a context that is not an Activity start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
