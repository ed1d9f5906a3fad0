package com.cyralin.eastfirst.utils;

import android.content.Context;

/**
 * 界面工具：应用上下文、尺寸换算、提示
 */
public class ToastUtils {

    /**
     * 应用上下文
     */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * dp 转 px
     */
    public static int dp(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
