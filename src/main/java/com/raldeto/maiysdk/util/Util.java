/*
 * Static helpers that read app settings: the API base address from manifest meta-data, version
 * numbers from the package manager, and the channel and app id from Constants.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Util {

    /**
     * 接口地址：清单中 meta-data "ML_API" 的值，以 / 结尾
     */
    public static String getApi(Context context) {
        try {
            // GET_META_DATA is needed for metaData to be filled in; a value such as "api/v1" comes
            // back as "api/v1/", and a package that is not found gives an empty string.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String api = info.metaData.getString("ML_API");
            return api.endsWith("/") ? api : api + "/";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getChannel(Context context) {
        return Constants.channel;
    }

    public static String getAppId(Context context) {
        return Constants.appid;
    }

    public static String getUpdateVersion(Context context) {
        return getVersionCode(context, context.getPackageName()) + "";
    }

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    /**
     * Gives 0 when no package with this name is found.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
