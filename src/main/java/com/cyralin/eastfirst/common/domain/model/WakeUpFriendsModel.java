package com.cyralin.eastfirst.common.domain.model;

import com.cyralin.eastfirst.common.data.remote.api.InviteService;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 唤醒好友的配置，结果在主线程交给 subscriber
 */
public class WakeUpFriendsModel {

    public void getWakeUpFriendsConfig(Subscriber subscriber) {
        ServiceGenerator.createService(InviteService.class).getWakeUpFriendsConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
