/*
 * Applies one fixed accent color, parsed from THEME_COLOR on each call, to text, backgrounds and
 * icons. Backgrounds are GradientDrawables, either solid or outlined pills, plus a switch button
 * rounded only on its outer side.
 */
package com.raldeto.maiysdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * SDK 主题色（按钮、文字、图标着色）
 */
public class SetThemeColorUtil {
    private static final String THEME_COLOR = "#F4692B";

    public static String getThemeColorStr(Context context) {
        return THEME_COLOR;
    }

    public static int getThemeColor16(Context context) {
        // parseColor turns the #RRGGBB string into an opaque ARGB int.
        return Color.parseColor(THEME_COLOR);
    }

    public static void setTextThemeColor(Context context, TextView textView) {
        textView.setTextColor(getThemeColor16(context));
    }

    /**
     * 主题色实心胶囊背景（正方形时为圆）
     */
    public static void setCircle(Context context, View view) {
        GradientDrawable drawable = new GradientDrawable();
        // A 100 dp radius is larger than half of most view heights, so the ends come out fully
        // round.
        drawable.setCornerRadius(DisplayUtil.dip2px(context, 100));
        drawable.setColor(getThemeColor16(context));
        view.setBackground(drawable);
    }

    /**
     * 主题色描边胶囊背景
     */
    public static void setHollowCircle(Context context, TextView textView) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DisplayUtil.dip2px(context, 100));
        drawable.setColor(Color.TRANSPARENT);
        // A transparent fill with a 1 dp theme-colored stroke.
        drawable.setStroke(DisplayUtil.dip2px(context, 1), getThemeColor16(context));
        textView.setBackground(drawable);
    }

    public static void setRightIcon(Context context, ImageView imageView) {
        // setColorFilter(int) tints the whole image with the default SRC_ATOP mode.
        imageView.setColorFilter(getThemeColor16(context));
    }

    /**
     * 聊天小窗拖动图标改为主题色（xianshi 换回白色图标时着色随之去掉）
     */
    public static void setChatIcon(Context context, ImageView imageView) {
        // mutate() gives this drawable its own state, so the filter does not tint other users of
        // the same resource.
        Drawable drawable = context.getResources().getDrawable(ResourceUtil.getMipapId(context, "ml_chat_draggable_w")).mutate();
        // SRC_IN keeps the icon's alpha shape and fills it with the theme color.
        drawable.setColorFilter(getThemeColor16(context), PorterDuff.Mode.SRC_IN);
        imageView.setImageDrawable(drawable);
    }

    /**
     * 横屏切换按钮：主题色背景，外侧圆角（面板在右时按钮在面板左边）
     */
    public static void setActivitySwitch(Activity activity, ImageView imageView, boolean position) {
        float r = DisplayUtil.dip2px(activity, 12);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getThemeColor16(activity));
        // Radii come in pairs for top-left, top-right, bottom-right and bottom-left. true rounds
        // the two left corners; false rounds the two right ones.
        drawable.setCornerRadii(position ? new float[]{r, r, 0, 0, 0, 0, r, r} : new float[]{0, 0, r, r, r, r, 0, 0});
        imageView.setBackground(drawable);
    }

    /**
     * 加载中的旋转圆环（res/drawable/ml_loading.xml）
     */
    public static Drawable getLoadingDrawable(Context context) {
        return context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "ml_loading"));
    }
}
