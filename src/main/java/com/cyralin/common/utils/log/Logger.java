/*
 * Writes debug messages under one fixed tag; a null message logs as "null".
 */
package com.cyralin.common.utils.log;

import android.util.Log;

/**
 * 调试日志
 */
public class Logger {

    private static final String TAG = "Logger";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
