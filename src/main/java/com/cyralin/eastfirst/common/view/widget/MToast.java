package com.cyralin.eastfirst.common.view.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class MToast {

    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text, int duration) {
        makeText(context, text, duration).show();
    }

    public static void showToast(Context context, int resId, int duration) {
        showToast(context, context.getString(resId), duration);
    }

    /**
     * @param center 是否显示在屏幕中间
     */
    public static void showToast(Context context, int resId, int duration, boolean center) {
        Toast toast = makeText(context, context.getString(resId), duration);
        if (center) {
            toast.setGravity(android.view.Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
