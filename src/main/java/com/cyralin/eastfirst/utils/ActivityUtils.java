/*
 * Helpers for closing pages and getting back to the main screen, using the page count kept by
 * AppSettings.
 */
package com.cyralin.eastfirst.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyralin.eastfirst.common.view.activity.MainActivity;

/**
 * 关闭页面
 */
public class ActivityUtils {

    /**
     * 页面 finish 之后调用：关掉的是最后一个页面时回到首页
     */
    public static void onActivityFinish(Activity activity) {
        // A count of 0 or 1 means at most this page is still tracked, so without this step the
        // user would drop out of the app instead of landing on the main screen.
        if (AppSettings.getInstance().getActivityCount() <= 1) {
            backToMain(activity);
        }
    }

    /**
     * 关闭当前页面
     */
    public static void finishActivity(Context context) {
        // A non-Activity context is silently ignored.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * 关闭首页之上的所有页面，回到首页
     */
    public static void backToMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP finishes every page above an existing MainActivity, and SINGLE_TOP hands the
        // intent to that same instance instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
