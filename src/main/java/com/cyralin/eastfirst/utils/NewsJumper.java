/*
 * Opens news or ad links in the in-app web page; every overload ignores its extra arguments and
 * passes only the URL on.
 */
package com.cyralin.eastfirst.utils;

import android.content.Context;
import android.content.Intent;

import com.cyralin.eastfirst.business.hotnews.data.model.TopNewsInfo;

/**
 * 外部链接和广告打开新闻
 */
public class NewsJumper {

    public static void jump(Context context, TopNewsInfo info, Intent intent, boolean position) {
        // The intent and position arguments are not used.
        NewsNavigator.openUrl(context, info.getUrl());
    }

    public static void jump(Context context, TopNewsInfo info, Intent intent, boolean position, int newsType) {
        NewsNavigator.openUrl(context, info.getUrl());
    }

    public static void openAdUrl(Context context, String url, TopNewsInfo info, String type, String from) {
        // The info, type and from arguments are not used, so ad opens are neither recorded in
        // history nor tracked here.
        NewsNavigator.openUrl(context, url);
    }
}
