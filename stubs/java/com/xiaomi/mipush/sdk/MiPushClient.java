package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Xiaomi Push SDK's client (com.xiaomi.mipush.sdk.MiPushClient), which no registry
 * serves. No push service is reached: the topics the app subscribes are only kept here, in memory.
 */
public class MiPushClient {

    private static final Set<String> topics = new LinkedHashSet<>();

    public static synchronized void subscribe(Context context, String topic, String category) {
        topics.add(topic);
    }

    public static synchronized void unsubscribe(Context context, String topic, String category) {
        topics.remove(topic);
    }

    public static synchronized void unregisterPush(Context context) {
        topics.clear();
    }

    public static synchronized List<String> getAllTopic(Context context) {
        return new ArrayList<>(topics);
    }
}
