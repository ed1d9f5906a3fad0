/*
 * Glide module whose applyOptions makes Glide keep its request in the view tag keyed by glide_tag,
 * not in the view's plain tag. registerComponents adds nothing.
 */
package com.cyralin.common.imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;

import cn.com.xkb.toutiao.R;

/**
 * Glide 把请求记在自己的 tag id 下，控件的 setTag 留给页面使用（如直播间礼物条目的头像记着显示时间）
 */
public class GlideTagModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        ViewTarget.setTagId(R.id.glide_tag);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
