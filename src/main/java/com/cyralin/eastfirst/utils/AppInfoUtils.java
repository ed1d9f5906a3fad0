/*
 * Device and app details, all read through the application context that ToastUtils finds.
 */
package com.cyralin.eastfirst.utils;

import com.cyralin.common.utils.DisplayUtils;

/**
 * 本机与应用的信息
 */
public class AppInfoUtils {

    /**
     * 推送分组用的设备别名：本机的 Android ID
     */
    public static String getSubAlias() {
        // The value depends on what DisplayUtils returns for this context.
        return DisplayUtils.getDeviceId(ToastUtils.getContext());
    }

    public static String getAppVersion() {
        return DisplayUtils.getVersionName(ToastUtils.getContext());
    }
}
