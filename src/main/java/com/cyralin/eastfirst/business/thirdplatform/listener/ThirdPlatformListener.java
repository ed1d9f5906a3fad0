package com.cyralin.eastfirst.business.thirdplatform.listener;

import com.cyralin.eastfirst.common.domain.model.LoginInfo;

/**
 * 第三方登录结果。platform：3 QQ，4 微信，5 微博；
 * errorCode：-1 登录失败，-2 授权失败，-3 授权取消，其他为服务器的回复码
 */
public interface ThirdPlatformListener {

    void onError(int platform, int errorCode);

    void onSuccess(LoginInfo info);
}
