package com.cyralin.eastfirst.config;

/**
 * 服务器接口地址等常量，地址都建立在 {@link ServerConfig#BASE_URL} 上
 */
public class AppConstants {
    // 直播弹幕（聊天）服务地址
    public static final String CHAT_SERVER = ServerConfig.BASE_URL;

    // 广告点击等统计
    public static final String adStatistUrl = ServerConfig.BASE_URL + "ad/statist";
}
