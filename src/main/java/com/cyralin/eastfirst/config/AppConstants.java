/*
 * Endpoint constants built by appending a path to ServerConfig.BASE_URL. BASE_URL comes from a
 * method call, so it is not a compile-time constant and these strings are computed when the class
 * first loads. That means the server setting must be in place before ServerConfig is first
 * touched; changing it later leaves every URL here unchanged. A few flags in the class are plain
 * mutable statics that other code may flip at runtime.
 */
package com.cyralin.eastfirst.config;

/**
 * 服务器接口地址等常量，地址都建立在 {@link ServerConfig#BASE_URL} 上
 */
public class AppConstants {
    // 直播弹幕（聊天）服务地址
    public static final String CHAT_SERVER = ServerConfig.BASE_URL;
    // 登录
    public static final String loginAccountUrl = ServerConfig.BASE_URL + "login/account";
    public static final String loginSmsSendUrl = ServerConfig.BASE_URL + "login/sms/send";
    public static final String loginSmsUrl = ServerConfig.BASE_URL + "login/sms/login";
    public static final String loginCaptchaUrl = ServerConfig.BASE_URL + "login/captcha";
    public static final String loginThirdUrl = ServerConfig.BASE_URL + "login/third";
    public static final String resetPasswordUrl = ServerConfig.BASE_URL + "login/password/reset";
    public static final String resetPasswordCodeUrl = ServerConfig.BASE_URL + "login/password/code";
    /**
     * Sits under the login/ path, although it concerns bonuses rather than signing in.
     */
    public static final String mineBonusUrl = ServerConfig.BASE_URL + "login/bonus";

    // 打赏：作者信息、订阅、下单、支付结果、我的打赏、打赏动态
    public static final String rewardCentreUrl = ServerConfig.BASE_URL + "reward/centre";
    public static final String rewardSubscribeUrl = ServerConfig.BASE_URL + "reward/subscribe";
    public static final String rewardOrderUrl = ServerConfig.BASE_URL + "reward/order";
    public static final String rewardPayUrl = ServerConfig.BASE_URL + "reward/pay";
    public static final String rewardRecordsUrl = ServerConfig.BASE_URL + "reward/records";
    /**
     * All reward calls share the reward/ prefix; an endpoint added here should follow the same
     * pattern.
     */
    public static final String rewardDynamicsUrl = ServerConfig.BASE_URL + "reward/dynamics";
    // 频道列表（全部频道与默认选择、地方频道）
    public static final String channelListUrl = ServerConfig.BASE_URL + "channel/list";
    // 订阅栏目的新闻，分页
    public static final String subscribeNewsUrl = ServerConfig.BASE_URL + "subscribe/news";
    // 订阅领奖励
    public static final String subscribeBonusUrl = ServerConfig.BASE_URL + "subscribe/bonus";
    // 订阅、退订记录
    public static final String CHANNEL_SUBSCRIBE_LOG = ServerConfig.BASE_URL + "subscribe/log";
    // 邀请：是否可填写邀请码、提交邀请码、好友打开的邀请页（后接邀请码）、分享用的图片
    public static final String inviteCheckUrl = ServerConfig.BASE_URL + "invite/check";
    public static final String inviteSubmitUrl = ServerConfig.BASE_URL + "invite/submit";
    /**
     * Ends in "?code=" so callers append the raw invitation code, giving BASE_URL +
     * "invite/share?code=" + code; any code that needs escaping must be encoded first.
     */
    public static final String inviteShareUrl = ServerConfig.BASE_URL + "invite/share?code=";
    /**
     * Points to a static PNG file, not to an API call.
     */
    public static final String shareImageUrl = ServerConfig.BASE_URL + "invite/share_icon.png";
    // 是否查询佣金（邀请好友领现金）状态
    public static boolean checkCommission = true;
    // 偏好：最近打开的推送地址
    public static final String pushUrlKey = "push_url";
    // 广告点击等统计
    public static final String adStatistUrl = ServerConfig.BASE_URL + "ad/statist";

    // 设置页：总显示“绑定社交账号”行；显示用户协议
    public static boolean showBindSocialAccount = false;
    /**
     * Not final, so other code can change either flag at runtime.
     */
    public static boolean showUserAgreement = true;

    // 推送分组标签
    public static final String pushTagUrl = ServerConfig.BASE_URL + "push/tag";

    // 服务器开关：应用启动时取一次，存进各页面读的偏好
    public static final String switchesUrl = ServerConfig.BASE_URL + "switches";

    // 检查更新
    public static final String updateCheckUrl = ServerConfig.BASE_URL + "update/check";

    // 修改密码：发送验证码、设置新密码
    public static final String resetPwdCodeUrl = ServerConfig.BASE_URL + "user/pwd/code";
    /**
     * These paths sit under user/ and are separate from the login/password paths above; the two
     * pairs must not be swapped.
     */
    public static final String resetPwdUrl = ServerConfig.BASE_URL + "user/pwd/reset";
}
