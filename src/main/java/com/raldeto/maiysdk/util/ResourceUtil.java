/*
 * Finds resource ids by name with getIdentifier; each typed method only fixes the resource type.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;

/**
 * 按名称查找资源 id（SDK 不直接使用 R）
 */
public class ResourceUtil {

    private static int get(Context context, String name, String type) {
        // Searches the package of context.getPackageName(). It returns 0 when nothing matches,
        // rather than throwing.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getMipapId(Context context, String name) {
        return get(context, name, "mipmap");
    }

    public static int getColorId(Context context, String name) {
        return get(context, name, "color");
    }

    public static int getDrawableId(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return get(context, name, "style");
    }
}
