/*
 * An eagerly created singleton whose clear removes every entry from the private "message"
 * preferences file, using the context held by ToastUtils.
 */
package com.cyralin.eastfirst.business.message.manager;

import android.content.Context;

import com.cyralin.eastfirst.utils.ToastUtils;

/**
 * 当前用户的消息（保存在 "message" 偏好里）
 */
public class MessageManager {

    private static final MessageManager instance = new MessageManager();

    public static MessageManager getInstance() {
        return instance;
    }

    /**
     * 退出登录时清除消息
     */
    public void clear() {
        // commit writes synchronously on the calling thread before returning.
        ToastUtils.getContext().getSharedPreferences("message", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
