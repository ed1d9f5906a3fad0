/*
 * Writes one info-level log line, appending extra after a space only when extra is neither null
 * nor empty.
 */
package com.cyralin.eastfirst.common.domain.interactor.helper;

import android.util.Log;

/**
 * 行为日志
 */
public class LogHelper {

    public static void log(String tag, String message, String extra) {
        Log.i(tag, extra == null || extra.isEmpty() ? message : message + " " + extra);
    }
}
