/*
 * Static helpers that show Android toasts from a string or a resource id. One variant can centre
 * the toast on screen, and another picks the live or replay mobile-data message.
 */
package com.cyralin.eastfirst.common.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import cn.com.xkb.toutiao.R;

/**
 * 提示
 */
public class MToast {

    public static Toast makeText(Context context, String text, int duration) {
        // Any duration other than LENGTH_LONG becomes LENGTH_SHORT. For example, 5000 gives a
        // short toast.
        return Toast.makeText(context, text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text, int duration) {
        makeText(context, text, duration).show();
    }

    public static void showToast(Context context, int resId, int duration) {
        showToast(context, context.getString(resId), duration);
    }

    /**
     * 移动网络下播放的流量提示
     *
     * @param liveStatus 0 直播，其他为回放
     */
    public static void showToastLive(Context context, int liveStatus) {
        showToast(context, liveStatus == 0 ? R.string.room_mobile_live : R.string.room_mobile_vod, Toast.LENGTH_LONG);
    }

    /**
     * @param center 是否显示在屏幕中间
     */
    public static void showToast(Context context, int resId, int duration, boolean center) {
        // makeText is used here instead of showToast so that gravity can be set before the toast
        // is shown.
        Toast toast = makeText(context, context.getString(resId), duration);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
