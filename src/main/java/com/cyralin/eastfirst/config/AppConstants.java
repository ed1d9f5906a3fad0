package com.cyralin.eastfirst.config;

/**
 * 服务器接口地址等常量，地址都建立在 {@link ServerConfig#BASE_URL} 上
 */
public class AppConstants {

    // 频道列表（全部频道与默认选择、地方频道）
    public static final String channelListUrl = ServerConfig.BASE_URL + "channel/list";
    // 订阅栏目的新闻，分页
    public static final String subscribeNewsUrl = ServerConfig.BASE_URL + "subscribe/news";
    // 订阅领奖励
    public static final String subscribeBonusUrl = ServerConfig.BASE_URL + "subscribe/bonus";
    // 订阅、退订记录
    public static final String CHANNEL_SUBSCRIBE_LOG = ServerConfig.BASE_URL + "subscribe/log";
    // 广告点击等统计
    public static final String adStatistUrl = ServerConfig.BASE_URL + "ad/statist";
}
