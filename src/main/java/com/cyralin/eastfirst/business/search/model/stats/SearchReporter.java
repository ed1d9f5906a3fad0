/*
 * Times one search result page. onPageStart stores a label and a start time in static fields, and
 * onPageEnd reports the label with the elapsed milliseconds appended, so only one page can be
 * timed at a time.
 */
package com.cyralin.eastfirst.business.search.model.stats;

import android.os.SystemClock;

import com.cyralin.eastfirst.utils.statistics.EventReporter;

/**
 * 搜索页停留统计：页面开始到结束的时长
 */
public class SearchReporter {

    private static String pageLabel;
    private static long startTime;

    public static void onPageStart(String url, String title, String source, String position, String channelId) {
        // A second start before an end overwrites the label and the clock, so the first page is
        // never reported.
        pageLabel = channelId + "|" + url + "|" + title + "|" + source + "|" + position;
        startTime = SystemClock.elapsedRealtime();
    }

    public static void onPageEnd() {
        // Because the label is cleared after reporting, a repeated end call, or an end with no
        // start, sends nothing.
        if (pageLabel != null) {
            EventReporter.onEvent("search_page", pageLabel + "|" + (SystemClock.elapsedRealtime() - startTime));
            pageLabel = null;
        }
    }
}
