/*
 * Converts dp to pixels, reads screen and system bar sizes, hides the system bars, and saves a
 * downloaded image to the gallery. Every dp overload ends in dip2px(Context, float). Screen sizes
 * come from the resource DisplayMetrics, except getScreenHeights, which uses the display's real
 * metrics.
 */
package com.raldeto.maiysdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.bumptech.glide.Glide;

public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 10 dp at density 2.75
        // is 27.5 + 0.5 = 28 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The same conversion with the arguments swapped.
     */
    public static int dip2px(float dpValue, Context context) {
        return dip2px(context, dpValue);
    }

    /**
     * The int overloads widen to float and delegate.
     */
    public static int dp2px(Context context, int dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dpToPx(Context context, int dpValue) {
        return dip2px(context, dpValue);
    }

    /**
     * 可用区域宽高（不含导航栏）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 屏幕真实高度（含状态栏、导航栏），用于计算软键盘高度
     */
    public static int getScreenHeights(Context context) {
        // Real metrics include the system bars, so the result can be larger than getScreenHeight.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimen(context, "navigation_bar_height");
    }

    private static int getSystemDimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the platform has no dimen of that name, and then the method
        // returns 0 instead of throwing.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * 隐藏状态栏和导航栏（沉浸式，滑动边缘临时显示）
     */
    public static void hideNavigationBar(Activity activity) {
        // Replaces all earlier system UI flags on the decor view rather than adding to them.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * 下载图片并保存到相册，在子线程调用
     */
    public static void saveImage(Context context, String url) {
        try {
            // get() blocks until the download finishes. The application context keeps the request
            // free of any Activity lifecycle, and a failed download or save is only logged.
            Bitmap bitmap = Glide.with(context.getApplicationContext()).asBitmap().load(url).submit().get();
            DeviceUtil.saveImageToGallery(context, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
