/*
 * Reports events by writing them to the debug log.
 */
package com.cyralin.eastfirst.utils.statistics;

import android.util.Log;

/**
 * 事件统计：把事件交给统计日志
 */
public class EventReporter {

    private static final String TAG = "EventReporter";

    /**
     * @param eventId 事件编号
     * @param label   附加信息，可为空
     */
    public static void onEvent(String eventId, String label) {
        // Event "e1" with label "x" is logged as "e1:x"; a null label logs just "e1".
        Log.d(TAG, eventId + (label == null ? "" : ":" + label));
    }
}
