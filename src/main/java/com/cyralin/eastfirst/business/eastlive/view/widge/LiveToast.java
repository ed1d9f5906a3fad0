/*
 * Short-duration toast helpers for the live room: show uses the default position, while showHint
 * centres the toast with zero offsets.
 */
package com.cyralin.eastfirst.business.eastlive.view.widge;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 直播间提示
 */
public class LiveToast {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 屏幕中间的输入提示
     */
    public static void showHint(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
