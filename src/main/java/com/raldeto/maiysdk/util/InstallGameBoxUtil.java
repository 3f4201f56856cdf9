/*
 * Checks whether the game box app recorded by DataUtil is installed. When asked to install it, it
 * either installs an APK already in the public Downloads folder, or downloads one through
 * DownloadManager and starts the installer when that download completes. The auto-install path
 * stores its download id in the static currentDownloadId and registers one static broadcast
 * receiver. That receiver compares each completion broadcast with the stored id before it resolves
 * the file URI and sends the install intent. Failures are logged, and some are also shown as
 * toasts.
 */
package com.raldeto.maiysdk.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.GameBoxBean;
import com.raldeto.maiysdk.net.DataUtil;

import java.io.File;

public class InstallGameBoxUtil {
    public static boolean isInstalledGameBox(Context context) {
        GameBoxBean bean = DataUtil.getGameBox(context);
        // Having no stored game box info counts as not installed.
        if (bean == null) return false;
        return isAppInstalled(context, bean.getPackageName());
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (StringUtil.isEmpty(packageName)) {
            return false;
        }
        try {
            // Only whether NameNotFoundException is thrown matters; the returned package info is
            // not used.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void installGameBox(Context context, String url, GameBoxBean bean) {
        String apkName;
        // With channel "c1" and version "2.0" this suffix is "_c1_2.0", so an agent flag outside
        // 0–5 yields "default_c1_2.0.apk".
        String gameBoxVersionName = "_" + Util.getChannel(context) + "_" + bean.getVersion();
        // 按渠道标识区分安装包名
        switch (DataUtil.getAgentFlag(context)) {
            case 0:
                apkName = "miluBox" + gameBoxVersionName + ".apk";
                break;
            case 1:
                apkName = "52wanBox" + gameBoxVersionName + ".apk";
                break;
            case 2:
                apkName = "heiguBox" + gameBoxVersionName + ".apk";
                break;
            case 3:
                apkName = "huiZhuaBox" + gameBoxVersionName + ".apk";
                break;
            case 4:
                apkName = "lingLingWuBox" + gameBoxVersionName + ".apk";
                break;
            case 5:
                apkName = "lingLingYiBox" + gameBoxVersionName + ".apk";
                break;
            default:
                apkName = "default" + gameBoxVersionName + ".apk";
                break;
        }

        // 完整文件路径
        File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), apkName);

        // The name carries the channel and version, so a file already in Downloads under the same
        // name is installed instead of being downloaded again.
        if (apkFile.exists()) {
            // 如果已存在，直接安装
            FileUtil.installApk(context, apkFile);
        } else {
            // 如果不存在，触发下载安装
            Toast.makeText(context, "下载中，请到下载管理中查看进度", Toast.LENGTH_SHORT).show();
            // The download runs on the activity held by MaiySDKManager rather than on the passed
            // context, and that activity is also where the completion receiver gets registered on
            // first use.
            startDownloadWithAutoInstall(MaiySDKManager.getInstance(context).getActivity(), apkName, url);
        }
    }

    /**
     * 开始下载文件
     */
    private static void startDownload(Context context, String apkName, String url) {

        // 创建下载请求
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        // 设置文件保存路径（下载目录）
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);

        // 下载中及下载完成后显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // Unlike startDownloadWithAutoInstall, this path discards the enqueue id and leaves
        // currentDownloadId untouched, so the completion receiver does not install this download.
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE); // 获取DownloadManager实例
        if (downloadManager != null) {
            downloadManager.enqueue(request); // 将下载任务加入队列
        }
    }

    // 当前下载任务ID及下载完成广播接收器
    private static long currentDownloadId = -1;
    /**
     * currentDownloadId starts at -1, and each new enqueue overwrites it, so only the latest
     * auto-install download triggers an install.
     */
    private static BroadcastReceiver downloadCompleteReceiver;

    /**
     * 开始下载文件并自动安装APK
     */
    private static void startDownloadWithAutoInstall(Context context, String apkName, String url) {

        try {
            // 检查参数有效性
            if (context == null || TextUtils.isEmpty(apkName) || TextUtils.isEmpty(url)) {
                Log.e("DownloadManager", "Invalid parameters for download");
                return;
            }

            // 注册下载完成广播接收器
            registerDownloadReceiver(context);

            // 创建下载请求
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // 设置文件保存路径（下载目录）
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
            // 下载中及下载完成后显示通知
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // 允许Wi-Fi和移动网络下载
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            // 设置下载文件标题
            request.setTitle(apkName);
            // 设置下载描述
            request.setDescription("正在下载...");
            // 设置文件类型
            if (apkName.endsWith(".apk")) {
                request.setMimeType("application/vnd.android.package-archive");
            }
            // 在系统下载管理中显示
            request.setVisibleInDownloadsUi(true);

            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE); // 获取DownloadManager实例
            if (downloadManager != null) {
                // The completion receiver compares broadcasts against this id; if enqueue throws,
                // currentDownloadId keeps its previous value.
                currentDownloadId = downloadManager.enqueue(request); // 将下载任务加入队列并获取下载ID
                Log.d("DownloadManager", "Download started with ID: " + currentDownloadId);
            } else {
                Log.e("DownloadManager", "DownloadManager service is not available");
            }

        } catch (Exception e) {
            Log.e("DownloadManager", "Download failed: " + e.getMessage());
            Toast.makeText(context, "下载失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 注册下载完成广播接收器
     */
    private static void registerDownloadReceiver(Context context) {
        // Because the static field stays set, the receiver remains bound to the first context
        // passed in, and later calls reuse it.
        if (downloadCompleteReceiver != null) {
            return; // 已经注册过了
        }

        downloadCompleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    // Completions of any other download are ignored, including downloads started
                    // by startDownload.
                    if (downloadId == currentDownloadId) {
                        Log.d("DownloadManager", "Download completed, starting installation...");
                        // The installer is started from the context the broadcast was delivered
                        // to.
                        installApk(context, downloadId);
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.registerReceiver(downloadCompleteReceiver, filter);
    }

    /**
     * 安装APK文件
     */
    private static void installApk(Context context, long downloadId) {
        try {

            // 获取DownloadManager实例
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (downloadManager == null) {
                Log.e("DownloadManager", "DownloadManager is null");
                return;
            }

            // 通过下载ID获取文件URI
            Uri downloadedFile = downloadManager.getUriForDownloadedFile(downloadId);
            if (downloadedFile == null) {
                Log.e("DownloadManager", "Downloaded file URI is null");
                return;
            }

            // 创建安装Intent
            Intent installIntent = new Intent(Intent.ACTION_VIEW);

            // 根据Android版本设置不同的标志
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Android 7.0及以上版本设置URI读取权限
                installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // setFlags replaces earlier flags, so on API 24 and above only the read grant is
                // set here, and below that only FLAG_ACTIVITY_NEW_TASK. The read grant is then
                // added in both cases.
                installIntent.setDataAndType(downloadedFile, "application/vnd.android.package-archive");
            } else {
                // Android 7.0以下版本
                installIntent.setDataAndType(downloadedFile, "application/vnd.android.package-archive");
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // 添加临时权限，允许安装程序读取文件
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // 验证Intent能否处理
            if (installIntent.resolveActivity(context.getPackageManager()) != null) {
                // The resolveActivity check means a missing installer produces a toast instead of
                // an ActivityNotFoundException.
                context.startActivity(installIntent);
                Log.d("DownloadManager", "Starting installation...");
            } else {
                Log.e("DownloadManager", "No app can handle the installation intent");
                Toast.makeText(context, "无法找到应用安装程序", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            Log.e("DownloadManager", "Installation failed: " + e.getMessage());
            Toast.makeText(context, "安装失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
