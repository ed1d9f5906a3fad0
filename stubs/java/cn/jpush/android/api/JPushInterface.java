package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * Stand-in for the JPush Android client (cn.jpush.android.api.JPushInterface), which no registry
 * serves (Maven's io.github.jpush:jiguang-sdk is JPush's server-side REST client). No push service is
 * reached: only whether push is stopped is kept; tags and alias would matter only to that service.
 */
public class JPushInterface {

    private static boolean stopped;

    public static void init(Context context) {
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }
}
