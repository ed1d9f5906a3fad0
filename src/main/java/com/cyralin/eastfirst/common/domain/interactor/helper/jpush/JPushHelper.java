/*
 * Wraps JPush with the application context. startJpush initialises and resumes push and sets the
 * tags to the open and live pair. setCloseTagAndAlias sets them to the close tag alone and deletes
 * the alias, and stopJPush stops push. setTags replaces the whole tag set, and the ints 1, 2 and 3
 * are JPush sequence numbers that tell the asynchronous results apart.
 */
package com.cyralin.eastfirst.common.domain.interactor.helper.jpush;

import android.content.Context;

import com.cyralin.eastfirst.config.AppConfig;

import java.util.Arrays;
import java.util.HashSet;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送：开启、停止，关闭推送时改用关闭标签并清除别名
 */
public class JPushHelper {

    private static JPushHelper instance;

    private final Context mContext;

    private JPushHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized JPushHelper getInstance(Context context) {
        if (instance == null || instance.mContext != context.getApplicationContext()) {
            instance = new JPushHelper(context);
        }
        return instance;
    }

    /**
     * 开启推送，订阅新闻与直播标签
     */
    public void startJpush() {
        JPushInterface.init(mContext);
        JPushInterface.resumePush(mContext);
        JPushInterface.setTags(mContext, 1, new HashSet<>(Arrays.asList(AppConfig.jpTagOpen, AppConfig.jpTagZhibo)));
    }

    public void stopJPush() {
        JPushInterface.stopPush(mContext);
    }

    /**
     * 关闭推送：只留关闭标签，不再按别名推送
     */
    public void setCloseTagAndAlias() {
        JPushInterface.setTags(mContext, 2, new HashSet<>(Arrays.asList(AppConfig.jpTagClose)));
        JPushInterface.deleteAlias(mContext, 3);
    }
}
