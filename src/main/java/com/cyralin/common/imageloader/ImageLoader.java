/*
 * Thin wrappers that start a Glide load of a URL into an ImageView. The request follows the
 * lifecycle of the given context, and the overloads differ only in placeholder, error image and
 * animation.
 */
package com.cyralin.common.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import cn.com.xkb.toutiao.R;

/**
 * 网络图片加载（Glide）
 */
public class ImageLoader {

    public static void loadImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 加载中和加载失败时显示 defaultRes
     */
    public static void loadImage(Context context, ImageView imageView, String url, int defaultRes) {
        Glide.with(context).load(url).placeholder(defaultRes).error(defaultRes).into(imageView);
    }

    /**
     * 头像：圆形控件不支持渐显动画，所以不用动画；没有图片时显示默认头像
     */
    public static void loadAvatarImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default)
                .dontAnimate().into(imageView);
    }
}
