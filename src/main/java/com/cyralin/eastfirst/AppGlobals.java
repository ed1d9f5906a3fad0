package com.cyralin.eastfirst;

import android.app.Activity;

/**
 * 全局运行状态
 */
public class AppGlobals {

    // 夜间模式
    public static boolean nightMode;

    // 当前显示的页面
    public static Activity topActivity;
}
