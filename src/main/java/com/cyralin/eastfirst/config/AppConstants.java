package com.cyralin.eastfirst.config;

/**
 * 服务器接口地址等常量，地址都建立在 {@link ServerConfig#BASE_URL} 上
 */
public class AppConstants {

    // 打赏：作者信息、订阅、下单、支付结果、我的打赏、打赏动态
    public static final String rewardCentreUrl = ServerConfig.BASE_URL + "reward/centre";
    public static final String rewardSubscribeUrl = ServerConfig.BASE_URL + "reward/subscribe";
    public static final String rewardOrderUrl = ServerConfig.BASE_URL + "reward/order";
    public static final String rewardPayUrl = ServerConfig.BASE_URL + "reward/pay";
    public static final String rewardRecordsUrl = ServerConfig.BASE_URL + "reward/records";
    public static final String rewardDynamicsUrl = ServerConfig.BASE_URL + "reward/dynamics";
}
