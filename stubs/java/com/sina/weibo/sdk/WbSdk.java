package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * Stand-in for the Weibo SDK's entry point (com.sina.weibo.sdk.WbSdk), which no registry serves.
 * Weibo's services are not rebuilt: the Weibo client counts as not installed.
 */
public class WbSdk {

    public static void install(Context context, AuthInfo authInfo) {
    }

    public static boolean isWbInstall(Context context) {
        return false;
    }
}
