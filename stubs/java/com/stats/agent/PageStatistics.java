package com.stats.agent;

import android.content.Context;

/**
 * Stand-in for the page-statistics SDK (com.stats.agent), which no registry serves.
 * A statistics service: it takes the page calls and records nothing the app reads back.
 */
public class PageStatistics {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
