package com.cyralin.eastfirst.common.data.local.cache.manager;

import android.content.Context;

/**
 * 用户数据的本地缓存（保存在 "user_cache" 偏好里）
 */
public class UserCacheManager {

    private static UserCacheManager instance;

    private final Context mContext;

    private UserCacheManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized UserCacheManager getInstance(Context context) {
        if (instance == null || instance.mContext != context.getApplicationContext()) {
            instance = new UserCacheManager(context);
        }
        return instance;
    }

    public void clear() {
        mContext.getSharedPreferences("user_cache", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
