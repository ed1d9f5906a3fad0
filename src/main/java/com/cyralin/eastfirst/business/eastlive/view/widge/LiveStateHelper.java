/*
 * Stores a boolean preference under "live_paused"; each call overwrites the previous value.
 */
package com.cyralin.eastfirst.business.eastlive.view.widge;

import android.content.Context;

import com.cyralin.common.utils.prefs.PrefUtils;

/**
 * 直播播放状态
 */
public class LiveStateHelper {

    /**
     * 记下播放是否因页面暂停而暂停
     */
    public static void setPaused(Context context, boolean paused) {
        PrefUtils.putBoolean(context, "live_paused", paused);
    }
}
