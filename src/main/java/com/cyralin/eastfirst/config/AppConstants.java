package com.cyralin.eastfirst.config;

/**
 * 服务器接口地址等常量，地址都建立在 {@link ServerConfig#BASE_URL} 上
 */
public class AppConstants {
    // 登录
    public static final String loginAccountUrl = ServerConfig.BASE_URL + "login/account";
    public static final String loginSmsSendUrl = ServerConfig.BASE_URL + "login/sms/send";
    public static final String loginSmsUrl = ServerConfig.BASE_URL + "login/sms/login";
    public static final String loginCaptchaUrl = ServerConfig.BASE_URL + "login/captcha";
    public static final String loginThirdUrl = ServerConfig.BASE_URL + "login/third";
    public static final String resetPasswordUrl = ServerConfig.BASE_URL + "login/password/reset";
    public static final String mineBonusUrl = ServerConfig.BASE_URL + "login/bonus";

    // 广告点击等统计
    public static final String adStatistUrl = ServerConfig.BASE_URL + "ad/statist";
}
