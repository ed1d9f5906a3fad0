package com.cyralin.eastfirst.utils;

import android.app.Activity;

/**
 * 页面关闭时的处理
 */
public class ActivityUtils {

    /**
     * 页面 finish 之后调用：关掉的是最后一个页面时回到首页
     */
    public static void onActivityFinish(Activity activity) {
        if (AppSettings.getInstance().getActivityCount() <= 1) {
            ActivityUtils2.backToMain(activity);
        }
    }
}
