/*
 * Loads a URL into an ImageView with Glide; each public method only picks the RequestOptions. The
 * choices are center crop with rounded corners, a circle, or corners without a crop. options turns
 * the placeholder resource into a Drawable used for both the loading and error states. load ties
 * every request to the given context.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide 加载网络图片：圆形、圆角
 */
public class ImageLoaderUtils {

    /**
     * 圆角 10dp，居中裁剪
     */
    public static void displayCorners(Context context, ImageView imageView, String url, int placeholder) {
        // Order matters: the image is cropped to the view first, then rounded, so the 10 dp
        // corners sit on the image as shown.
        load(context, imageView, url, options(context, placeholder).transform(new CenterCrop(), new RoundedCorners(DisplayUtil.dip2px(context, 10))));
    }

    /**
     * 圆形（头像、图标）
     */
    public static void displayRound(Context context, ImageView imageView, String url, int placeholder) {
        load(context, imageView, url, options(context, placeholder).circleCrop());
    }

    public static void displayRounds(Context context, ImageView imageView, String url) {
        // No placeholder or error image; the corners are 6 dp.
        load(context, imageView, url, new RequestOptions().transform(new CenterCrop(), new RoundedCorners(DisplayUtil.dip2px(context, 6))));
    }

    /**
     * 圆角 radius dp，居中裁剪
     */
    public static void displayRounds(Context context, ImageView imageView, String url, int placeholder, int radius) {
        // radius is in dp, e.g. 8 becomes 8 × density px.
        load(context, imageView, url, options(context, placeholder).transform(new CenterCrop(), new RoundedCorners(DisplayUtil.dip2px(context, radius))));
    }

    /**
     * 圆角 10dp，不裁剪（横幅按原比例显示）
     */
    public static void displayRoundNoCrop(Context context, ImageView imageView, String url, int placeholder) {
        // Only RoundedCorners is applied, so the image keeps its aspect ratio.
        load(context, imageView, url, options(context, placeholder).transform(new RoundedCorners(DisplayUtil.dip2px(context, 10))));
    }

    /** 占位图以 Drawable 传入（按资源 id 加载时 Glide 需要 appcompat） */
    private static RequestOptions options(Context context, int placeholder) {
        // placeholder must be a valid drawable id, or getDrawable throws.
        android.graphics.drawable.Drawable drawable = context.getResources().getDrawable(placeholder);
        return new RequestOptions().placeholder(drawable).error(drawable);
    }

    private static void load(Context context, ImageView imageView, String url, RequestOptions options) {
        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}
