package com.cyralin.eastfirst.config;

/**
 * EventBus 事件
 */
public class EventCodes {

    // 关闭阅读历史，回到新闻列表
    public static final String CLOSE_HISTORY = "close_history";
}
