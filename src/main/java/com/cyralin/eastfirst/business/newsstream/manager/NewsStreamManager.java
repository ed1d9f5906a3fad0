/*
 * Process-wide singleton whose reset call wipes every entry in the "news_stream" preferences file.
 */
package com.cyralin.eastfirst.business.newsstream.manager;

import android.content.Context;

import com.cyralin.eastfirst.utils.ToastUtils;

/**
 * 首页新闻流的刷新位置（保存在 "news_stream" 偏好里）
 */
public class NewsStreamManager {

    private static final NewsStreamManager instance = new NewsStreamManager();

    public static NewsStreamManager getInstance() {
        return instance;
    }

    /**
     * 忘记各频道的刷新位置，新闻流重新加载
     */
    public void reset() {
        // commit writes synchronously and blocks until the file is written. The context comes from
        // ToastUtils rather than from the caller.
        ToastUtils.getContext().getSharedPreferences("news_stream", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
