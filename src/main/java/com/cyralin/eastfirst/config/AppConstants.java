package com.cyralin.eastfirst.config;

/**
 * 服务器接口地址等常量，地址都建立在 {@link ServerConfig#BASE_URL} 上
 */
public class AppConstants {

    // 广告点击等统计
    public static final String adStatistUrl = ServerConfig.BASE_URL + "ad/statist";

    // 设置页：总显示“绑定社交账号”行；显示用户协议
    public static boolean showBindSocialAccount = false;
    public static boolean showUserAgreement = true;

    // 推送分组标签
    public static final String pushTagUrl = ServerConfig.BASE_URL + "push/tag";

    // 检查更新
    public static final String updateCheckUrl = ServerConfig.BASE_URL + "update/check";

    // 修改密码：发送验证码、设置新密码
    public static final String resetPwdCodeUrl = ServerConfig.BASE_URL + "user/pwd/code";
    public static final String resetPwdUrl = ServerConfig.BASE_URL + "user/pwd/reset";
}
