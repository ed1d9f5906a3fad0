/*
 * Subscribes to and unsubscribes from push topics, and unregisters from push, through the MiPush
 * client.
 */
package com.cyralin.eastfirst.utils;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 小米推送：按主题订阅与退订
 */
public class MiPushHelper {

    public static void subscribeTopic(Context context, String topic) {
        // Passes null as the category argument.
        MiPushClient.subscribe(context, topic, null);
    }

    public static void unsubscribeTopic(Context context, String topic) {
        MiPushClient.unsubscribe(context, topic, null);
    }

    public static void unregisterPush(Context context) {
        MiPushClient.unregisterPush(context);
    }
}
