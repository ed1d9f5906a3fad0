/*
 * Static helpers that read screen size, app version, device id and notification setting through
 * the given context. It also has pure string helpers: an MD5 file name for a URL and a base-36
 * invite code for a numeric account id.
 */
package com.cyralin.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 屏幕、设备和应用信息
 */
public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package yields an empty string, never null.
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 系统设置里本应用的通知是否打开
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 小米手机（MIUI）
     */
    public static boolean isMiui(Context context) {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 下载地址对应的文件名：地址的 MD5（十六进制，不含 "."）
     */
    public static String toFileName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            // BigInteger drops leading zero bytes, so %032x pads back to 32 hex digits; signum 1
            // keeps the value non-negative.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // The fallback is the decimal hash code, which can be negative and then starts with a
            // minus sign.
            return String.valueOf(url.hashCode());
        }
    }

    /**
     * 邀请码：数字账号 accid 的 36 进制大写形式（Long.parseLong(code, 36) 得回 accid）
     */
    public static String encodeAccid(String accid) {
        // For example, accid "1295" is 35 * 36 + 35, written "zz" and returned as "ZZ". A
        // non-numeric accid throws NumberFormatException.
        return Long.toString(Long.parseLong(accid), 36).toUpperCase();
    }

    /**
     * 分享图片的保存路径
     */
    public static String getShareImagePath(Context context) {
        return new File(context.getFilesDir(), "share_image.png").getAbsolutePath();
    }
}
