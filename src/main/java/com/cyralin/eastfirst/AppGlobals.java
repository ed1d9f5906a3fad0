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

    // 调试版本：不检查更新
    public static boolean debugMode;

    // 启动初始化已完成
    public static boolean initDone;
}
