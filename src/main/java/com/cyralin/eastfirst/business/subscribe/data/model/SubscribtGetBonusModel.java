package com.cyralin.eastfirst.business.subscribe.data.model;

import android.content.Context;

import com.cyralin.eastfirst.business.subscribe.data.remote.SubscribeService;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.domain.model.SimpleHttpResposeEntity;
import com.cyralin.eastfirst.config.AppConstants;

import retrofit2.Callback;

/**
 * 订阅领奖励：登录用户订阅后向服务器领取
 */
public class SubscribtGetBonusModel {

    public void PostSubToGetBonus(Context context, Callback<SimpleHttpResposeEntity> callback) {
        ServiceGenerator.createService(SubscribeService.class)
                .getBonus(AppConstants.subscribeBonusUrl, LoginHelper.getInstance(context).getAccountId())
                .enqueue(callback);
    }
}
