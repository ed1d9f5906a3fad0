/*
 * Stores the given titledisplay value under the preference key "titledisplay" through PrefUtils,
 * overwriting any earlier value.
 */
package com.cyralin.eastfirst.business.newsstream.view.helper;

import android.content.Context;

import com.cyralin.common.utils.prefs.PrefUtils;

/**
 * 新闻页标题栏的显示方式（titledisplay）：打开新闻时记下，新闻页按它显示标题栏
 */
public class TitleDisplayHelper {

    public static void handleTitleDisplay(Context context, String titledisplay) {
        PrefUtils.putString(context, "titledisplay", titledisplay);
    }
}
